/*
 * Shows the newspaper listing page in a WebView and sends the page's newspaper and download links
 * to PDFActivity instead of loading them in place. loadPage runs on every resume and whenever the
 * tab becomes visible; online, it builds the page URL from the app's version name and the names of
 * PDFs found in the external-storage folder mdn, joined by buildQuery. Offline it shows a failure
 * layout whose button, wired in onResume, calls loadPage again. The views are bound in
 * onCreateView, which loadPage relies on.
 */
package com.mitavan.myanmardigitalnews.fragment.tabFragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.activities.PDFActivity;
import com.mitavan.myanmardigitalnews.utils.NetworkUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewsPaperFragment extends Fragment implements View.OnClickListener {

    private WebView webView;
    private Button reloadButton;
    private RelativeLayout failLayout;

    private void loadPage() {

        if(NetworkUtils.isNetworkAvailable()) {
            failLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);

            // Returning false lets the WebView itself load URLs containing /android_newspaper;
            // every other URL returns true, so the WebView never loads it and handleUrl alone
            // decides whether anything opens.
            webView.setWebViewClient(new WebViewClient() {
                // Opens newspaper and download links from the page in the PDF viewer
                private void handleUrl(String url) {
                    // For a link ending in /123?view=1, the text after the last slash with ?view=1
                    // removed gives the id 123.
                    if(url.contains("?view=1")) {
                        String id = url.substring(url.lastIndexOf("/") + 1).replace("?view=1", "");
                        startActivity(new Intent(getActivity(), PDFActivity.class)
                                .putExtra("NEWSPAPER_ID", id)
                                .putExtra("ID_FROM_URL",true));
                    }
                    else if(url.contains("/download") || url.contains("/ebooks/read")) {
                        // Download and e-book links pass the whole URL on, titled with the
                        // newspaper string resource.
                        startActivity(new Intent(getActivity(), PDFActivity.class)
                                .putExtra("DOWNLOAD_URL", url)
                                .putExtra("TITLE", getResources()
                                        .getString(R.string.title_newspaper))
                                .putExtra("ID_FROM_URL",true));
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    if (url.contains("/android_newspaper")) {
                        return false;
                    }
                    handleUrl(url);
                    return true;
                }

                // Applies the same rule as the string overload for callers that pass a
                // WebResourceRequest.
                @TargetApi(21)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (request.getUrl().toString().contains("/android_newspaper")) {
                        return false;
                    }
                    handleUrl(request.getUrl().toString());
                    return true;
                }

            });
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);


            String version = null;
            try {
                version = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // With no downloaded files the query carries only the version; otherwise the file
            // names follow, so version V and files a and b give ?v=V&np[]=a&np[]=b.
            List<String> pdfNames = listDownloaded();

            if(pdfNames.isEmpty()) {
                webView.loadUrl("http://www.daily-press.example/newspaper/public/android_newspaper?v=" + version);
            }
            else {
                String url = "http://www.daily-press.example/newspaper/public/android_newspaper?v=" + version + "&" + buildQuery(pdfNames);
                webView.loadUrl(url);
            }

        }
        else {

            failLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);

        }

    }

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_news_paper, container, false);

        io.fabric.sdk.android.Fabric.with(getContext(), new com.crashlytics.android.Crashlytics());

        failLayout = rootView.findViewById(R.id.network_fail_layout);
        reloadButton = rootView.findViewById(R.id.btn_reload);
        webView = rootView.findViewById(R.id.webview);

        return rootView;
    }

    /**
     * Joins names as repeated np[] parameters with & between them and none after the last; an
     * empty list gives an empty string.
     */
    public String buildQuery(List<String> params) {
        String query = "";
        for(int i = 0; i < params.size(); i++) {
            query += "np[]=" + params.get(i);
            if(i != params.size() - 1)
                query +="&";
        }
        return query;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // The cast requires the host context to be an Activity.
        firebaseAnalytics.setCurrentScreen((Activity)context,"NewsPaper_View",null);
        Bundle bundle = new Bundle();
        bundle.putString("NewsPaper_View","NewsPaper_View");
        firebaseAnalytics.logEvent("NewsPaper_View",bundle);
    }

    /**
     * Returns the entry names in the mdn folder with .pdf removed, so 42.pdf becomes 42; a missing
     * or unreadable folder, for which list returns null, gives an empty list.
     */
    public List<String> listDownloaded() {
        List<String> files = new ArrayList<>();
        File dir = new File(Environment.getExternalStorageDirectory(), "mdn");
        String[] fileNames = dir.list();
        if(fileNames == null) {
            return files;
        }
        for (int i = 0; i < fileNames.length; i++) {
            // list returns bare names, so lastIndexOf gives -1 and the substring keeps the whole
            // name before .pdf is stripped.
            String name = fileNames[i].substring(fileNames[i].lastIndexOf("/") + 1).replace(".pdf", "");
            files.add(name);
        }
        return files;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadPage();
        }
    }

    /**
     * Empties the parent container of the inflated view, removing every child it holds, not only
     * this fragment's view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeAllViews();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_reload){
            loadPage();

            if(NetworkUtils.isNetworkAvailable()) {
                Toast.makeText(getContext(), "Reloading the News", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(getContext(), "No Internet Connection !!", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Loads the page on each resume, in addition to each time the tab is shown, and wires the
     * reload button only from here.
     */
    @Override
    public void onResume() {
        super.onResume();
        reloadButton.setOnClickListener(this);
        loadPage();
    }
}
