/*
 * Shows an endlessly scrolling list of videos, fetched page by page from the URL in the "URL"
 * extra and titled by the "TITLE" extra or "Videos". loadVideos drives a footer that shows a
 * progress bar while a request runs, and a status message with a retry button after errors. Each
 * successful, non-empty page is appended to the adapter and advances the page counter. A scroll
 * listener asks for the next page when the last item becomes visible, guarded by the loading and
 * endReached flags, and the retry button reloads the page that failed.
 */
package com.mitavan.myanmardigitalnews.activities;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.crashlytics.android.Crashlytics;
import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.adapter.VdNewsAdapter;
import com.mitavan.myanmardigitalnews.network.ApiClient;
import com.mitavan.myanmardigitalnews.network.NewsApi;
import com.mitavan.myanmardigitalnews.app.App;
import com.mitavan.myanmardigitalnews.data.model.NewsItem;
import com.mitavan.myanmardigitalnews.utils.NetworkUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class VdListActivity extends BaseLocaleActivity implements View.OnClickListener {

    RecyclerView videoRecycler;
    VdNewsAdapter videoAdapter;

    private View footerView;
    private ProgressBar loadingBar;
    private TextView statusText;
    private Button retryButton;

    private String orientation = "vertical";
    /**
     * Set by the scroll listener when it starts a load and cleared when a response arrives, so one
     * scroll to the bottom triggers one request.
     */
    private boolean loading;

    /**
     * The next page number to fetch; it starts at 0 and rises by one for each successful,
     * non-empty response.
     */
    private int page;
    /**
     * Set once a response has fewer than 10 items or no body; it stops further scroll loads but
     * not the retry button.
     */
    private boolean endReached;

    /**
     * Taken from the "URL" extra; each request appends "&page=N" to it.
     */
    private String baseUrl = "";
    private String currentUrl = "";

    List<NewsItem> videos;

    /**
     * The footer is shown in every branch; the callbacks then hide it on success or switch it to
     * an error state.
     */
    private void loadVideos(String url) {
        if (!NetworkUtils.isNetworkAvailable()) {
            // If we don't have an internet connection, show an error and
            // allow the user to retry loading the page.
            footerView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.cannot_connect_internet);
            retryButton.setVisibility(View.VISIBLE);

        } else {
            // The device is connected to the internet, so fetch from the
            // network.
            footerView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);

            NewsApi service = ApiClient.createService(NewsApi.class);
            service.fetchArticlesByUrl(url).enqueue(new retrofit2.Callback<List<NewsItem>>() {
                @Override
                public void onResponse(Call<List<NewsItem>> call, Response<List<NewsItem>> response) {
                    // Cleared before the success check, so an error response still lets a later
                    // scroll start a load.
                    loading = false;
                    footerView.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        videos = response.body();
                        // This manages the endless loader; if an API query returns
                        // less than 10 entries, it is an indication that there are
                        // no more pages to load.
                        if ( videos == null || videos.size() < 10) {
                            endReached = true;
                            footerView.setVisibility(View.VISIBLE);
                            loadingBar.setVisibility(View.GONE);
                            statusText.setVisibility(View.VISIBLE);
                            statusText.setText(R.string.error_no_more_data);
                            retryButton.setVisibility(View.GONE);
                        }

                        if ( videos != null && videos.size() > 0) {
                            // For example, after page 0 returns 10 items, page becomes 1, so the
                            // next scroll load requests "&page=1".
                            page++;
                            videoAdapter.addItems(videos);
                            Bundle bundle = getIntent().getExtras();
                            // On each page the adapter gets the raw "URL" extra, without the page
                            // parameter, as its source URL, and the fixed language "my".
                            currentUrl = bundle.getString("URL");
                            videoAdapter.setSourceUrl(currentUrl);
                            videoAdapter.setLang("my");
                        }
                    } else {
                        footerView.setVisibility(View.VISIBLE);
                        loadingBar.setVisibility(View.GONE);
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText(R.string.cannot_connect_server);
                        retryButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<List<NewsItem>> call, Throwable t) {
                    footerView.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(R.string.cannot_connect_server);
                    retryButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Uses the same form as loadFirstPage, so loadPage(0) requests the same URL.
     */
    private void loadPage(int newPage) {
        loadVideos(baseUrl + "&page=" + newPage);
    }

    private void bindViews() {
        videoRecycler = (RecyclerView) findViewById(R.id.vd_rv);
        footerView = findViewById(R.id.layout_footer_loading);
        loadingBar = (ProgressBar) findViewById(R.id.progress_loading);
        statusText = (TextView) findViewById(R.id.text_loading_status);
        retryButton = (Button) findViewById(R.id.button_footer_loading_retry);
    }

    private void loadFirstPage() {
        loadVideos(baseUrl + "&page=0");
    }

    @Override
    public void onClick(View v) {
        // page only advances on success, so loadPage(page) retries exactly the page that failed.
        if (v.getId() == R.id.button_footer_loading_retry) {
            // If there's a server error and we have been able to load
            // at least one page, allow the user to retry loading the
            // current page. If we're still on the first page, retry
            // the first page.
            if (page > 0) {
                loadPage(page);
            } else {
                loadFirstPage();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_vd);

        Fabric.with(this, new Crashlytics());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        Bundle bundle = getIntent().getExtras();
        baseUrl = bundle.getString("URL");
        String titleText = bundle.getString("TITLE");
        if (titleText == null) {
            titleText = "Videos";
        }
        title.setText(titleText);

        final FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "VideoList_View", null);
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString("VideoList_View", "VideoList_View");
        mFirebaseAnalytics.logEvent("VideoList_View", analyticsBundle);

        bindViews();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        videoRecycler.setLayoutManager(layoutManager);
        videoRecycler.setItemAnimator(new DefaultItemAnimator());
        videoRecycler.setHasFixedSize(true);

        // The adapter is built with the application context and the "vertical" layout.
        videoAdapter= new VdNewsAdapter(App.getAppContext(), orientation);
        videoRecycler.setAdapter(videoAdapter);

        // Page 0 is requested before the scroll listener is attached, and loading stays false
        // during this first request.
        loadFirstPage();


        videoRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires when the last adapter item is on screen, for example position 9 when the
                // adapter holds 10 items. loading is set after the call because loadPage only
                // enqueues the request.
                if (!loading && !endReached && layoutManager.findLastVisibleItemPosition() == videoAdapter.getItemCount() - 1) {
                    loadPage(page);
                    loading = true;
                }
            }
        });

        retryButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Home finishes the screen, and the superclass result is returned for every item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
