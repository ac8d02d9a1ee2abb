package com.mitavan.myanmardigitalnews.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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

/**
 * Fetches the ad list on each loadAds call and shows popup, footer slider or sponsor image
 * according to adScreen. The view stays hidden unless a footer is shown.
 */
public class AdsView extends FrameLayout
        implements com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener {

  Context context;

  AdsLoadListener listener;

  String adScreen;

  AlertDialog dialog;

  View dialogView;

  View footerView;

  ImageView dialogImage;

  ImageView adImageView;

  public AdsView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AdsView(Context context, AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  public AdsView(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    this.context = context;
    setVisibility(View.GONE);
  }

  /**
   * Returns the first match in list order. Returns null for a null list or no match. Every ad
   * needs a non-null placeholder.
   */
  private AdConfig findFirstAdByZone(List<AdConfig> ads, String zone) {
    if (ads == null) {
      return null;
    }

    for (AdConfig boas : ads) {
      if (boas.getPlaceHolder().equals(zone)) {
        return boas;
      }
    }
    return null;
  }

  /**
   * Each call inflates and adds another footer child; footerView refers only to the latest one.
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

  private void dismissDialog(View view) {
    dialog.dismiss();
  }

  /**
   * The click is logged even when the URL is blank and nothing opens.
   */
  private void onSponsorAdClick(AdConfig boas, View view) {
    String url = boas.getAdsUrl();
    if (url != null && !url.trim().isEmpty()) {
      openUrl(url);
    }
    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

    Bundle mFa = new Bundle();
    mFa.putString("sponsor_ad_screen", adScreen);
    mFa.putString("sponsor_ad_click", boas.getNid());
    firebaseAnalytics.logEvent("event_ad_sponsor_click", mFa);
  }

  private void onPopupAdClick(AdConfig boas, FirebaseAnalytics firebaseAnalytics, View view) {
    Bundle mFa1 = new Bundle();
    mFa1.putString("popup_ad_click", boas.getNid());
    mFa1.putString("popup_ad_screen", adScreen);
    firebaseAnalytics.logEvent("event_ad_popup_click", mFa1);
    String url = boas.getAdsUrl();
    openUrl(url);
  }

  /**
   * Any exception from starting the activity, such as no app handling the URL, is swallowed and
   * the screen stays as it is.
   */
  private void openUrl(String url) {
    try {
      if (url != null && !url.trim().isEmpty()) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        getContext().startActivity(intent);
      }
    } catch (Exception e) {
      // Do noting
    }
  }

  /**
   * Keeps list order and returns an empty list when nothing matches; null only for a null input.
   */
  private List<AdConfig> filterAdsByZone(List<AdConfig> ads, String browse) {
    if (ads == null) {
      return null;
    }

    List<AdConfig> browsePage = new ArrayList<>();
    for (AdConfig ad : ads) {
      if (ad.getPlaceHolder().equals(browse)) {
        browsePage.add(ad);
      }
    }

    return browsePage;
  }

  /**
   * Builds a new dialog on each call. Colour 0 is fully transparent, so only dialogView's own
   * drawing shows.
   */
  private void createDialog() {
    dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_ads, this, false);
    dialogImage = dialogView.findViewById(R.id.image_ads);

    // build dialog
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setView(dialogView);
    dialog = builder.create();
    Window window = dialog.getWindow();
    window.setBackgroundDrawable(new ColorDrawable(0));

    dialogView.findViewById(R.id.button_dialog_close).setOnClickListener(v -> dismissDialog(v));
  }

  /**
   * On the splash screen both failure paths open MainActivity and finish, so the splash never
   * waits on ads. This needs the context to be an Activity.
   */
  private void getAds() {
    NewsApi newsService = ApiClient.createNewsService(NewsApi.class);
    retrofit2.Call<List<AdConfig>> adsCall = newsService.getAppAds();
    adsCall.enqueue(new retrofit2.Callback<List<AdConfig>>() {
      @Override
      public void onResponse(retrofit2.Call<List<AdConfig>> call, Response<List<AdConfig>> response) {
        List<AdConfig> ads = response.body();
        // An unsuccessful response, a null list and an empty list all count as failure, and the
        // listener receives null.
        if (!response.isSuccessful() || ads == null || ads.isEmpty() || ads == null || ads.isEmpty()) {
          setVisibility(GONE);
          if (listener != null) {
            listener.onAdsFailed(null);
          }
          if ("ADS_SCREEN_SPLASH".equals(adScreen)) {
            getContext().startActivity(new Intent(getContext(), MainActivity.class));
            ((Activity) getContext()).finish();
          }
        } else {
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

  private void setAds(List<AdConfig> boas) {
    // Splash uses only the first "101" ad. If there is none, it goes straight to MainActivity.
    if ("ADS_SCREEN_SPLASH".equals(adScreen)) {
      List<AdConfig> splashFooter = filterAdsByZone(boas, "101");
      if (splashFooter == null || splashFooter.isEmpty()) {
        setVisibility(GONE);
        getContext().startActivity(new Intent(getContext(), MainActivity.class));
        ((Activity) getContext()).finish();
      } else {
        setSplashFooterAds(splashFooter.get(0));
      }
    } else if ("ADS_SCREEN_HOME".equals(adScreen)) {
      List<AdConfig> sponsor = filterAdsByZone(boas, "120");
      AdConfig popup = findFirstAdByZone(boas, "100");
      // setPopupAds always hides this view, so it has to run before setFooterAds, which may show
      // it again.
      setPopupAds(popup);
      setFooterAds(sponsor);
      AdConfig boasSponsor = findFirstAdByZone(boas, "99");
      // adImageView is null when the view was set up through setup().
      if (boasSponsor != null && adImageView != null) {
        adImageView.setVisibility(View.VISIBLE);
        com.bumptech.glide.Glide.with(getContext()).load(boasSponsor.getAndroidPhone()).into(adImageView);
        adImageView.setOnClickListener(v -> onSponsorAdClick(boasSponsor, v));
      } else if (adImageView != null) {
        adImageView.setVisibility(View.GONE);
      }
    } else if ("ADS_SCREEN_NEWSPAPER_HOME".equals(adScreen)) {
      AdConfig popup = findFirstAdByZone(boas, "103");
      setPopupAds(popup);
      addCloseFooter();
      footerView.setVisibility(GONE);
    } else if ("ADS_SCREEN_NEWSPAPER_READER".equals(adScreen)) {
      List<AdConfig> footer = filterAdsByZone(boas, "102");
      AdConfig boasPopup = findFirstAdByZone(boas, "104");
      setPopupAds(boasPopup);
      setFooterAds(footer);
    }
  }

  /**
   * Adds a new footer on each call. Ads with a blank image are skipped, and a seen event is logged
   * only for slides actually added.
   */
  private void setFooterAds(List<AdConfig> footers) {
    if (footers != null && !footers.isEmpty()) {
      setVisibility(VISIBLE);
      addCloseFooter();
      footerView.setVisibility(VISIBLE);
      SliderLayout sliderShow = footerView.findViewById(R.id.slider);
      sliderShow.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
      for (AdConfig boas : footers) {
        if (boas.getAndroidPhone() == null || boas.getAndroidPhone().trim().isEmpty()) {
          continue;
        }
        com.daimajia.slider.library.SliderTypes.TextSliderView textSliderView = new com.daimajia.slider.library.SliderTypes.TextSliderView(getContext());
        textSliderView.image(boas.getAndroidPhone())
            .setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.CenterInside)
            .setOnSliderClickListener(AdsView.this);
        Bundle bundle = new Bundle();
        // The slider click handler reads these keys back.
        bundle.putString("TARGET", boas.getAdsUrl());
        bundle.putString("AD_ID", boas.getNid());
        textSliderView.bundle(bundle);
        sliderShow.addSlider(textSliderView);

        FirebaseAnalytics firebaseAnalytics =
            FirebaseAnalytics.getInstance(getContext());

        Bundle mFa = new Bundle();
        mFa.putString("footer_ad_seen", boas.getNid());
        mFa.putString("footer_ad_screen", adScreen);
        firebaseAnalytics.logEvent("event_ad_footer_seen", mFa);
      }
    } else {
      setVisibility(GONE);
    }
  }

  /**
   * Hides this view even when there is no popup.
   */
  private void setPopupAds(AdConfig boasPopup) {
    setVisibility(GONE);
    if (boasPopup == null) {
      return;
    }
    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

    Bundle mFa = new Bundle();
    mFa.putString("popup_ad_seen", boasPopup.getNid());
    mFa.putString("popup_ad_screen", adScreen);
    firebaseAnalytics.logEvent("event_ad_popup_seen", mFa);

    createDialog();
    Picasso.with(getContext())
        .load(boasPopup.getAndroidPhone())
        .into(dialogImage);
    dialog.show();
    dialogImage.setOnClickListener(v -> onPopupAdClick(boasPopup, firebaseAnalytics, v));
  }

  /**
   * Either way, MainActivity opens and this activity finishes after 3000 ms (3 s). A blank image
   * adds no slide, but the wait still happens. The seen event uses the footer event name with
   * splash_ keys.
   */
  private void setSplashFooterAds(AdConfig boas1) {
    if (boas1 == null) {
      setVisibility(GONE);
    } else {
      setVisibility(VISIBLE);
      addCloseFooter();
      footerView.setVisibility(VISIBLE);
      SliderLayout sliderShow = footerView.findViewById(R.id.slider);
      sliderShow.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
      if (boas1.getAndroidPhone() == null || boas1.getAndroidPhone().trim().isEmpty()) {
        new Handler().postDelayed(new Runnable() {
          @Override public void run() {
            getContext().startActivity(new Intent(getContext(), MainActivity.class));
            ((Activity) getContext()).finish();
          }
        }, 3000);
      } else {
        com.daimajia.slider.library.SliderTypes.TextSliderView textSliderView = new com.daimajia.slider.library.SliderTypes.TextSliderView(getContext());
        textSliderView.image(boas1.getAndroidPhone())
            .setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.CenterInside)
            .setOnSliderClickListener(AdsView.this);
        Bundle _bundle = new Bundle();
        _bundle.putString("TARGET", boas1.getAdsUrl());
        textSliderView.bundle(_bundle);
        sliderShow.addSlider(textSliderView);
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

      Bundle mFa = new Bundle();
      mFa.putString("splash_ad_seen", boas1.getNid());
      mFa.putString("splash_ad_screen", adScreen);
      firebaseAnalytics.logEvent("event_ad_footer_seen", mFa);
    }
  }

  /**
   * Slider click. Splash slides carry no AD_ID, so their clicks are logged with a null id.
   */
  @Override public void onSliderClick(com.daimajia.slider.library.SliderTypes.BaseSliderView textSliderView) {
    Bundle bundle = textSliderView.getBundle();
    openUrl(bundle.getString("TARGET"));
    FirebaseAnalytics firebaseAnalytics =
        FirebaseAnalytics.getInstance(getContext());

    Bundle mFa = new Bundle();
    mFa.putString("footer_ad_click", bundle.getString("AD_ID"));
    mFa.putString("footer_ad_screen", adScreen);
    firebaseAnalytics.logEvent("event_ad_footer_click", mFa);
  }

  /**
   * Hides the view and requests the ads again on every call. sponsorImageView may be null.
   */
  public void loadAds(String mScreen, ImageView sponsorImageView) {
    adScreen = mScreen;
    adImageView = sponsorImageView;
    setVisibility(GONE);
    getAds();
  }

  public void setOnAdsLoadedListener(AdsLoadListener mListener) {
    listener = mListener;
  }

  public void setup(String adScreen) {
    loadAds(adScreen, null);
  }

  /**
   * onAdsLoaded receives the full unfiltered list. onAdsFailed receives null for an unusable
   * response, or the call's Throwable.
   */
  public interface AdsLoadListener {

    void onAdsLoaded(List<AdConfig> ads);

    void onAdsFailed(Throwable err);
  }
}
