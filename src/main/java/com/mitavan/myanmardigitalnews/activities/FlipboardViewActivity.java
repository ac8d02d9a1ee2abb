/*
 * Shows the flipbook web page inside a WebView, or a fail layout in its place when offline.
 * onCreate binds the views and loads the page, and the reload button, wired in onResume, reruns
 * loadWebPage. Back steps through the WebView's own history before leaving the activity.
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

import com.crashlytics.android.Crashlytics;
import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.utils.NetworkUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

public class FlipboardViewActivity extends BaseLocaleActivity implements View.OnClickListener {

    private WebView webView;
    private Button reloadButton;
    private RelativeLayout networkFailLayout;

    private void loadWebPage() {
        if (NetworkUtils.isNetworkAvailable()) {
            networkFailLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            // A WebViewClient keeps link navigation inside this WebView instead of handing it to
            // another app.
            webView.setWebViewClient(new WebViewClient());
            // Each load clears the cache, disk files included, and the back history. After a
            // reload, Back therefore leaves the activity unless the user has navigated further.
            webView.clearCache(true);
            webView.clearHistory();
            webView.getSettings().setJavaScriptEnabled(true);
            // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.loadUrl("http://www.press-site.example/print/public/flipboards");
        } else {
            networkFailLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        webView = (WebView) findViewById(R.id.flipboard_webView);
        networkFailLayout = (RelativeLayout) findViewById(R.id.network_fail_layout);
        reloadButton = (Button) findViewById(R.id.btn_reload);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page inside the WebView while one exists. Only when none is
        // left does the default Back behaviour run.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the reload button is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.btn_reload:
                loadWebPage();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flipboard_view);
        Fabric.with(this, new Crashlytics());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mToolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mToolbarTitle.setText(getString(R.string.title_activity_flipboard));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        bindViews();
        loadWebPage();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "Flipboard_Screen_View", null);
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString("Flipboard_Screen_View", "Flipboard_Screen_View");
        mFirebaseAnalytics.logEvent("Flipboard_Screen_View", analyticsBundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set again on every resume. The first resume follows onCreate, so reload
        // works from the first time the screen is shown.
        reloadButton.setOnClickListener(this);
    }
}
