/*
 * Fetches a list of entertainment video articles once, from a fixed JSON endpoint, and shows it in
 * a RecyclerView. onCreate sets up the toolbar and logs the screen to Firebase Analytics. It then
 * attaches an empty EntertainmentAdapter before calling loadArticles, because the Retrofit
 * callback later fills that same adapter.
 */
package com.mitavan.myanmardigitalnews.activities;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.adapter.EntertainmentAdapter;
import com.mitavan.myanmardigitalnews.data.model.NewsItem;
import com.mitavan.myanmardigitalnews.network.ApiClient;
import com.mitavan.myanmardigitalnews.network.NewsApi;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import io.fabric.sdk.android.Fabric;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EntertainmentActivity extends BaseLocaleActivity {

    private RecyclerView recyclerView;
    private EntertainmentAdapter adapter;
    private List<NewsItem> articles;

    /**
     * Builds a NewsApi through ApiClient and enqueues the call, so onCreate does not wait and the
     * reply arrives later on the callback.
     */
    private void loadArticles(String url) {
        NewsApi newsApi = ApiClient.createService(NewsApi.class);
        Call<List<NewsItem>> fetchArticlesData = newsApi.fetchArticlesByUrl(url);
        fetchArticlesData.enqueue(new Callback<List<NewsItem>>() {
            @Override
            public void onResponse(Call<List<NewsItem>> call, Response<List<NewsItem>> response) {
                // Only a successful reply with a non-null, non-empty list reaches the adapter. An
                // HTTP error or an empty list leaves the adapter as it was. setItems replaces its
                // contents, and notifyDataSetChanged makes the RecyclerView redraw them.
                if (response.isSuccessful()) {
                    articles = response.body();
                    if(articles != null) {
                        if(articles.size() > 0) {
                            adapter.setItems(articles);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<List<NewsItem>> call, Throwable t) {

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entertainment);
        Fabric.with(this, new Crashlytics());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The visible title is this TextView inside the toolbar. setDisplayShowTitleEnabled(false)
        // below hides the action bar's own title, so the title is shown only once.
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mTitle.setText(getString(R.string.nav_menu_entertainment));
        // Sets the current screen, then logs an event whose name, parameter key and parameter
        // value are the same string.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "Entertainment_View", null);
        Bundle bundle = new Bundle();
        bundle.putString("Entertainment_View", "Entertainment_View");
        mFirebaseAnalytics.logEvent("Entertainment_View", bundle);
        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView_entertainment);
        adapter = new EntertainmentAdapter();
        recyclerView.setAdapter(adapter);
        loadArticles("http://www.portal-site.example/my/api/video/entertainment?_format=json");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity. Because this case has no return, the method still returns
        // whatever the superclass gives for the item.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
