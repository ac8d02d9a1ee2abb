/*
 * Shows the flipbook in a ViewPager of three FlipboardFragment pages with a page transformer, and
 * fetches the flipbook article list from a fixed URL. On success the list is not handed to the
 * pager's adapter here. Instead it is stored as JSON in AppPreferences under FLIPBOARD_NEWS, and
 * the pager is made visible. A progress bar shows while the request runs. A fail layout appears
 * for no network, an error reply or a failure, and its reload button simply calls loadFlipboards
 * again.
 */
package com.mitavan.myanmardigitalnews.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.adapter.FragmentListPagerAdapter;
import com.mitavan.myanmardigitalnews.data.model.NewsItem;
import com.mitavan.myanmardigitalnews.fragment.news.FlipboardFragment;
import com.mitavan.myanmardigitalnews.network.ApiClient;
import com.mitavan.myanmardigitalnews.network.NewsApi;
import com.mitavan.myanmardigitalnews.utils.AppPreferences;
import com.mitavan.myanmardigitalnews.utils.NetworkUtils;
import com.mitavan.myanmardigitalnews.widget.PageTransformer;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.List;

import io.fabric.sdk.android.Fabric;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FlipboardNewsActivity extends BaseLocaleActivity {

    private ViewPager viewPager;
    private ProgressBar progressBar;
    private RelativeLayout networkFailLayout;
    private Button reloadButton;

    /**
     * Requests the flipbook by its full URL. The pager is shown and the data saved only for a
     * successful reply with a non-null body.
     */
    private void loadFlipboards() {
        if (NetworkUtils.isNetworkAvailable()) {
            progressBar.setVisibility(View.VISIBLE);
            // Hides any fail layout left from an earlier attempt, so a reload starts in the
            // progress state.
            networkFailLayout.setVisibility(View.GONE);
            NewsApi newsApi = ApiClient.createService(NewsApi.class);
            Call<List<NewsItem>> fetchArticlesData = newsApi.fetchArticlesByUrl("http://www.press-site.example/my/api/flipbook?_format=json");
            fetchArticlesData.enqueue(new Callback<List<NewsItem>>() {
                @Override
                public void onResponse(Call<List<NewsItem>> call, Response<List<NewsItem>> response) {
                    // An unsuccessful reply or an empty body shows the fail layout, as a failure does.
                    if (response.isSuccessful()) {
                        // Only a null body is treated as missing data. An empty list is non-null,
                        // so it is saved as "[]" and the pager is still shown.
                        if (response.body() != null) {
                            progressBar.setVisibility(View.GONE);
                            viewPager.setVisibility(View.VISIBLE);
                            // Gson turns the whole list into one JSON string, so it fits in a
                            // single string preference.
                            String savedDataString = new Gson().toJson(response.body());
                            AppPreferences appPreferences = new AppPreferences(FlipboardNewsActivity.this);
                            appPreferences.putString("FLIPBOARD_NEWS", savedDataString);
                            // Returning here skips the fail-state lines below, which serve both an
                            // HTTP error and a null body.
                            return;
                        }
                    }
                    progressBar.setVisibility(View.GONE);
                    networkFailLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(Call<List<NewsItem>> call, Throwable t) {
                    // On failure a toast is shown, the progress bar hidden and the fail layout shown.
                    progressBar.setVisibility(View.GONE);
                    networkFailLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(FlipboardNewsActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Offline, no request is sent. The fail layout and a toast appear, and the progress
            // bar and pager keep whatever visibility they had.
            networkFailLayout.setVisibility(View.VISIBLE);
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run after setContentView and before loadFlipboards, which uses every one of these
     * fields.
     */
    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.flipboard_viewPager);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        networkFailLayout = (RelativeLayout) findViewById(R.id.network_fail_layout);
        reloadButton = (Button) findViewById(R.id.btn_reload);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flipboard_news);
        Fabric.with(this, new Crashlytics());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.title_activity_flipboard));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "Flipboard_Screen_View", null);
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString("Flipboard_Screen_View", "Flipboard_Screen_View");
        mFirebaseAnalytics.logEvent("Flipboard_Screen_View", analyticsBundle);
        bindViews();
        PageTransformer pageTransformer = new PageTransformer();
        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());
        // Indices 0, 1 and 2 go to newInstance, one per page, in that order.
        pagerAdapter.addFragment(FlipboardFragment.newInstance(0));
        pagerAdapter.addFragment(FlipboardFragment.newInstance(1));
        pagerAdapter.addFragment(FlipboardFragment.newInstance(2));
        viewPager.setAdapter(pagerAdapter);
        // The true argument makes the pager draw its pages in reverse order, last to first.
        viewPager.setPageTransformer(true, pageTransformer);
        // The pager and its fragments are set up before the request starts, so they exist whether
        // or not the load succeeds.
        loadFlipboards();
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFlipboards();
            }
        });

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
