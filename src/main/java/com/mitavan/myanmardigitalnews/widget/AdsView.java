/*
 * An ad container that starts hidden and, once loadAds is called with a screen name, fetches the
 * ad list from the news API and places that screen's ads: a slider footer with a close button, a
 * popup dialog, and an optional sponsor image supplied by the caller. adScreen, set by loadAds,
 * steers the dispatch in setAds and fills the screen value of every analytics event. An unusable
 * response hides the view and notifies the listener; on the splash screen it also opens
 * MainActivity and finishes the host Activity, which the splash path does anyway three seconds
 * after showing its ad. Clicks open the ad's URL and log Firebase events.
 */
package com.mitavan.myanmardigitalnews.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import retrofit2.Response;

import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.activities.MainActivity;
import com.mitavan.myanmardigitalnews.data.model.AdConfig;
import com.mitavan.myanmardigitalnews.network.ApiClient;
import com.mitavan.myanmardigitalnews.network.NewsApi;
import com.squareup.picasso.Picasso;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class AdsView extends FrameLayout
        implements com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener {

  Context context;

  /**
   * This is optional: getAds checks it for null before each callback, so it only takes effect if
   * set before the response arrives.
   */
  AdsLoadListener listener;

  /**
   * loadAds sets this before the request starts. A value matching none of the four screen names
   * leaves the view hidden.
   */
  String adScreen;

  /**
   * The dialog fields are replaced on each createDialog call, and footerView on each
   * addCloseFooter call, so each always refers to the latest one built.
   */
  AlertDialog dialog;

  View dialogView;

  View footerView;

  ImageView dialogImage;

  /**
   * This sponsor image belongs to the caller. It is null when the view is started through setup,
   * which skips the zone "99" ad.
   */
  ImageView adImageView;

  public AdsView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AdsView(Context context, AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  /**
   * Every constructor ends here, and the view hides itself until ads arrive. FrameLayout's
   * four-argument constructor needs API 21 or later.
   */
  public AdsView(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    this.context = context;
    setVisibility(View.GONE);
  }

  /**
   * Returns the first ad in list order whose placeholder equals zone, or null for a null list or
   * when nothing matches.
   */
  private AdConfig findFirstAdByZone(List<AdConfig> ads, String zone) {
    if (ads == null) {
      return null;
    }

    for (AdConfig ad : ads) {
      if (ad.getPlaceHolder().equals(zone)) {
        return ad;
      }
    }
    return null;
  }

  /**
   * Each call inflates and adds another footer child rather than reusing one. Its close button
   * hides both this view and the footer just made.
   */
  private void addCloseFooter() {
    footerView = LayoutInflater.from(context).inflate(R.layout.include_ads_footer, this, false);
    ImageButton buttonClose = footerView.findViewById(R.id.button_close_ads);
    addView(footerView);
    buttonClose.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        setVisibility(GONE);
        footerView.setVisibility(GONE);
      }
    });
  }

  /**
   * Closes whatever dialog the field holds at the moment of the click.
   */
  private void dismissDialog(View view) {
    dialog.dismiss();
  }

  /**
   * The URL is opened only when it is non-blank, but the click is logged either way with the
   * screen and the ad's nid.
   */
  private void onSponsorAdClick(AdConfig ad, View view) {
    String url = ad.getAdsUrl();
    if (url != null && !url.trim().isEmpty()) {
      openUrl(url);
    }
    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

    Bundle params = new Bundle();
    params.putString("sponsor_ad_screen", adScreen);
    params.putString("sponsor_ad_click", ad.getNid());
    firebaseAnalytics.logEvent("event_ad_sponsor_click", params);
  }

  /**
   * The click is logged before the URL is opened. A null or blank URL is dropped inside openUrl,
   * so the click is still logged.
   */
  private void onPopupAdClick(AdConfig ad, FirebaseAnalytics firebaseAnalytics, View view) {
    Bundle params = new Bundle();
    params.putString("popup_ad_click", ad.getNid());
    params.putString("popup_ad_screen", adScreen);
    firebaseAnalytics.logEvent("event_ad_popup_click", params);
    String url = ad.getAdsUrl();
    openUrl(url);
  }

  /**
   * Any exception from startActivity, such as no app being able to view the URI, is swallowed, so
   * a bad ad URL leaves the screen as it was.
   */
  private void openUrl(String url) {
    try {
      if (url != null && !url.trim().isEmpty()) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        getContext().startActivity(intent);
      }
    } catch (Exception e) {
      // Do nothing
    }
  }

  /**
   * Keeps list order. It returns an empty list when no ad matches and null only for a null input,
   * so callers test for both.
   */
  private List<AdConfig> filterAdsByZone(List<AdConfig> ads, String zone) {
    if (ads == null) {
      return null;
    }

    List<AdConfig> zoneAds = new ArrayList<>();
    for (AdConfig ad : ads) {
      if (ad.getPlaceHolder().equals(zone)) {
        zoneAds.add(ad);
      }
    }

    return zoneAds;
  }

  /**
   * Builds a new dialog on each call. Its window background is transparent, so only dialogView's
   * own drawing shows.
   */
  private void createDialog() {
    dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_ads, this, false);
    dialogImage = dialogView.findViewById(R.id.image_ads);

    // build dialog
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setView(dialogView);
    dialog = builder.create();
    Window window = dialog.getWindow();
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    // The close button is wired once per dialog, and dismissDialog acts on the dialog field.
    dialogView.findViewById(R.id.button_dialog_close).setOnClickListener(v -> dismissDialog(v));
  }

  private void getAds() {
    NewsApi newsService = ApiClient.createNewsService(NewsApi.class);
    retrofit2.Call<List<AdConfig>> adsCall = newsService.getAppAds();
    adsCall.enqueue(new retrofit2.Callback<List<AdConfig>>() {
      @Override
      public void onResponse(retrofit2.Call<List<AdConfig>> call, Response<List<AdConfig>> response) {
        List<AdConfig> ads = response.body();
        // A non-2xx status, a null body and an empty list all count as failure. In that case
        // onAdsFailed gets null, unlike onFailure, which passes the Throwable.
        if (!response.isSuccessful() || ads == null || ads.isEmpty()) {
          setVisibility(GONE);
          if (listener != null) {
            listener.onAdsFailed(null);
          }
          // On the splash screen the flow moves on to MainActivity and finishes the current
          // context, which must therefore be an Activity.
          if ("ADS_SCREEN_SPLASH".equals(adScreen)) {
            getContext().startActivity(new Intent(getContext(), MainActivity.class));
            ((Activity) getContext()).finish();
          }
        } else {
          // Ads are placed before the listener hears of them, and the listener receives the whole
          // unfiltered list.
          setAds(ads);
          if (listener != null) {
            listener.onAdsLoaded(ads);
          }
        }
      }

      @Override
      public void onFailure(retrofit2.Call<List<AdConfig>> call, Throwable t) {
        setVisibility(GONE);
        if (listener != null) {
          listener.onAdsFailed(t);
        }
        if ("ADS_SCREEN_SPLASH".equals(adScreen)) {
          getContext().startActivity(new Intent(getContext(), MainActivity.class));
          ((Activity) getContext()).finish();
        }
      }
    });
  }

  private void setAds(List<AdConfig> ads) {
    // For example, on "ADS_SCREEN_HOME" a list with ads in zones "120", "100" and "99" yields a
    // footer slider, a popup dialog and a sponsor image. On a screen name matching none of the
    // branches, nothing is placed.
    if ("ADS_SCREEN_SPLASH".equals(adScreen)) {
      List<AdConfig> splashFooter = filterAdsByZone(ads, "101");
      // Without a zone "101" ad, the splash screen goes straight on to MainActivity.
      if (splashFooter == null || splashFooter.isEmpty()) {
        setVisibility(GONE);
        getContext().startActivity(new Intent(getContext(), MainActivity.class));
        ((Activity) getContext()).finish();
      } else {
        setSplashFooterAds(splashFooter.get(0));
      }
    } else if ("ADS_SCREEN_HOME".equals(adScreen)) {
      List<AdConfig> sponsor = filterAdsByZone(ads, "120");
      AdConfig popup = findFirstAdByZone(ads, "100");
      // setPopupAds hides this view, so it must run before setFooterAds, which may make the view
      // visible again; the reverse order would hide a footer that had just been shown.
      setPopupAds(popup);
      setFooterAds(sponsor);
      AdConfig sponsorAd = findFirstAdByZone(ads, "99");
      // Glide loads the androidPhone image asynchronously. Without a zone "99" ad, the caller's
      // image view is hidden instead.
      if (sponsorAd != null && adImageView != null) {
        adImageView.setVisibility(View.VISIBLE);
        com.bumptech.glide.Glide.with(getContext()).load(sponsorAd.getAndroidPhone()).into(adImageView);
        adImageView.setOnClickListener(v -> onSponsorAdClick(sponsorAd, v));
      } else if (adImageView != null) {
        adImageView.setVisibility(View.GONE);
      }
    } else if ("ADS_SCREEN_NEWSPAPER_HOME".equals(adScreen)) {
      AdConfig popup = findFirstAdByZone(ads, "103");
      setPopupAds(popup);
      // The footer is added but hidden, and the view stays hidden after setPopupAds, so only a
      // popup can appear on this screen.
      addCloseFooter();
      footerView.setVisibility(GONE);
    } else if ("ADS_SCREEN_NEWSPAPER_READER".equals(adScreen)) {
      List<AdConfig> footer = filterAdsByZone(ads, "102");
      AdConfig popupAd = findFirstAdByZone(ads, "104");
      setPopupAds(popupAd);
      setFooterAds(footer);
    }
  }

  /**
   * Shows one new footer with a slide for each ad that has a non-blank androidPhone image, and
   * puts TARGET and AD_ID in each slide's bundle for onSliderClick. If every entry is blank, the
   * footer still shows but with no slides. A null or empty list hides the view.
   */
  private void setFooterAds(List<AdConfig> footers) {
    if (footers != null && !footers.isEmpty()) {
      setVisibility(VISIBLE);
      addCloseFooter();
      footerView.setVisibility(VISIBLE);
      SliderLayout sliderShow = footerView.findViewById(R.id.slider);
      sliderShow.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
      for (AdConfig ad : footers) {
        if (ad.getAndroidPhone() == null || ad.getAndroidPhone().trim().isEmpty()) {
          continue;
        }
        com.daimajia.slider.library.SliderTypes.TextSliderView textSliderView = new com.daimajia.slider.library.SliderTypes.TextSliderView(getContext());
        textSliderView.image(ad.getAndroidPhone())
            .setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.CenterInside)
            .setOnSliderClickListener(AdsView.this);
        Bundle bundle = new Bundle();
        bundle.putString("TARGET", ad.getAdsUrl());
        bundle.putString("AD_ID", ad.getNid());
        textSliderView.bundle(bundle);
        sliderShow.addSlider(textSliderView);

        FirebaseAnalytics firebaseAnalytics =
            FirebaseAnalytics.getInstance(getContext());

        Bundle params = new Bundle();
        params.putString("footer_ad_seen", ad.getNid());
        params.putString("footer_ad_screen", adScreen);
        // A seen event is logged for each slide when it is added, not when it scrolls into view.
        firebaseAnalytics.logEvent("event_ad_footer_seen", params);
      }
    } else {
      setVisibility(GONE);
    }
  }

  /**
   * Always hides this view first, even for a null ad, which is why callers run it before any
   * footer setup.
   */
  private void setPopupAds(AdConfig popupAd) {
    setVisibility(GONE);
    if (popupAd == null) {
      return;
    }
    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

    Bundle params = new Bundle();
    params.putString("popup_ad_seen", popupAd.getNid());
    params.putString("popup_ad_screen", adScreen);
    firebaseAnalytics.logEvent("event_ad_popup_seen", params);

    // A fresh dialog is built each time. Picasso fills the image asynchronously, so the dialog may
    // show before the picture does, and the seen event is logged before either.
    createDialog();
    Picasso.with(getContext())
        .load(popupAd.getAndroidPhone())
        .into(dialogImage);
    dialog.show();
    dialogImage.setOnClickListener(v -> onPopupAdClick(popupAd, firebaseAnalytics, v));
  }

  /**
   * Callers pass the first zone "101" ad. Both image branches open MainActivity and finish after
   * 3000 ms, and a blank image still shows an empty footer for that time.
   */
  private void setSplashFooterAds(AdConfig splashAd) {
    if (splashAd == null) {
      setVisibility(GONE);
    } else {
      setVisibility(VISIBLE);
      addCloseFooter();
      footerView.setVisibility(VISIBLE);
      SliderLayout sliderShow = footerView.findViewById(R.id.slider);
      sliderShow.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
      if (splashAd.getAndroidPhone() == null || splashAd.getAndroidPhone().trim().isEmpty()) {
        new Handler().postDelayed(new Runnable() {
          @Override public void run() {
            getContext().startActivity(new Intent(getContext(), MainActivity.class));
            ((Activity) getContext()).finish();
          }
        }, 3000);
      } else {
        com.daimajia.slider.library.SliderTypes.TextSliderView textSliderView = new com.daimajia.slider.library.SliderTypes.TextSliderView(getContext());
        textSliderView.image(splashAd.getAndroidPhone())
            .setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.CenterInside)
            .setOnSliderClickListener(AdsView.this);
        // Only TARGET is set here, so a click on the splash slide logs footer_ad_click with a null
        // AD_ID.
        Bundle bundle = new Bundle();
        bundle.putString("TARGET", splashAd.getAdsUrl());
        textSliderView.bundle(bundle);
        sliderShow.addSlider(textSliderView);
        // Auto-cycling is stopped, so the single slide stays put.
        sliderShow.stopAutoCycle();

        new Handler().postDelayed(new Runnable() {
          @Override public void run() {
            getContext().startActivity(new Intent(getContext(), MainActivity.class));
            ((Activity) getContext()).finish();
          }
        }, 3000);
      }
      FirebaseAnalytics firebaseAnalytics =
          FirebaseAnalytics.getInstance(getContext());

      Bundle params = new Bundle();
      params.putString("splash_ad_seen", splashAd.getNid());
      params.putString("splash_ad_screen", adScreen);
      // The splash impression reuses event_ad_footer_seen, but with splash_ad_seen and
      // splash_ad_screen as its keys.
      firebaseAnalytics.logEvent("event_ad_footer_seen", params);
    }
  }

  /**
   * Reads the bundle attached in setFooterAds or setSplashFooterAds. A missing TARGET means
   * openUrl does nothing, but the click is still logged.
   */
  @Override public void onSliderClick(com.daimajia.slider.library.SliderTypes.BaseSliderView textSliderView) {
    Bundle bundle = textSliderView.getBundle();
    openUrl(bundle.getString("TARGET"));
    FirebaseAnalytics firebaseAnalytics =
        FirebaseAnalytics.getInstance(getContext());

    Bundle params = new Bundle();
    params.putString("footer_ad_click", bundle.getString("AD_ID"));
    params.putString("footer_ad_screen", adScreen);
    firebaseAnalytics.logEvent("event_ad_footer_click", params);
  }

  /**
   * Each call hides the view and starts another request. The results add further footers and
   * dialogs rather than replacing the earlier ones.
   */
  public void loadAds(String screen, ImageView sponsorImageView) {
    adScreen = screen;
    adImageView = sponsorImageView;
    setVisibility(GONE);
    getAds();
  }

  public void setOnAdsLoadedListener(AdsLoadListener listener) {
    this.listener = listener;
  }

  /**
   * Works like loadAds without a sponsor image, so zone "99" ads are never shown.
   */
  public void setup(String adScreen) {
    loadAds(adScreen, null);
  }

  /**
   * onAdsLoaded receives the full ad list. onAdsFailed receives the Throwable of a failed call, or
   * null when the response was unusable.
   */
  public interface AdsLoadListener {

    void onAdsLoaded(List<AdConfig> ads);

    void onAdsFailed(Throwable err);
  }
}
