/*
 * Shows a web page in a WebView, or a network-failure layout with a reload button when no network
 * is available. onCreate sets up the toolbar and binds the view fields, then loads the page.
 * bindViews must run first because loadAds and onBackPressed use those fields. The reload button
 * calls loadAds again, and the back key walks back through the WebView history before it leaves
 * the screen.
 */
package com.mitavan.myanmardigitalnews.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.utils.NetworkUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

/**
 * Activity showing Advertisement  page
 */

public class AdsViewActivity extends BaseLocaleActivity implements View.OnClickListener{

    private WebView adWebView;
    private RelativeLayout networkFailLayout;
    private Button  reloadButton;

    /**
     * Chooses between the two layouts on every call, so a reload after the network returns swaps
     * the failure layout out. Cache and history are cleared before each load, so a reload fetches
     * fresh content and back navigation starts from this load.
     */
    private void loadAds() {

        if(NetworkUtils.isNetworkAvailable()) {
            networkFailLayout.setVisibility(View.GONE);
            adWebView.setVisibility(View.VISIBLE);
            // With a WebViewClient set, links open inside this WebView instead of going to a
            // browser, which is what gives canGoBack something to go back to in onBackPressed.
            adWebView.setWebViewClient(new WebViewClient());
            adWebView.clearCache(true);
            adWebView.clearHistory();
            adWebView.getSettings().setJavaScriptEnabled(true);
            adWebView.getSettings().setBuiltInZoomControls(true);
            adWebView.getSettings().setDisplayZoomControls(false);
            adWebView.loadUrl("http://www.portal.example/publication/public/ads");
        } else {
            networkFailLayout.setVisibility(View.VISIBLE);
            adWebView.setVisibility(View.GONE);
        }

    }

    private void bindViews() {

        adWebView = (WebView) findViewById(R.id.ad_webView);
        networkFailLayout = (RelativeLayout) findViewById(R.id.network_fail_layout);
        reloadButton = (Button) findViewById(R.id.btn_reload);
    }

    /**
     * Steps back one page while the WebView has history; only when none is left does the activity
     * close.
     */
    @Override
    public void onBackPressed() {
        if(adWebView.canGoBack()) {
            adWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        if(vId == R.id.btn_reload) {
            loadAds();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ads_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Set title
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tvTitle.setText(getString(R.string.title_activity_ads));

        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        bindViews();

        loadAds();

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setCurrentScreen(this, "Ads_Screen_View", null);
        Bundle bundle = new Bundle();
        bundle.putString("Ads_Screen_View", "Ads_Screen_View");
        firebaseAnalytics.logEvent("Ads_Screen_View", bundle);

        Fabric.with(this, new com.crashlytics.android.Crashlytics());
    }

    /**
     * The toolbar's up arrow closes the activity instead of going to a parent screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The reload listener is attached here, not in onCreate. onResume always follows onCreate, so
     * the listener is set before the user can tap.
     */
    @Override
    protected void onResume() {
        super.onResume();

        reloadButton.setOnClickListener(this);
    }
}
