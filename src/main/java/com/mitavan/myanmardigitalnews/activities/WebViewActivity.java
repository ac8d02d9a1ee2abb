/*
 * Shows the web page named by the launching intent's "URL" extra in a WebView, under a custom
 * toolbar titled from the "TITLE" extra. It relies on BaseLocaleActivity setting the locale in
 * super.onCreate, starts Crashlytics, and reports the screen and a title event to Firebase
 * Analytics. It closes when the toolbar's up arrow is tapped.
 */
package com.mitavan.myanmardigitalnews.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mitavan.myanmardigitalnews.R;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

public class WebViewActivity extends BaseLocaleActivity {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_web_view);
    Fabric.with(this, new Crashlytics());

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
    setSupportActionBar(toolbar);
    String titleValue = getIntent().getStringExtra("TITLE");
    // titleValue is also the analytics value: with no title, the toolbar keeps its layout text but
    // the event logs "Web".
    if (titleValue != null && !titleValue.isEmpty()) {
      title.setText(titleValue);
    } else {
      titleValue = "Web";
    }
    // The action bar's own title is hidden so that only the custom toolbar_title view shows text.
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    firebaseAnalytics.setCurrentScreen(this, "Web_Screen_View", null /* class override */);

    Bundle params = new Bundle();
    String key = "Web_Screen_View";
    params.putString(key, titleValue);
    firebaseAnalytics.logEvent(key, params);

    WebView webview = (WebView) findViewById(R.id.webview_common);
    // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
    // another app.
    webview.setWebViewClient(new WebViewClient());
    webview.getSettings().setJavaScriptEnabled(true);
    webview.getSettings().setBuiltInZoomControls(true);
    // Pinch zoom stays on while the on-screen zoom buttons are hidden.
    webview.getSettings().setDisplayZoomControls(false);
    webview.loadUrl(getIntent().getStringExtra("URL"));
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow enabled above finishes this activity, returning to whichever screen launched
    // it.
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
