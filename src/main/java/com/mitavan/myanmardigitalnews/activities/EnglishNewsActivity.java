/*
 * Lists English news articles for a category chosen from a spinner, loading pages one at a time as
 * the list scrolls to its end. loadCategories fetches the menu and fills the spinner. Picking an
 * entry builds currentCategoryUrl, resets the paging state and loads page 0, and after that the
 * scroll listener calls loadPage with currentPage. loadNews drives a list footer that shows
 * progress, a retry button or an end-of-data message. Its callbacks update currentPage,
 * loadingMore and noMoreData, which the scroll listener reads to avoid overlapping or useless
 * requests.
 */
package com.mitavan.myanmardigitalnews.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import retrofit2.Response;

import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.adapter.NewsListAdapter;
import com.mitavan.myanmardigitalnews.adapter.SpinnerArrayAdapter;
import com.mitavan.myanmardigitalnews.utils.NetworkUtils;
import com.mitavan.myanmardigitalnews.data.model.Banner;
import com.mitavan.myanmardigitalnews.data.model.NewsItem;
import com.mitavan.myanmardigitalnews.network.ApiClient;
import com.mitavan.myanmardigitalnews.network.NewsApi;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.mmtextview.components.MMTextView;

public class EnglishNewsActivity extends AppCompatActivity
        implements View.OnClickListener{

    private SpinKitView loadingSpinner;
    private MMTextView loadingText;
    private Spinner categorySpinner;
    private SpinnerArrayAdapter categoryAdapter;
    private RecyclerView newsRecyclerView;
    private NewsListAdapter newsAdapter;


    /**
     * Base URL of the selected category. Page requests append "&page=N" to it, and the callbacks
     * compare their own URL against it to drop responses for a category that is no longer
     * selected.
     */
    private String currentCategoryUrl;
    /**
     * Menu entries with the first one removed, so index i here matches position i in the spinner.
     */
    private List<Banner> categories;
    /**
     * Number of the next page to request. It grows only when a page comes back with items, so a
     * failed page is asked for again on retry.
     */
    private int currentPage;
    /**
     * Set once a load-more request is sent and cleared in onResponse, so further scroll events do
     * not start a second request for the same page.
     */
    private boolean loadingMore;
    /**
     * Set when a page has fewer than 10 items; it stops further load-more requests until another
     * category is picked.
     */
    private boolean noMoreData;

    // Views for loading new items data;
    private View footerLoadingLayout;
    private ProgressBar footerProgressBar;
    private MMTextView loadingStatusText;
    private Button footerRetryButton;
    private Button reloadButton;

    // Network fail layout
    private RelativeLayout networkFailLayout;

    /**
     * Without a network it shows the failure text and the retry button in the list footer instead
     * of the full-screen failure layout, so items already shown stay visible. Otherwise it shows
     * the footer spinner and requests the URL asynchronously.
     */
    private void loadNews(String url) {
        if(!NetworkUtils.isNetworkAvailable()){
            // Show network fail message at list bottom
            footerLoadingLayout.setVisibility(View.VISIBLE);
            footerProgressBar.setVisibility(View.GONE);
            loadingStatusText.setVisibility(View.VISIBLE);
            loadingStatusText.setText(R.string.cannot_connect_internet);
            footerRetryButton.setVisibility(View.VISIBLE);
            networkFailLayout.setVisibility(View.GONE);
            categorySpinner.setVisibility(View.VISIBLE);
        } else {

            // Start loading with progressbar
            footerLoadingLayout.setVisibility(View.VISIBLE);
            footerProgressBar.setVisibility(View.VISIBLE);
            loadingStatusText.setVisibility(View.GONE);
            footerRetryButton.setVisibility(View.GONE);
            networkFailLayout.setVisibility(View.GONE);
            categorySpinner.setVisibility(View.VISIBLE);

            ApiClient.createService(NewsApi.class)
                    .fetchArticlesByUrl(url)
                    .enqueue(new retrofit2.Callback<List<NewsItem>>() {
                        @Override
                        public void onResponse(retrofit2.Call<List<NewsItem>> call, Response<List<NewsItem>> response) {
                            // A page of a category that is no longer chosen is dropped
                            if (!url.startsWith(currentCategoryUrl)) {
                                return;
                            }
                            loadingMore = false;

                            // Hide footer loading
                            footerLoadingLayout.setVisibility(View.GONE);
                            if(response.isSuccessful()) {

                                List<NewsItem> newsItems = response.body();
                                // set flag of no more data
                                if(newsItems == null || newsItems.size() < 10) {
                                    // A page shorter than 10 items is taken as the last one. For
                                    // example, 7 items set noMoreData and show the end-of-data
                                    // message, and those items are still added below; an empty or
                                    // null body does the same but adds nothing.
                                    noMoreData = true;
                                    footerLoadingLayout.setVisibility(View.VISIBLE);
                                    footerProgressBar.setVisibility(View.GONE);
                                    loadingStatusText.setVisibility(View.VISIBLE);
                                    loadingStatusText.setText(R.string.error_no_more_data);
                                    footerRetryButton.setVisibility(View.GONE);
                                }

                                // Update current page
                                if(newsItems != null && newsItems.size() > 0) {
                                    // Trace: page 0 returns 10 items, currentPage becomes 1, and
                                    // reaching the end of the list requests currentCategoryUrl +
                                    // "&page=1".
                                    currentPage++;
                                    // Set adapter
                                    if (newsRecyclerView.getAdapter() == null) {
                                        // The adapter is detached when a category is picked and
                                        // reattached here with the first page that has items, so
                                        // the list stays empty until then.
                                        newsRecyclerView.setAdapter(newsAdapter);
                                    }

                                    newsAdapter.addItems(newsItems);
                                    newsAdapter.setLang("en");
                                }
                            } else {

                                // A non-2xx response leaves currentPage unchanged, so the retry
                                // button asks for the same page again.
                                footerLoadingLayout.setVisibility(View.VISIBLE);
                                footerProgressBar.setVisibility(View.GONE);
                                loadingStatusText.setVisibility(View.VISIBLE);
                                loadingStatusText.setText(R.string.cannot_connect_server);
                                footerRetryButton.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFailure(retrofit2.Call<List<NewsItem>> call, Throwable t) {
                            // The same stale-category check as in onResponse, so a failure for an
                            // abandoned category does not touch the footer.
                            if (!url.startsWith(currentCategoryUrl)) {
                                return;
                            }
                            footerLoadingLayout.setVisibility(View.VISIBLE);
                            footerProgressBar.setVisibility(View.GONE);
                            loadingStatusText.setVisibility(View.VISIBLE);
                            loadingStatusText.setText(R.string.cannot_connect_server);
                            footerRetryButton.setVisibility(View.VISIBLE);
                        }
                    });
        }

    }

    /**
     * Used both for load-more and for retry; page numbers start at 0.
     */
    private void loadPage(int page) {
        loadNews(currentCategoryUrl + "&page=" + page);
    }

    private void bindViews () {
        categorySpinner = (Spinner) findViewById(R.id.news_category_spinner);
        newsRecyclerView = (RecyclerView) findViewById(R.id.english_news_rv);
        footerLoadingLayout =  findViewById(R.id.layout_footer_loading);
        footerProgressBar = (ProgressBar) findViewById(R.id.progress_loading);
        loadingStatusText = (MMTextView) findViewById(R.id.text_loading_status);
        footerRetryButton = (Button) findViewById(R.id.button_footer_loading_retry);
        networkFailLayout = (RelativeLayout) findViewById(R.id.network_fail_layout);

        reloadButton = (Button) findViewById(R.id.btn_reload);
        loadingSpinner = (SpinKitView) findViewById(R.id.spin_kit);
        loadingText = (MMTextView) findViewById(R.id.loading_tv);
    }

    /**
     * Fetches the English menu and fills the spinner with its titles. Setting the adapter makes
     * the spinner select position 0, which fires onItemSelected and loads the first category's
     * news. On any failure the full-screen failure layout replaces the spinner, and its reload
     * button calls this method again.
     */
    private void loadCategories() {

        if(NetworkUtils.isNetworkAvailable()) {
            networkFailLayout.setVisibility(View.GONE);
            loadingSpinner.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);

            ApiClient.createNewsService(NewsApi.class)
                    .getMenuItems("en")
                    .enqueue(new retrofit2.Callback<List<Banner>>() {
                        @Override
                        public void onResponse(retrofit2.Call<List<Banner>> call, Response<List<Banner>> response) {
                            if(response.isSuccessful()) {
                                categorySpinner.setVisibility(View.VISIBLE);
                                loadingSpinner.setVisibility(View.GONE);
                                loadingText.setVisibility(View.GONE);

                                categories = response.body();

                                if(categories != null && !categories.isEmpty()) {
                                    // The first menu entry is not shown as a category
                                    categories.remove(0);
                                    // Titles are collected in the same order as categories, which
                                    // keeps spinner positions and list indices aligned.
                                    List<String> names = new ArrayList<>();
                                    for(int i = 0; i< categories.size(); i++) {
                                        names.add(categories.get(i).getTitle());
                                    }
                                    categoryAdapter = new SpinnerArrayAdapter(
                                            EnglishNewsActivity.this,
                                            android.R.layout.simple_spinner_dropdown_item,
                                            names
                                    );

                                    categorySpinner.setAdapter(categoryAdapter);

                                }
                            } else {
                                // A non-2xx answer reuses the failure handler with a null
                                // Throwable, which that handler never reads.
                                onFailure(call, null);
                            }

                        }

                        @Override
                        public void onFailure(retrofit2.Call<List<Banner>> call, Throwable t) {
                            loadingSpinner.setVisibility(View.GONE);
                            loadingText.setVisibility(View.GONE);
                            networkFailLayout.setVisibility(View.VISIBLE);
                            categorySpinner.setVisibility(View.GONE);
                        }
                    });
        } else {

            // No request is sent on this path, so the loading spinner and text are not shown.
            networkFailLayout.setVisibility(View.VISIBLE);
            categorySpinner.setVisibility(View.GONE);

        }


    }

    private void loadFirstPage() {
        loadNews(currentCategoryUrl + "&page=0");
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if(vId == R.id.btn_reload) {
            // Reload belongs to the full-screen failure layout, which appears only when the
            // categories failed to load, so it starts again from the menu.
            loadCategories();
        } else if (vId == R.id.button_footer_loading_retry) {
            // currentPage counts only pages that arrived with items, so it names the page that
            // failed: after pages 0 and 1 have loaded it is 2, and page 2 is requested again.
            if (currentPage > 0) {
                // Retry
                loadPage(currentPage);
            } else {
                loadFirstPage();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_news);

        // Set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setCurrentScreen(this, "EnglishNews_View", null);
        Bundle bundle = new Bundle();
        bundle.putString("EnglishNews_View", "EnglishNews_View");
        firebaseAnalytics.logEvent("EnglishNews_View", bundle);

        bindViews();

        // Set recycler view
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        newsRecyclerView.setLayoutManager(layoutManager);
        newsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        newsRecyclerView.setHasFixedSize(true);

        // Initialize news adapter
        newsAdapter = new NewsListAdapter(this);

        // categories
        loadCategories();

        // On Category selection
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // categories is assigned before the spinner gets an adapter, and no adapter is set
                // when it is null or empty, so it is filled whenever a position can be selected.
                Banner category = categories.get(position);
                if(category != null) {
                    // Each selection is logged to analytics, with the category title used as
                    // screen name, event name and bundle key.
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(EnglishNewsActivity.this);
                    firebaseAnalytics.setCurrentScreen(EnglishNewsActivity.this, category.getTitle(), null);
                    Bundle bundle = new Bundle();
                    bundle.putString(category.getTitle(), category.getTitle());
                    firebaseAnalytics.logEvent(category.getTitle(), bundle);

                    currentCategoryUrl = category.getAbsolute() + category.getDescription();

                    if (currentCategoryUrl != null) {
                        // Reset the live page data
                        newsRecyclerView.setAdapter(null);
                        newsAdapter.clearItems();

                        // Resetting these fields lets load-more run again for the new category and
                        // makes paging start from 0.
                        loadingMore = false;
                        noMoreData = false;
                        currentPage = 0;

                        // load first page
                        loadFirstPage();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // On loading more
        newsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Fires when the last item is visible and neither a pending request nor
                // end-of-data blocks it. loadingMore is set right after the call, so scroll events
                // that come before the response are ignored.
                if(!loadingMore && !noMoreData
                        && layoutManager.findLastVisibleItemPosition() == newsAdapter.getItemCount() - 1){
                    loadPage(currentPage);
                    loadingMore = true;
                }
            }
        });


        // The footer retry listener is set here and again in onResume; setting it a second time
        // just replaces it with the same listener.
        footerRetryButton.setOnClickListener(this);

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

    @Override
    protected void onResume() {
        super.onResume();

        footerRetryButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
    }
}
