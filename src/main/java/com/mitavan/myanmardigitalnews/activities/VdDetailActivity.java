/*
 * Plays a news video and lists related videos for the news id passed in the "nid" intent extra.
 * onCreate binds the views, prepares an empty horizontal related list and, when an id is present,
 * calls loadVideoDetail. That method fetches the item and sets up the YouTube player once; if the
 * item names a related article, it calls loadRelatedVideos to fill a fresh adapter.
 * Pull-to-refresh and the reload button both rerun loadVideoDetail. With no network, or on a
 * failed or unsuccessful call, the swipe layout is hidden and the network-fail layout is shown,
 * and onDestroy releases the player.
 */
package com.mitavan.myanmardigitalnews.activities;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Response;

import com.crashlytics.android.Crashlytics;
import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.adapter.VdNewsAdapter;
import com.mitavan.myanmardigitalnews.network.ApiClient;
import com.mitavan.myanmardigitalnews.network.NewsApi;
import com.mitavan.myanmardigitalnews.app.App;
import com.mitavan.myanmardigitalnews.data.model.NewsItem;
import com.mitavan.myanmardigitalnews.utils.DebugLog;
import com.mitavan.myanmardigitalnews.utils.NetworkUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class VdDetailActivity extends BaseLocaleActivity implements View.OnClickListener {

    YouTubePlayerView playerView;
    SwipeRefreshLayout swipeRefresh;

    RecyclerView relatedVideosView;
    VdNewsAdapter relatedAdapter;

    /**
     * Embed value of the first returned item; the player's ready callback passes it through
     * NetworkUtils.getLastSegment to get the id it loads.
     */
    String videoKey;
    String newsId;

    Button reloadButton;

    RelativeLayout networkFailLayout;

    TextView relatedLabel;

    List<NewsItem> relatedVideos;

    /**
     * Set once the player has been initialized, so later loads only update videoKey.
     */
    boolean playerSetUp;

    /**
     * Fetches the related list for relatedId and rebuilds the adapter with the response; with no
     * network nothing is requested, and an unsuccessful response or a failure changes nothing.
     */
    private void loadRelatedVideos(String relatedId) {

        if (NetworkUtils.isNetworkAvailable()) {
            NewsApi service = ApiClient.createNewsService(NewsApi.class);
            service.getMyanmarRelatedNews(relatedId).enqueue(new retrofit2.Callback<List<NewsItem>>() {
                @Override
                public void onResponse(Call<List<NewsItem>> call, Response<List<NewsItem>> response) {
                    DebugLog.logError("VD RESPONSE", response.toString());
                    if (response.isSuccessful()) {
                        // On a successful response the label shows and the refresh spinner stops,
                        // even when the body is null.
                        relatedLabel.setVisibility(View.VISIBLE);
                        swipeRefresh.setRefreshing(false);
                        relatedVideos = response.body();
                        if (relatedVideos != null) {
                            // A fresh list, so a refresh does not append the same videos again.
                            setupRelatedList();
                            relatedAdapter.addItems(relatedVideos);
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<NewsItem>> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Relies on newsId already being set. The content area is shown before the request, so an
     * earlier failure screen is cleared.
     */
    private void loadVideoDetail() {
        if (NetworkUtils.isNetworkAvailable()) {
            swipeRefresh.setVisibility(View.VISIBLE);
            networkFailLayout.setVisibility(View.GONE);
            NewsApi service = ApiClient.createNewsService(NewsApi.class);
            service.getMyanmarVideos(newsId).enqueue(new retrofit2.Callback<List<NewsItem>>() {
                @Override
                public void onResponse(Call<List<NewsItem>> call, Response<List<NewsItem>> response) {
                    if (response.isSuccessful()) {
                        swipeRefresh.setRefreshing(false);
                        List<NewsItem> newsList = response.body();
                        // Only the first item is used; a null or empty body leaves the spinner
                        // running and the player untouched.
                        if (newsList != null && !newsList.isEmpty()) {
                            videoKey = newsList.get(0).getVideoEmbed();


                            // videoKey is read when the player becomes ready, not when the
                            // listener is added, so the player loads whatever the field holds at
                            // that moment. The player is set up once; a refresh does not add
                            // another listener.
                            if (!playerSetUp) {
                                playerSetUp = true;
                                playerView.initialize(player -> {
                                    player.addListener(new AbstractYouTubePlayerListener() {
                                        @Override
                                        public void onReady() {
                                            String key = NetworkUtils.getLastSegment(videoKey);
                                            // The video starts from 0 seconds.
                                            player.loadVideo(key, 0f);
                                        }
                                    });
                                }, true);
                            }

                            // The related id comes from the same first item; a null id leaves the
                            // related list as it is.
                            String relatedId = newsList.get(0).getRelatedArticle();

                            if (relatedId != null) {
                                loadRelatedVideos(relatedId);
                            }
                        }
                    } else {
                        DebugLog.logError("vd detail not success", "no success");
                        swipeRefresh.setVisibility(View.GONE);
                        networkFailLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<List<NewsItem>> call, Throwable t) {
                    DebugLog.logError("vd fail", t.getMessage());
                    swipeRefresh.setVisibility(View.GONE);
                    networkFailLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            swipeRefresh.setVisibility(View.GONE);
            networkFailLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs relatedVideosView from bindViews. The list is laid out horizontally with nested
     * scrolling off, and each call attaches a new adapter.
     */
    private void setupRelatedList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        relatedVideosView.setLayoutManager(layoutManager);
        relatedVideosView.setItemAnimator(new DefaultItemAnimator());
        relatedVideosView.setNestedScrollingEnabled(false);
        relatedVideosView.setHasFixedSize(true);
        relatedAdapter = new VdNewsAdapter(VdDetailActivity.this, "horizontal");
        relatedVideosView.setAdapter(relatedAdapter);
    }

    private void bindViews() {
        playerView = (YouTubePlayerView) findViewById(R.id.vd_player);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        relatedVideosView = (RecyclerView) findViewById(R.id.vd_news_detail_rv);
        networkFailLayout = (RelativeLayout) findViewById(R.id.network_fail_layout);
        reloadButton = (Button) findViewById(R.id.btn_reload);

        relatedLabel = (TextView) findViewById(R.id.label_related_news);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // loadVideoDetail does its own network check and shows the fail layout when offline; the
        // toast only tells the user which case happened.
        if (v.getId() == R.id.btn_reload) {
            loadVideoDetail();
            if (NetworkUtils.isNetworkAvailable()) {
                Toast.makeText(App.getAppContext(), "Reloading the News", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(App.getAppContext(), "No Internet Connection !!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vd_detail);

        Fabric.with(this, new Crashlytics());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Video");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        final FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "VideoDetail_View", null);
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString("VideoDetail_View", "VideoDetail_View");
        mFirebaseAnalytics.logEvent("VideoDetail_View", analyticsBundle);

        // bindViews has to come first because setupRelatedList and the load both use the bound
        // views.
        bindViews();
        setupRelatedList();

        newsId = getIntent().getStringExtra("nid");
        // With no id nothing is fetched.
        if (newsId != null) {
            loadVideoDetail();
        }

        // The refresh spinner shows until a successful detail or related response stops it.
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.color_red700));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player; playerView is bound in onCreate, so it is set by the time the activity
        // is destroyed.
        playerView.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listeners are set on every resume, and each new one replaces the previous one.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadVideoDetail();
            }
        });

        reloadButton.setOnClickListener(this);
    }


}
