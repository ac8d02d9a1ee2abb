/*
 * Drives the ad placements of several screens against the local news server. Each one is checked
 * through the analytics log lines and the browser intents that the clicks start. Ads arrive from
 * background requests, so every check first waits on the main looper with waitFor.
 */
package com.mitavan.myanmardigitalnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.daimajia.slider.library.SliderLayout;
import com.mitavan.myanmardigitalnews.activities.AdsViewActivity;
import com.mitavan.myanmardigitalnews.activities.MainActivity;
import com.mitavan.myanmardigitalnews.activities.PDFActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AdsTest extends AppTestBase {

    private static boolean logged(String text) {
        // Matches by substring across every logged event, so order is ignored and an event logged
        // twice still counts once.
        return analytics().stream().anyMatch(e -> e.contains(text));
    }

    private static String nextUrl() {
        // Pops the next intent started from the application. Each call uses one intent, so calls
        // must follow the clicks in the same order, and if no intent is left getAction throws a
        // NullPointerException.
        Intent intent = shadowOf(context()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void homeShowsPopupFooterAndSponsorAdsAndLogsThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View ads = main.findViewById(R.id.ads_home);
        // The view only becomes visible after the ad reply has been delivered on the main looper.
        waitFor("home ads", () -> ads.getVisibility() == View.VISIBLE);
        assertTrue(logged("event_ad_popup_seen") && logged("popup_ad_seen=ad100"));
        assertTrue(logged("footer_ad_seen=ad120a") && logged("footer_ad_seen=ad120c"));
        assertFalse(logged("footer_ad_seen=ad120b"));

        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.image_ads).performClick();
        assertEquals("http://sponsor.example/popup", nextUrl());
        assertTrue(logged("event_ad_popup_click"));
        popup.findViewById(R.id.button_dialog_close).performClick();
        assertFalse(popup.isShowing());

        View sponsor = main.findViewById(R.id.image_sponsor);
        assertEquals(View.VISIBLE, sponsor.getVisibility());
        sponsor.performClick();
        assertEquals("http://sponsor.example/sponsor", nextUrl());
        assertTrue(logged("sponsor_ad_click=ad99"));

        SliderLayout slider = ads.findViewById(R.id.slider);
        slider.getCurrentSlider().getView().performClick();
        // Only the prefix is checked, because the test does not fix which footer slide is current
        // when it clicks.
        assertTrue(nextUrl().startsWith("http://sponsor.example/footer-"));
        assertTrue(logged("event_ad_footer_click"));

        ads.findViewById(R.id.button_close_ads).performClick();
        assertEquals(View.GONE, ads.getVisibility());
    }

    @Test
    public void failedAdsRequestHidesTheView() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View ads = main.findViewById(R.id.ads_home);
        waitFor("home ads", () -> ads.getVisibility() == View.VISIBLE);
        // Later requests now fail. Switching to another tab and back makes the home ads load
        // again, waitForRequests delivers the failed reply, and that reply hides the view.
        failRequests();
        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        waitForRequests();
        assertEquals(View.GONE, ads.getVisibility());
    }

    @Test
    public void newspaperReaderShowsItsFooterAndPopup() {
        shadowOf(context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The newspaper id is "none" because only the reader's ads are checked, not its document.
        Intent intent = new Intent(context(), PDFActivity.class).putExtra("NEWSPAPER_ID", "none");
        PDFActivity reader = Robolectric.buildActivity(PDFActivity.class, intent).setup().get();
        View ads = reader.findViewById(R.id.ads_newspaper_reader);
        waitFor("reader ads", () -> ads.getVisibility() == View.VISIBLE);
        assertTrue(logged("footer_ad_seen=ad102") && logged("popup_ad_seen=ad104"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void adsPageLoadsWalksBackAndReloadsWhenOffline() {
        assertWebPageScreen(AdsViewActivity.class, R.id.ad_webView, "http://www.portal.example/publication/public/ads");
    }
}
