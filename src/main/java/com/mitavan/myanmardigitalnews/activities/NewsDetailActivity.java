/*
 * Shows one news article fetched by id from the intent extras, followed by a horizontal list of
 * related articles. onCreate binds the views, sets up the related adapter, reads nid, lang and
 * related_article, and calls loadNews only when nid is present. loadNews fills the title, date,
 * image and HTML body, then chains into loadRelatedNews when the article has a related key.
 * Visibility switches between the swipe-refresh container and a network failure layout. The reload
 * button and pull-to-refresh listeners are attached in onResume, after onCreate has bound the
 * views.
 */
package com.mitavan.myanmardigitalnews.activities;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Call;

import com.bumptech.glide.Glide;
import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.adapter.RelatedNewsAdapter;
import com.mitavan.myanmardigitalnews.utils.NetworkUtils;
import com.mitavan.myanmardigitalnews.data.model.NewsItem;
import com.mitavan.myanmardigitalnews.network.ApiClient;
import com.mitavan.myanmardigitalnews.network.NewsApi;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class NewsDetailActivity extends BaseLocaleActivity implements View.OnClickListener {
    private ImageView newsImage;
    private TextView titleView, dateView, categoryView, timeView;
    private WebView detailWebView;

    //    For network failure layout
    private RelativeLayout networkFailLayout;
    private Button reloadButton;
    private RelativeLayout detailLayout;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView relatedNewsRecycler;
    private TextView relatedNewsLabel;

    /**
     * All three are read from intent extras in onCreate; relatedArticle is then replaced by the
     * key of each loaded article.
     */
    private String newsId, language, relatedArticle;

    /**
     * Holds the last response body; only its first element is shown.
     */
    private List<NewsItem> articles;

    private RelatedNewsAdapter relatedNewsAdapter;

    /**
     * When offline, or when the request fails, shows the failure layout and hides the refresh
     * container. When online, enqueues the request; the callbacks update views on the main thread.
     */
    private void loadNews(String lang, String nid){
        if (NetworkUtils.isNetworkAvailable()) {
            networkFailLayout.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);

            NewsApi newsApi = ApiClient.createNewsService(NewsApi.class);
            Call<List<NewsItem>> listCall = newsApi.getNewsArticle(lang, nid);
            listCall.enqueue(new Callback<List<NewsItem>>() {
                @Override
                public void onResponse(Call<List<NewsItem>> call, Response<List<NewsItem>> response) {
                    if (response.isSuccessful()){
                        // The spinner is stopped before the content checks, so it also stops when
                        // the list comes back empty.
                        swipeRefresh.setRefreshing(false);
                        detailLayout.setVisibility(View.VISIBLE);
                        articles = response.body();
                        if (articles != null && !articles.isEmpty()) {
                            NewsItem item = articles.get(0);
                            String title = item.getTitle();
                            String body = item.getBody();
                            String category = item.getCategory();
                            String image = item.getImage();
                            String date = item.getCreated();
                            // The created value is split on "-": part 0 goes to the date view and
                            // part 1 to the time view. For example, "day - time" gives "day " and
                            // " time". Without a hyphen, both views keep their previous text;
                            // parts after the second are ignored.
                            if (date != null && !date.trim().isEmpty()){
                                String[] separatedDateTime = date.split("-");
                                if (separatedDateTime.length > 1) {
                                    dateView.setText(separatedDateTime[0]);
                                    timeView.setText(separatedDateTime[1]);
                                }
                            }
                            titleView.setText(title);
                            categoryView.setText(category);
                            // Glide loads the image asynchronously with the application context,
                            // so the request is not tied to this activity's lifecycle.
                            Glide.with(getApplicationContext())
                                    .load(image)
                                    .into(newsImage);

                            // Wraps the body HTML in a page that declares a font face from the
                            // bundled asset font and applies it to the body with 1.6 line height.
                            // Inside innerbody, images are stretched to full width and horizontal
                            // overflow is hidden, so wide content does not scroll sideways. The
                            // page is loaded with no base URL.
                            if (body != null) {
                                String filePath = "file:///android_asset/fonts/mm3.ttf";
                                String header = "<html><head><style type=\"text/css\">@font-face {" +
                                        "font-family: MyFont;" +
                                        "src: url(\"" + filePath + "\")" +
                                        "}" +
                                        "body {" +
                                        "font-family: MyFont;" +
                                        "line-height: 1.6;" +
                                        "}" +
                                        "#innerbody {" +
                                        "width: 100%; overflow-x: hidden; " +
                                        "}#innerbody img {width: 100%;" +
                                        "}</style></head><body><div id='innerbody'>";
                                String footer = "</div></body></html>";
                                body = header + body + footer;
                                detailWebView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
                            }

                            relatedArticle = item.getRelatedArticle();
                            // The related list is requested only when the article carries a
                            // related key; otherwise the label keeps its layout visibility.
                            if (relatedArticle != null)
                            loadRelatedNews(relatedArticle, lang);

                        }else{
                            // A null or empty body hides the article but keeps the refresh
                            // container, and the failure layout is not shown.
                            detailLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // A non-2xx response goes through the same failure handling as a network
                        // error. The throwable passed is null, and onFailure does not read it.
                        onFailure(call, null);
                    }
                }

                @Override
                public void onFailure(Call<List<NewsItem>> call, Throwable t) {
                    networkFailLayout.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.GONE);
                }
            });

        }else{
            networkFailLayout.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches related articles for the given key. When offline, or when the call fails, it does
     * nothing. A successful non-null body shows the label and passes the items and the request
     * language to the adapter. A null body hides the label. An unsuccessful response leaves the
     * label as it is.
     */
    private void loadRelatedNews(String relatedArticle, String lang){
        if (NetworkUtils.isNetworkAvailable()){
            NewsApi newsApi = ApiClient.createNewsService(NewsApi.class);
            Call<List<NewsItem>> listCall = newsApi.getRelatedNews(lang, relatedArticle);
            listCall.enqueue(new Callback<List<NewsItem>>() {
                @Override
                public void onResponse(Call<List<NewsItem>> call, Response<List<NewsItem>> response) {
                    if (response.isSuccessful()){
                        List<NewsItem> items = response.body();
                        if (items != null){
                            relatedNewsLabel.setVisibility(View.VISIBLE);
                            relatedNewsAdapter.setItems(items);
                            relatedNewsAdapter.setLang(lang);
                        }else{
                            relatedNewsLabel.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<NewsItem>> call, Throwable t) {

                }
            });
        }
    }

    private void bindViews(){
        newsImage = (ImageView) findViewById(R.id.news_image_detail);
        titleView = (TextView) findViewById(R.id.new_detail_title);
        dateView = (TextView) findViewById(R.id.news_detail_date);
        categoryView = (TextView) findViewById(R.id.news_detail_category);
        timeView = (TextView) findViewById(R.id.news_detail_time);
        detailWebView = (WebView) findViewById(R.id.new_detail_paragraph);
        networkFailLayout = (RelativeLayout) findViewById(R.id.network_fail_layout);
        reloadButton = (Button) findViewById(R.id.btn_reload);
        detailLayout = (RelativeLayout) findViewById(R.id.new_detail_rl);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        relatedNewsRecycler = (RecyclerView) findViewById(R.id.related_news_recyclerView);
        relatedNewsLabel = (TextView) findViewById(R.id.label_related_news);
    }

    /**
     * Used by pull-to-refresh. It starts both requests at once, with the related one using the key
     * currently stored: the intent value, or the key from the last loaded article. loadNews may
     * start the related request again once the article arrives.
     */
    private void reloadAll(){
        loadNews(language, newsId);
        loadRelatedNews(relatedArticle, language);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the reload button is routed here. The toast text is chosen by a fresh network check
        // taken after loadNews has started.
        if (v.getId() == R.id.btn_reload) {
            loadNews(language, newsId);
            Toast.makeText(this, NetworkUtils.isNetworkAvailable() ? "Reloading the News" : "No Internet Connection !!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        Fabric.with(this, new Crashlytics());

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
        tvTitle.setText(getString(R.string.news_detail));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setCurrentScreen(this,"NewsDetail_View", null);
        Bundle bundle = new Bundle();
        bundle.putString("NewsDetail_View", "NewsDetail_View");
        firebaseAnalytics.logEvent("NewsDetail_View", bundle);


        bindViews();

        // The spinner is turned on before the first load; only the success branch of loadNews
        // turns it off.
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.color_red700));

        // A horizontal list with nested scrolling off, so it does not take vertical scroll
        // gestures from the page that contains it.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        relatedNewsRecycler.setLayoutManager(mLayoutManager);
        relatedNewsRecycler.setNestedScrollingEnabled(false);
        relatedNewsRecycler.setHasFixedSize(true);
        relatedNewsAdapter = new RelatedNewsAdapter(this);
        relatedNewsRecycler.setAdapter(relatedNewsAdapter);
        // The adapter starts with "my"; loadRelatedNews replaces this with the request language
        // once items arrive.
        relatedNewsAdapter.setLang("my");

        newsId = getIntent().getStringExtra("nid");
        language = getIntent().getStringExtra("lang");
        relatedArticle = getIntent().getStringExtra("related_article");
        // Without an nid nothing is requested and the spinner keeps running.
        if (newsId != null) {
            loadNews(language, newsId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadButton.setOnClickListener(this);
        // Both listeners are set on every resume, replacing the previous ones.
        swipeRefresh.setOnRefreshListener(() -> reloadAll());
    }

}
