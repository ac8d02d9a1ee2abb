/*
 * Shows a horizontal menu of news categories fetched from the news API, with the selected
 * category's news in a child fragment below it. loadNews runs when the view is created: offline it
 * shows the failure layout; online it shows a progress bar, requests the menu with Retrofit and,
 * on success, fills the adapter and opens the first entry as a HighlightNewsFragment. Menu taps
 * arrive through onItemClick, and selectItem lets callers pick an entry by index and recolors the
 * visible titles. The reload button retries loadNews once its listener is set in onResume, and
 * attaching logs an analytics screen view.
 */
package com.mitavan.myanmardigitalnews.fragment.tabFragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import retrofit2.Response;

import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.adapter.NewsMenuAdapter;
import com.mitavan.myanmardigitalnews.utils.NetworkUtils;
import com.mitavan.myanmardigitalnews.data.model.Banner;
import com.mitavan.myanmardigitalnews.fragment.news.CategoryNewsFragment;
import com.mitavan.myanmardigitalnews.fragment.news.HighlightNewsFragment;
import com.mitavan.myanmardigitalnews.network.ApiClient;
import com.mitavan.myanmardigitalnews.network.NewsApi;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class NewsFragment extends Fragment implements View.OnClickListener,
        NewsMenuAdapter.OnMenuItemClickListener{

    /**
     * Menu entries from the last successful reply; null until then, and selectItem does nothing
     * while it is null.
     */
    private List<Banner> menuItems;

    private RecyclerView newsMenu;
    private NewsMenuAdapter adapter;
    private RelativeLayout failLayout;
    private RelativeLayout contentLayout;
    private ProgressBar progressBar;
    private Button reloadButton;


    /**
     * The request runs asynchronously, so the callbacks change views later on the main thread; the
     * offline branch never shows the progress bar, so it has nothing to hide.
     */
    private void loadNews() {

        if (NetworkUtils.isNetworkAvailable()) {

            failLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);


            NewsApi api = ApiClient.createNewsService(NewsApi.class);
            final retrofit2.Call<List<Banner>> call = api.getMenuItems("my");

            call.enqueue(new retrofit2.Callback<List<Banner>>() {
                @Override
                public void onResponse(retrofit2.Call<List<Banner>> call, Response<List<Banner>> response) {

                    // A non-2xx reply is routed to onFailure with a null throwable, so it and a
                    // network error show the same failure layout.
                    if (response.isSuccessful()) {

                        menuItems = response.body();
                        progressBar.setVisibility(View.GONE);


                        // The content layout is shown even when the body is null or empty; then
                        // the menu stays empty and no child fragment is added.
                        contentLayout.setVisibility(View.VISIBLE);

                        if (menuItems != null && !menuItems.isEmpty()) {

                            adapter.setMenuItems(menuItems);

                            HighlightNewsFragment highlightFragment = new HighlightNewsFragment();
                            Bundle args=new Bundle();
                            // The child's URL is the entry's absolute part followed directly by
                            // its description, with no separator added between them.
                            args.putString("URL", menuItems.get(0).getAbsolute() + menuItems.get(0).getDescription());
                            highlightFragment.setArguments(args);

                            // The reply may come after the tab's state was saved or it was left.
                            getChildFragmentManager().beginTransaction().replace(R.id.news_frag, highlightFragment).commitAllowingStateLoss();

                        }
                    } else {
                        onFailure(call, null);
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<List<Banner>> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    failLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                }
            });

        }
        else {

            failLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_news, container, false);

        io.fabric.sdk.android.Fabric.with(getContext(), new com.crashlytics.android.Crashlytics());

        newsMenu = view.findViewById(R.id.news_menu);
        reloadButton = view.findViewById(R.id.btn_reload);
        failLayout = view.findViewById(R.id.network_fail_layout);
        contentLayout = view.findViewById(R.id.network_call_layout);
        progressBar = view.findViewById(R.id.loading);



        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        newsMenu.setLayoutManager(linearLayoutManager);
        newsMenu.setItemAnimator(new DefaultItemAnimator());
        newsMenu.setHasFixedSize(true);
        adapter = new NewsMenuAdapter(getContext(),this);
        newsMenu.setAdapter(adapter);

        loadNews();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // The cast requires the host context to be an Activity.
        firebaseAnalytics.setCurrentScreen((Activity)context,"MainNews_Screen_View",null);
        Bundle bundle = new Bundle();
        bundle.putString("MainNews_Screen_View","MainNews_Screen_View");
        firebaseAnalytics.logEvent("MainNews_Screen_View",bundle);
    }

    /**
     * Position 0 always opens a HighlightNewsFragment; any other position opens a
     * CategoryNewsFragment that also gets the entry's title under NEWS_TITLE.
     */
    @Override
    public void onItemClick(Banner menu, int position) {

        Fragment selectedFragment;

        if (position == 0) {
            selectedFragment = new HighlightNewsFragment();
            Bundle args=new Bundle();
            args.putString("URL", menu.getAbsolute() + menu.getDescription());
            selectedFragment.setArguments(args);
        }

        else {
            selectedFragment = new CategoryNewsFragment();
            Bundle args=new Bundle();
            args.putString("URL", menu.getAbsolute() + menu.getDescription());
            args.putString("NEWS_TITLE", menu.getTitle());
            selectedFragment.setArguments(args);
        }

        // Plain commit throws if the fragment's state was already saved, unlike the commit
        // allowing state loss used for the reply in loadNews.
        getChildFragmentManager().beginTransaction().replace(R.id.news_frag, selectedFragment).commit();

    }

    /**
     * Indexes outside the loaded list are ignored: with five entries, position 5 does nothing,
     * while position 2 opens entry 2, colors its title red and every other title black.
     */
    public void selectItem(int position) {
        if(menuItems != null && menuItems.size() > position) {
            onItemClick(menuItems.get(position), position);
            int count = newsMenu.getAdapter().getItemCount();
            for(int i = 0; i < count; i++) {
                // Only holders currently laid out are found; off-screen positions give null, fail
                // the instanceof check and keep their previous color.
                RecyclerView.ViewHolder holder = newsMenu.findViewHolderForAdapterPosition(i);
                if(holder instanceof NewsMenuAdapter.MenuViewHolder) {
                    if(position == i) {
                        ((NewsMenuAdapter.MenuViewHolder) holder).getTitleText().setTextColor(getActivity().getResources().getColor(R.color.color_red700));
                    } else {
                        ((NewsMenuAdapter.MenuViewHolder) holder).getTitleText().setTextColor(getActivity().getResources().getColor(R.color.color_black));
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // loadNews does its own connectivity check; the second check here only chooses which toast
        // to show.
        if(view.getId() == R.id.btn_reload){
            loadNews();

            if(NetworkUtils.isNetworkAvailable()) {
                Toast.makeText(getContext(), "Reloading the News", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(getContext(), "No Internet Connection !!", Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload button responds only after the first resume, since its listener is set here
        // rather than in onCreateView.
        reloadButton.setOnClickListener(this);
    }
}
