/*
 * Builds a home screen from four network requests and an embedded newspaper page. onCreateView
 * binds views, sets up four recyclers, reads the "URL" argument and calls loadNewspaper. That
 * method picks the content or the failure layout by connectivity, and only when online it starts
 * the highlights, breaking-news, flipboard and video-menu requests and loads the WebView. Each
 * callback builds a new adapter for its own section. Breaking news then rotates through pages
 * using one-shot timers that each schedule the next one, and the reload button, wired in onResume,
 * runs loadNewspaper again.
 */
package com.mitavan.myanmardigitalnews.fragment.news;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.activities.FlipboardViewActivity;
import com.mitavan.myanmardigitalnews.activities.WebViewActivity;
import com.mitavan.myanmardigitalnews.adapter.BreakingNewsAdapter;
import com.mitavan.myanmardigitalnews.adapter.NewsListAdapter;
import com.mitavan.myanmardigitalnews.adapter.NewsSliderAdapter;
import com.mitavan.myanmardigitalnews.adapter.VdMenuAdapter;
import com.mitavan.myanmardigitalnews.data.model.VideoMenuItem;
import com.mitavan.myanmardigitalnews.data.model.NewsItem;
import com.mitavan.myanmardigitalnews.network.ApiClient;
import com.mitavan.myanmardigitalnews.network.NewsApi;
import com.mitavan.myanmardigitalnews.utils.NetworkUtils;
import com.mitavan.myanmardigitalnews.widget.AutoScrollViewPager;
import com.mitavan.myanmardigitalnews.widget.SpaceItemDecoration;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.mmtextview.components.MMTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HighlightNewsFragment extends Fragment
  implements View.OnClickListener

