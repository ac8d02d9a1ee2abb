/*
 * Inflates the splash layout and asks its AdsView to load the "ADS_SCREEN_SPLASH" placement,
 * passing null as the second argument.
 */
package com.mitavan.myanmardigitalnews.activities;

import android.os.Bundle;

import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.widget.AdsView;

/**
 * The launcher: shows the splash ad, and AdsView hands over to MainActivity and finishes this screen.
 */
public class SplashActivity extends BaseLocaleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AdsView adsView = findViewById(R.id.ads_splash);
        adsView.loadAds("ADS_SCREEN_SPLASH", null);
    }
}
