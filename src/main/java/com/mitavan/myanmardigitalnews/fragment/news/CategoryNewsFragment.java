/*
 * Shows one category's articles as a list that grows a page at a time, fetched from the "URL"
 * argument with a page number appended. onCreateView binds the views, requests page 0 and installs
 * a scroll listener that asks for the next page once the last row shows. The retry button asks
 * again for the current page. The fields page, loading and noMoreData decide what is requested and
 * when, and the footer shows progress, an error with retry, or an end-of-data message.
 */
package com.mitavan.myanmardigitalnews.fragment.news;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.adapter.NewsListAdapter;
import com.mitavan.myanmardigitalnews.utils.NetworkUtils;
import com.mitavan.myanmardigitalnews.data.model.NewsItem;
import com.mitavan.myanmardigitalnews.network.ApiClient;
import com.mitavan.myanmardigitalnews.network.NewsApi;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryNewsFragment extends Fragment
  implements View.OnClickListener

{
  private View footerLoading;
  private TextView statusText;
  private RecyclerView newsRecycler;
  /**
   * Number of the next page to request; it starts at 0 and is raised by one for each reply that
   * brings at least one item.
   */
  private int page;
  private NewsListAdapter newsAdapter;
  /**
   * Set by the scroll listener once a page is requested and cleared when a reply arrives, so
   * scrolling cannot start a second request for the same page.
   */
  private boolean loading;
  private String url;
  private String newsTitle;
  private ProgressBar progressBar;
  private Button retryButton;
  /**
   * Set once a reply holds fewer than 10 items; nothing clears it, so scroll loading stops for the
   * life of the view.
   */
  private boolean noMoreData;

  private void bindViews(View view) {
    newsRecycler = (RecyclerView) view.findViewById(R.id.local_news_pager);
    footerLoading = view.findViewById(R.id.layout_footer_loading);
    progressBar = (ProgressBar) view.findViewById(R.id.progress_loading);
    statusText = (TextView) view.findViewById(R.id.text_loading_status);
    retryButton = (Button) view.findViewById(R.id.button_footer_loading_retry);
  }

  private void loadNews(String newsApiUrl) {
    // When offline no request is made; the footer shows the connection message and the retry
    // button instead of the spinner.
    if (!NetworkUtils.isNetworkAvailable()) {
      footerLoading.setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.GONE);
      statusText.setVisibility(View.VISIBLE);
      statusText.setText(R.string.cannot_connect_internet);
      retryButton.setVisibility(View.VISIBLE);
    } else {
      footerLoading.setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.VISIBLE);
      statusText.setVisibility(View.GONE);
      retryButton.setVisibility(View.GONE);
      ApiClient.createService(NewsApi.class).fetchArticlesByUrl(newsApiUrl)
        .enqueue(new Callback<List<NewsItem>>() {

          @Override
          public void onResponse(Call<List<NewsItem>> call, Response<List<NewsItem>> response) {
            // A reply that comes after the screen was left is dropped.
            if (getActivity() == null) {
              return;
            }
            // Every reply, even an error one, logs an analytics screen and an event named by the
            // category title.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.setCurrentScreen(getActivity(), newsTitle, null);
            Bundle bundle = new Bundle();
            bundle.putString(newsTitle,newsTitle);
            mFirebaseAnalytics.logEvent(newsTitle, bundle);
            loading = false;
            footerLoading.setVisibility(View.GONE);
            if (response.isSuccessful()) {
              List<NewsItem> list = response.body();
              // A short page ends the list: 7 items, for example, set noMoreData and keep the
              // footer showing the end message, yet those 7 are still added below.
              if (list == null || list.size() < 10) {
                noMoreData = true;
                footerLoading.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.error_no_more_data);
                retryButton.setVisibility(View.GONE);
              }

              // An empty or null body leaves page unchanged, so a retry asks for the same page
              // again.
              if (list != null && list.size() > 0) {
                page++;
                newsAdapter.addItems(list);
                newsAdapter.setLang("my");
              }
            } else {
              footerLoading.setVisibility(View.VISIBLE);
              progressBar.setVisibility(View.GONE);
              statusText.setVisibility(View.VISIBLE);
              statusText.setText(R.string.cannot_connect_server);
              retryButton.setVisibility(View.VISIBLE);
            }
          }

          @Override
          public void onFailure(Call<List<NewsItem>> call, Throwable t) {
            footerLoading.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.cannot_connect_server);
            retryButton.setVisibility(View.VISIBLE);
          }
        });
    }
  }

  /**
   * The number is joined with "&", so the URL given in the arguments has to carry a query string
   * already.
   */
  private void loadPage(int page) {
    loadNews(url + "&page=" + page);
  }

  private void loadFirstPage() {
    loadNews(url + "&page=" + "0");
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_news_categories, container, false);
    Fabric.with(getContext(), new Crashlytics());
    bindViews(view);
    newsAdapter = new NewsListAdapter(getActivity());
    newsRecycler.setAdapter(newsAdapter);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    newsRecycler.setLayoutManager(layoutManager);
    newsRecycler.setHasFixedSize(true);
    Bundle args = getArguments();
    // getArguments() must not be null here; without a "URL" entry nothing is loaded and neither
    // the scroll listener nor the retry click is wired.
    url = args.getString("URL");
    newsTitle = args.getString("NEWS_TITLE");
    if (url != null) {
      loadFirstPage();
      // Loads the next page once the last item becomes visible.
      newsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);
          // With 20 rows, for example, the request starts when the last visible position reaches
          // 19.
          if (!loading && !noMoreData && layoutManager.findLastVisibleItemPosition() == newsAdapter.getItemCount() - 1) {
              loadPage(page);
            // Retrofit delivers the reply later on the main thread, so setting the flag after the
            // call still happens before the reply clears it.
            loading = true;
          }
        }
      });
      retryButton.setOnClickListener(this);
    }
    return view;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    // The cast assumes the fragment is attached to an Activity; a fixed screen name is logged on
    // every attach.
    mFirebaseAnalytics.setCurrentScreen((Activity) context, "CategoriesNews_View", null);
    Bundle bundle = new Bundle();
    bundle.putString("CategoriesNews_View","CategoriesNews_View");
    mFirebaseAnalytics.logEvent("CategoriesNews_View", bundle);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.button_footer_loading_retry) {
      // Since page names the next page still to fetch, a retry asks again for the one that failed;
      // with page 0 it asks for the first page.
      if (page > 0) {
        loadPage(page);
      } else {
        loadFirstPage();
      }
    }
  }
}
