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

import c.l;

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

    private List<Banner> newsList;

    private RecyclerView newsMenu;
    private NewsMenuAdapter adapter;
    private RelativeLayout failLayout;
    private RelativeLayout contentLayout;
    private ProgressBar progressBar;
    private Button reloadButton;


    private void loadNews() {

        if (NetworkUtils.isNetworkAvailable()) {

            failLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);


            NewsApi api = ApiClient.createNewsService(NewsApi.class);
            final c.b_2<List<Banner>> call = api.getMenuItems("my");

            call.a(new c.d<List<Banner>>() {
                @Override
                public void a(c.b_2<List<Banner>> call, l<List<Banner>> response) {

                    if (response.a()) {

                        newsList = response.b();
                        progressBar.setVisibility(View.GONE);


                        contentLayout.setVisibility(View.VISIBLE);

                        if (newsList != null) {

                            adapter.setMenuItems(newsList);

                            HighlightNewsFragment highlightFragment = new HighlightNewsFragment();
                            Bundle args=new Bundle();
                            args.putString("URL", newsList.get(0).getAbsolute() + newsList.get(0).getDescription());
                            highlightFragment.g(args);

                            q().a().b(R.id.news_frag, highlightFragment).c();

                        }
                    }
                }

                @Override
                public void a(c.b_2<List<Banner>> call, Throwable t) {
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
        View views = inflater.inflate(R.layout.fragment_news, container, false);

        io.a.a.a.c_2.a(l(), new com.crashlytics.android.a_2());

        newsMenu = views.findViewById(R.id.news_menu);
        reloadButton = views.findViewById(R.id.btn_reload);
        failLayout = views.findViewById(R.id.network_fail_layout);
        contentLayout = views.findViewById(R.id.network_call_layout);
        progressBar = views.findViewById(R.id.loading);



        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(n(),LinearLayoutManager.HORIZONTAL,false);
        newsMenu.setLayoutManager(linearLayoutManager);
        newsMenu.setItemAnimator(new DefaultItemAnimator());
        newsMenu.setHasFixedSize(true);
        adapter = new NewsMenuAdapter(l(),this);
        newsMenu.setAdapter(adapter);

        loadNews();

        return views;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.setCurrentScreen((Activity)context,"MainNews_Screen_View",null);
        Bundle bundle = new Bundle();
        bundle.putString("MainNews_Screen_View","MainNews_Screen_View");
        firebaseAnalytics.logEvent("MainNews_Screen_View",bundle);
    }

    @Override
    public void onItemClick(Banner menu, int position) {

        Fragment selectedFragment;

        if (position == 0) {
            selectedFragment = new HighlightNewsFragment();
            Bundle args=new Bundle();
            args.putString("URL", menu.getAbsolute() + menu.getDescription());
            selectedFragment.g(args);
        }

        else {
            selectedFragment = new CategoryNewsFragment();
            Bundle args=new Bundle();
            args.putString("URL", menu.getAbsolute() + menu.getDescription());
            args.putString("NEWS_TITLE", menu.getTitle());
            selectedFragment.g(args);
        }

        q().a().b(R.id.news_frag, selectedFragment).c();

    }

    public void selectItem(int position) {
        if(newsList != null && newsList.size() > position) {
            onItemClick(newsList.get(position), position);
            int count = newsMenu.getAdapter().a();
            for(int i = 0; i < count; i++) {
                RecyclerView.ViewHolder view = newsMenu.b(i);
                if(view instanceof NewsMenuAdapter.MenuViewHolder) {
                    if(position == i) {
                        ((NewsMenuAdapter.MenuViewHolder) view).getTitleText().setTextColor(n().getResources().getColor(R.color.color_red700));
                    } else {
                        ((NewsMenuAdapter.MenuViewHolder) view).getTitleText().setTextColor(n().getResources().getColor(R.color.color_black));
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_reload){
            loadNews();

            if(NetworkUtils.isNetworkAvailable()) {
                Toast.makeText(l(), "Reloading the News", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(l(), "No Internet Connection !!", Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    public void w() {
        super.w();
        reloadButton.setOnClickListener(this);
    }
}
