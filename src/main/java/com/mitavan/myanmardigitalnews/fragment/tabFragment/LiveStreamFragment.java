/*
 * Shows a live stream page in a WebView inside a tab, loading it only when the tab becomes visible
 * or the reload button is pressed. loadStream checks connectivity first and either shows the
 * WebView, with a progress bar tied to page start and finish, or swaps in a failure layout whose
 * button retries. The views are looked up in onCreateView, so loadStream needs them bound before
 * it runs. Attaching the fragment logs an analytics screen view.
 */
package com.mitavan.myanmardigitalnews.fragment.tabFragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.utils.NetworkUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

public class LiveStreamFragment extends Fragment {

    WebView webView;

    private ProgressBar progressBar;
    private RelativeLayout networkFailLayout;
    private Button reloadButton;

    /**
     * Each call clears the cache and back history before loading, so every load fetches the stream
     * page fresh; offline, the WebView is hidden and the failure layout shown instead.
     */
    private void loadStream() {

        if(NetworkUtils.isNetworkAvailable()) {

            networkFailLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);

            webView.setWebViewClient(new WebViewClient());
            webView.clearCache(true);
            webView.clearHistory();
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            // This client replaces the one set just above; it shows the progress bar whenever a
            // page starts and hides it when that page finishes.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                }

            });
            webView.loadUrl("http://www.daily-press.example/newspaper/public/live");
        }
        else {

            networkFailLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View myView = inflater.inflate(R.layout.fragment_live_web_view, container, false);

        io.fabric.sdk.android.Fabric.with(getContext(), new com.crashlytics.android.Crashlytics());

        networkFailLayout = myView.findViewById(R.id.network_fail_layout);
        reloadButton = myView.findViewById(R.id.btn_reload);
        webView = myView.findViewById(R.id.livestream_webview);
        progressBar = myView.findViewById(R.id.progress_loading);

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadStream();
            }
        });

        return myView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // The cast requires the host context to be an Activity.
        firebaseAnalytics.setCurrentScreen((Activity)context,"Live_Screen_View",null);
        Bundle bundle = new Bundle();
        bundle.putString("Live_Screen_View","Live_Screen_View");
        firebaseAnalytics.logEvent("Live_Screen_View",bundle);
    }

    /**
     * Reloads the current page as it is, without the connectivity check or the cache and history
     * clearing that loadStream does.
     */
    public void reload(){
        webView.reload();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loading waits until the tab is shown, so each swipe to this tab starts a fresh load.
        if (isVisibleToUser) {
            loadStream();
        }
    }

}
