/*
 * Shows an endlessly scrolling list of flipbook articles, fetched page by page from a JSON
 * endpoint. onCreate wires the RecyclerView and a footer view, then requests page 0. After that, a
 * scroll listener asks for the next page once the last row is visible, and the footer's retry
 * button asks for the current page again. Every request goes through loadPage, which switches the
 * footer between a progress bar, a status message and the retry button. Its callback shares the
 * page, loading and endReached fields with the scroll listener.
 */
package com.mitavan.myanmardigitalnews.activities;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.adapter.NewsListAdapter;
import com.mitavan.myanmardigitalnews.data.model.NewsItem;
import com.mitavan.myanmardigitalnews.network.ApiClient;
import com.mitavan.myanmardigitalnews.network.NewsApi;
import com.mitavan.myanmardigitalnews.utils.NetworkUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import io.fabric.sdk.android.Fabric;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FlipboardActivity extends BaseLocaleActivity implements View.OnClickListener {

    /**
     * Counts pages that returned at least one article. As pages start at 0, it is also the next page
     * to request, by scrolling and by retry.
     */
    private int page;
    RecyclerView recyclerView;
    /**
     * The adapter accumulates articles: each page is appended through addItems, and nothing here
     * replaces earlier items.
     */
    NewsListAdapter adapter;
    private View loadingFooter;
    private ProgressBar progressBar;
    private TextView statusText;
    private Button retryButton;
    /**
     * Holds only the body of the latest reply, not the whole list shown.
     */
    List<NewsItem> articles;
    /**
     * loading stops the scroll listener from starting a second request while one is pending, and
     * only onResponse clears it. endReached, once set by a short page, stops scroll paging for the
     * rest of the activity's life.
     */
    private boolean loading, endReached;

    private void loadPage(String url){
        // Offline, no request is sent and the footer shows the no-connection message with retry.
        // Online, only the progress bar is left visible in the footer before the call is enqueued.
        if (!NetworkUtils.isNetworkAvailable()) {
            loadingFooter.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.cannot_connect_internet);
            retryButton.setVisibility(View.VISIBLE);
            return;
        } else {
            loadingFooter.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
        }
        NewsApi newsApi = ApiClient.createService(NewsApi.class);
        Call<List<NewsItem>> fetchArticlesData = newsApi.fetchArticlesByUrl(url);
        fetchArticlesData.enqueue(new Callback<List<NewsItem>>() {
            @Override
            public void onResponse(Call<List<NewsItem>> call, Response<List<NewsItem>> response) {
                // Any server reply, even an HTTP error, clears loading and hides the footer first.
                // The branches below show the footer again when there is a message to give.
                loading = false;
                loadingFooter.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    articles = response.body();
                    // A page with fewer than 10 items is taken as the last one. For example, 7
                    // items sets endReached and leaves the footer saying there is no more news, with no
                    // retry button.
                    if (articles == null || articles.size() < 10) {
                        endReached = true;
                        loadingFooter.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText(R.string.error_no_more_data);
                        retryButton.setVisibility(View.GONE);
                    }
                    // page advances only for a non-empty page. For example, page 0 returning 10
                    // items sets page to 1, so the next scroll requests page=1. A page of 7 items
                    // is still appended and advances page, while also setting endReached.
                    // setLang("my") is applied after every append.
                    if (articles != null) {
                        if (articles.size() > 0) {
                            page++;
                            adapter.addItems(articles);
                            adapter.setLang("my");
                        }
                    }
                } else {
                    // An HTTP error leaves page and endReached unchanged and offers retry, which
                    // asks for the same page number again.
                    loadingFooter.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(R.string.cannot_connect_server);
                    retryButton.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFailure(Call<List<NewsItem>> call, Throwable t) {
                // A transport failure does not clear loading, so scroll paging stays paused. The
                // same holds for the offline branch after a scroll. Only a retry that gets a
                // server reply clears the flag.
                loadingFooter.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.cannot_connect_server);
                retryButton.setVisibility(View.VISIBLE);
            }
        });
    }
    private void loadPageNumber(int page) {
        // The number becomes the page query value, so page 2 gives a URL ending in &page=2.
        String url = "http://www.press-site.example/my/api/flipbook?_format=json&page=" + page;
        loadPage(url);
    }
    private void loadFirstPage() {
        // Sends the same request as loadPageNumber(0). loading stays false during this first
        // request.
        String url = "http://www.press-site.example/my/api/flipbook?_format=json&page=" + 0;
        loadPage(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_footer_loading_retry:
                // page changes only after a non-empty reply, so it still holds the number of the
                // page that last failed.
                loadPageNumber(page);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flipboard);
        Fabric.with(this, new Crashlytics());
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView_flipboard);
        loadingFooter = findViewById(R.id.layout_footer_loading);
        progressBar = (ProgressBar) findViewById(R.id.progress_loading);
        statusText = (TextView) findViewById(R.id.text_loading_status);
        retryButton = (Button) findViewById(R.id.button_footer_loading_retry);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Flipboard");
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "Flipboard_Screen_View", null);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Tells the RecyclerView that changes to its items do not change its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this,
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(mDividerItemDecoration);
        adapter = new NewsListAdapter(getApplicationContext());
        recyclerView.setAdapter(adapter);
        loadFirstPage();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page once the last item becomes visible
                if (!loading && !endReached && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    loadPageNumber(page);
                    loading = true;
                }
            }
        });
        retryButton.setOnClickListener(this);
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
}