{
  /**
   * Endpoint for the highlights request, taken from the "URL" argument.
   */
  String url;
  private AutoScrollViewPager autoScrollPager;
  private MMTextView breakingNewsTitle;
  private BreakingNewsAdapter breakingNewsAdapter;
  private RecyclerView breakingNewsRecycler;
  private Button reloadButton;
  private TabLayout indicator;
  private RecyclerView flipboardRecycler;
  private List<NewsItem> flipboardNews;
  private MMTextView flipboardTitle;
  private NewsListAdapter flipboardAdapter;
  private LinearLayout networkAccessLayout;
  private RelativeLayout networkFailLayout;
  private ProgressBar progressBar;
  /**
   * Index of the current page of regular breaking news; the timer raises it, and
   * rotateBreakingNews resets it to 0 once it runs past the end.
   */
  private int scrollPage;
  /**
   * The pending rotation task, kept so the next pass can cancel it.
   */
  private TimerTask breakingNewsRotation;
  private RecyclerView highlightRecycler;
  private NewsListAdapter highlightAdapter;
  private List<NewsItem> highlightNews;
  private List<NewsItem> breakingNews;
  private WebView newspaperWebView;
  private MMTextView videoNewsTitle;
  private RecyclerView videoMenuRecycler;

  private void showHighlights(List<NewsItem> list) {
    NewsSliderAdapter adapter = new NewsSliderAdapter(getContext());
    autoScrollPager.setAdapter(adapter);
    adapter.setItems(list);
    adapter.setLang("my");
    autoScrollPager.setScrollFactor(5.0);
    autoScrollPager.startAutoScroll(2000);
    // Pages at or beyond one page width away are made fully transparent and the centred page fully
    // opaque.
    autoScrollPager.setPageTransformer(false, new ViewPager.PageTransformer() {

      @Override
      public void transformPage(View view, float position) {

        if (position <= -1.0F){
          view.setTranslationX(view.getWidth() * position);
          view.setAlpha(0.0F);
        }
        else if (position >= 1.0F){
          view.setTranslationX(view.getWidth() * position);
          view.setAlpha(0.0F);
        }
        else if (position == 0.0F){
          view.setTranslationX(view.getWidth() * position);
          view.setAlpha(1.0F);
        }
        else{

         // Shifting by -position times the width cancels the pager's own sliding, so a page fades
         // in place; at position 0.25 it sits still with alpha 0.75.
         view.setTranslationX(view.getWidth() * -position);
         view.setAlpha(1.0F - Math.abs(position));
       }
      }
    });

    // The true flag makes the indicator rebuild its tabs whenever the pager's adapter changes.
    indicator.setupWithViewPager(autoScrollPager, true);
  }

  private void setupHighlightRecycler() {
    highlightRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
    highlightRecycler.setItemAnimator(new DefaultItemAnimator());
    highlightRecycler.setHasFixedSize(true);
    highlightRecycler.setNestedScrollingEnabled(false);
  }

  private void setupBreakingNewsRecycler() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    breakingNewsRecycler.setLayoutManager(layoutManager);
    breakingNewsRecycler.setItemAnimator(new DefaultItemAnimator());
    breakingNewsRecycler.setHasFixedSize(true);
    breakingNewsRecycler.setNestedScrollingEnabled(false);
    // The divider takes its orientation from the layout manager, so it runs between the vertical
    // rows.
    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), layoutManager.getOrientation());
    breakingNewsRecycler.addItemDecoration(dividerItemDecoration);
  }

  private void setupVideoMenuRecycler(){
    LinearLayoutManager layoutManager= new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);

    videoMenuRecycler.setLayoutManager(layoutManager);
    videoMenuRecycler.addItemDecoration(new SpaceItemDecoration(40));
    videoMenuRecycler.setNestedScrollingEnabled(false);
  }

  private void setupFlipboardRecycler() {
    flipboardRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
    flipboardRecycler.setItemAnimator(new DefaultItemAnimator());
    flipboardRecycler.setHasFixedSize(true);
    flipboardRecycler.setNestedScrollingEnabled(false);
  }

  /**
   * Failures are ignored, except that of the highlights, which shows the fail layout. The shared
   * progress bar is hidden by whichever of the four requests succeeds first.
   */
  private void loadBreakingNews() {
    ApiClient.createNewsService(NewsApi.class).getBreakingNews("my")
      .enqueue(new Callback<List<NewsItem>>() {

        @Override
        public void onResponse(Call<List<NewsItem>> call, Response<List<NewsItem>> response) {
          if (response.isSuccessful()) {
            // The list is kept in a field because each rotation pass rebuilds its pages from it;
            // with an empty list the title still shows but rotation adds nothing.
            breakingNews = response.body();
            progressBar.setVisibility(View.GONE);
            if (breakingNews != null) {
              breakingNewsAdapter = new BreakingNewsAdapter(getContext());
              breakingNewsRecycler.setAdapter(breakingNewsAdapter);
              breakingNewsAdapter.setLang("my");
              breakingNewsTitle.setVisibility(View.VISIBLE);
              rotateBreakingNews();
            } else {
              breakingNewsTitle.setVisibility(View.GONE);
            }
          }
        }

        @Override
        public void onFailure(Call<List<NewsItem>> call, Throwable t) {
        }
      });
  }

  // Shows sponsored items first, then the next page of regular items; advances every 3 seconds.
  private void rotateBreakingNews() {
    if (breakingNews != null && !breakingNews.isEmpty()) {
      List<NewsItem> sponsorNews = new ArrayList<>();
      List<NewsItem> regularNews = new ArrayList<>();
      for (NewsItem item : breakingNews){
        if ("98".equals(item.getCategory())) {
          // The sponsor items are changed in place inside breakingNews, so without this check each
          // rotation pass would add the prefix again.
          if (!item.getTitle().startsWith("(Sponsor)")) {
            item.setTitle("(Sponsor) "+item.getTitle());
          }
          sponsorNews.add(item);
        } else {
          regularNews.add(item);
        }
      }
      // A page holds 5 slots, and sponsor items always take theirs first. For example, 2 sponsor
      // and 12 regular items give 3 regular items per page; 5 or more sponsors leave none.
      int dataPerPage = Math.max(5 - sponsorNews.size(), 0);
      // With 2 sponsors and 10 regular items, 3 per page: page 3 starts at 9, its end of 11 is
      // clipped to 9, and page 4 (start 12) wraps to 0.
      int startIndex = (scrollPage * dataPerPage);
      if (startIndex >= regularNews.size()) {
        scrollPage = 0;
        startIndex = 0;
      }
      // When dataPerPage is 0, or there are no regular items, endIndex ends up at start minus one,
      // so the sublist is empty and only sponsors show.
      int endIndex = startIndex + dataPerPage - 1;
      if (regularNews.size() <= endIndex) {
        endIndex = regularNews.size() - 1;
      }
      sponsorNews.addAll(regularNews.subList(startIndex, endIndex + 1));
      breakingNewsAdapter.setItems(sponsorNews);
      // Each pass schedules one new one-shot Timer, which chains the rotation every 3 seconds. The
      // timer runs off the UI thread, so the adapter update is posted back to it. The chain ends
      // once getActivity() returns null. A pass cancels the one still pending, so a reload keeps
      // a single chain.
      if (breakingNewsRotation != null) {
        breakingNewsRotation.cancel();
      }
      breakingNewsRotation = new TimerTask() {

        @Override
        public void run() {
          if (getActivity() == null) {
            return;
          }
          getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
              // The counter is only changed here, on the UI thread, as is every other use of it.
              scrollPage++;
              rotateBreakingNews();
            }
          });
        }
      };
      new Timer().schedule(breakingNewsRotation, 3000L);
    }
  }

  private void loadFlipboard() {
    ApiClient.createNewsService(NewsApi.class).getFlipbook("my")
      .enqueue(new Callback<List<NewsItem>>() {

        @Override
        public void onResponse(Call<List<NewsItem>> call, Response<List<NewsItem>> response) {
          // The body is null-checked only after the progress bar is hidden; a null body hides the
          // section title.
          if (response.isSuccessful()) {
            progressBar.setVisibility(View.GONE);
            flipboardNews = response.body();
            if (flipboardNews != null) {
              flipboardAdapter = new NewsListAdapter(getContext());
              flipboardRecycler.setAdapter(flipboardAdapter);
              flipboardAdapter.setItems(flipboardNews);
              flipboardAdapter.setLang("my");
              flipboardTitle.setVisibility(View.VISIBLE);
            } else {
              flipboardTitle.setVisibility(View.GONE);
            }
          }
        }

        @Override
        public void onFailure(Call<List<NewsItem>> call, Throwable t) {
        }
      });
  }

  private void loadVideoMenu(){
    ApiClient.createNewsService(NewsApi.class).getVideoMenuItems("my")
      .enqueue(new Callback<List<VideoMenuItem>>() {
        @Override
        public void onResponse(Call<List<VideoMenuItem>> call, Response<List<VideoMenuItem>> response) {
            // The title is shown on any successful reply, before the body is checked.
            if(response.isSuccessful()){
                progressBar.setVisibility(View.GONE);
              videoNewsTitle.setVisibility(View.VISIBLE);
              List<VideoMenuItem> menuItems  = response.body();
              if(menuItems != null){

                VdMenuAdapter adapter = new VdMenuAdapter(getActivity(), menuItems);
                videoMenuRecycler.setAdapter(adapter);
                adapter.setMenuItems(menuItems);

              }
            }
        }

        @Override
        public void onFailure(Call<List<VideoMenuItem>> call, Throwable t) {

        }
      });

  }


  private void bindViews(View view) {
    autoScrollPager = (AutoScrollViewPager) view.findViewById(R.id.auto_scroll_pager);
    indicator = (TabLayout) view.findViewById(R.id.indicator);
    highlightRecycler = (RecyclerView) view.findViewById(R.id.highlight_news_recycler);
    breakingNewsRecycler = (RecyclerView) view.findViewById(R.id.recycler_view_breaking_news);
    flipboardRecycler = (RecyclerView) view.findViewById(R.id.recycler_view_flipboard);
    networkAccessLayout = (LinearLayout) view.findViewById(R.id.network_access_layout);
    newspaperWebView = (WebView) view.findViewById(R.id.webview_newspaper);
    flipboardTitle = (MMTextView) view.findViewById(R.id.text_flipboard_title);
    breakingNewsTitle = (MMTextView) view.findViewById(R.id.text_breaking_news_title);
      videoNewsTitle = (MMTextView) view.findViewById(R.id.text_video_news_title);
    reloadButton = (Button) view.findViewById(R.id.btn_reload);
    networkFailLayout = (RelativeLayout) view.findViewById(R.id.network_fail_layout);
    videoMenuRecycler = (RecyclerView) view.findViewById(R.id.vd_menu_rv);
    progressBar = (ProgressBar) view.findViewById(R.id.progress_loading);
  }

  private void loadHighlights(String newsApiUrl) {
    ApiClient.createService(NewsApi.class).fetchNewsByUrl(newsApiUrl)
      .enqueue(new Callback<List<NewsItem>>() {

        @Override
        public void onResponse(Call<List<NewsItem>> call, Response<List<NewsItem>> response) {
          if (response.isSuccessful()) {
            progressBar.setVisibility(View.GONE);
            highlightNews = response.body();

            if (highlightNews != null) {
              List<NewsItem> highlight = new ArrayList<>();
              List<NewsItem> normal = new ArrayList<>();
              // The first 5 items go to the auto-scrolling slider and the rest to the list below;
              // 12 items give 5 and 7, and 3 items give 3 and an empty list.
              for (int i = 0; i < highlightNews.size(); i++) {
                if (i < 5) {
                  highlight.add(highlightNews.get(i));
                } else {
                  normal.add(highlightNews.get(i));
                }
              }
              showHighlights(highlight);
              highlightAdapter = new NewsListAdapter(getContext());
              highlightRecycler.setAdapter(highlightAdapter);
              highlightAdapter.setItems(normal);
              highlightAdapter.setLang("my");
            }
          }
        }

        @Override
        public void onFailure(Call<List<NewsItem>> call, Throwable t) {
          progressBar.setVisibility(View.GONE);
          // The whole content area is hidden in favour of the failure layout, even if other
          // sections have already loaded.
          networkAccessLayout.setVisibility(View.GONE);
          networkFailLayout.setVisibility(View.VISIBLE);
        }
      });
  }

  private void openFlipboard(View header) {
    // The activity is started with no extras.
    getActivity().startActivity(new Intent(getActivity(), FlipboardViewActivity.class));
  }

  /**
   * Connectivity sets the two layouts first, and the visibility just set then decides whether
   * anything is requested. Each reload repeats all four requests and replaces every adapter.
   */
  private void loadNewspaper() {
    if (NetworkUtils.isNetworkAvailable()) {
      networkAccessLayout.setVisibility(View.VISIBLE);
      networkFailLayout.setVisibility(View.GONE);
    } else {
      networkAccessLayout.setVisibility(View.GONE);
      networkFailLayout.setVisibility(View.VISIBLE);
    }
    if (networkAccessLayout.getVisibility() == View.VISIBLE) {
      progressBar.setVisibility(View.VISIBLE);
      loadHighlights(url);
      loadBreakingNews();
      loadFlipboard();
      loadVideoMenu();
      // The client is installed before the page loads, so links on the page go through it.
      newspaperWebView.setWebViewClient(new WebViewClient() {

        @Override
        @TargetApi(21)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
          openUrl(request.getUrl());
          // Returning true keeps the embedded page from navigating; each link is handed to
          // openUrl.
          return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          openUrl(Uri.parse(url));
          return true;
        }

        private void openUrl(Uri uri) {
          Intent intent;
          // The checks run in order, so a URL holding "/download" is handed to the system viewer
          // even if it also holds "/ebooks/read".
          if (uri.toString().contains("/download")) {
            intent = new Intent(Intent.ACTION_VIEW, uri);
          } else if (uri.toString().contains("/ebooks/read")) {
            intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("URL", uri.toString());
            intent.putExtra("TITLE", getResources().getString(R.string.title_newspaper));
          } else {
            intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("TITLE", getResources().getString(R.string.title_newspaper));
            intent.putExtra("URL", uri.toString());
          }
          startActivity(intent);
        }
      });
      newspaperWebView.loadUrl("http://www.reader-portal.example/newspaper/public/android_home");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_highlight, container, false);
    Fabric.with(getContext(), new Crashlytics());
    bindViews(rootView);
    setupHighlightRecycler();
    setupBreakingNewsRecycler();
    setupFlipboardRecycler();
    setupVideoMenuRecycler();
    // getArguments() must not be null when the view is created.
    url = getArguments().getString("URL");
    loadNewspaper();
    flipboardTitle.setOnClickListener(v -> openFlipboard(v));
    return rootView;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    mFirebaseAnalytics.setCurrentScreen((Activity) context, "Highlight_View", null);
    Bundle bundle = new Bundle();
    bundle.putString("Highlight_View", "Highlight_View");
    mFirebaseAnalytics.logEvent("Highlight_View", bundle);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.btn_reload) {
      loadNewspaper();
      // Connectivity is checked again for the toast, apart from the check inside loadNewspaper.
      Toast.makeText(getContext(), NetworkUtils.isNetworkAvailable() ? "Reloading the News" : "No Internet Connection !!", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Setting the listener on each resume replaces the earlier one, so a click still runs onClick
    // only once.
    reloadButton.setOnClickListener(this);
  }
}
