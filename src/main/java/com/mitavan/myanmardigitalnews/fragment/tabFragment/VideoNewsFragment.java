/*
 * Shows the video menu items returned for the "my" request as a vertical list, switching between
 * the list with a spinner and a fail layout with a reload button. onCreateView binds the views,
 * sets up the list and wires the reload button before any load runs, because loadVideos uses those
 * views. A load starts in one of three ways: from onCreateView when the page is already visible,
 * from setUserVisibleHint once the view exists, or from the reload button. Attaching the fragment
 * logs a screen view to Firebase Analytics.
 */
package com.mitavan.myanmardigitalnews.fragment.tabFragment;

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
import android.widget.RelativeLayout;

import retrofit2.Response;

import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.adapter.VdMenuAdapter;
import com.mitavan.myanmardigitalnews.utils.NetworkUtils;
import com.mitavan.myanmardigitalnews.data.model.VideoMenuItem;
import com.mitavan.myanmardigitalnews.network.ApiClient;
import com.mitavan.myanmardigitalnews.network.NewsApi;
import com.mitavan.myanmardigitalnews.widget.SpaceItemDecoration;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class VideoNewsFragment extends Fragment implements View.OnClickListener {


    /**
     * rootView stays null until onCreateView runs, and setUserVisibleHint uses it as the sign that
     * the views are bound.
     */
    private View rootView;
    private RecyclerView videoList;
    private RelativeLayout networkFailLayout;
    private Button reloadButton;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_video, container, false);

        // This must come before the list setup below and before any load, since all of them use
        // the fields it fills.
        bindViews();
        io.fabric.sdk.android.Fabric.with(getContext(), new com.crashlytics.android.Crashlytics());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        videoList.setLayoutManager(linearLayoutManager);
        videoList.addItemDecoration(new SpaceItemDecoration(40));
        // The list does not take part in nested scrolling, so an enclosing scrolling parent
        // handles the scroll.
        videoList.setNestedScrollingEnabled(false);
        reloadButton.setOnClickListener(this);
        // A page made visible before its view existed loads now.
        if (getUserVisibleHint()) {
            loadVideos();
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // The cast requires the host context to be an Activity. This runs on every attach, logging
        // the screen and one VideoNews_View event whose bundle uses that name as both key and
        // value.
        firebaseAnalytics.setCurrentScreen((Activity) context, "VideoNews_View", null);
        Bundle bundle = new Bundle();
        bundle.putString("VideoNews_View", "VideoNews_View");
        firebaseAnalytics.logEvent("VideoNews_View", bundle);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This reloads on every call with true once the view exists, so the list is fetched again
        // each time; loadVideos needs bindViews to have run first.
        if (isVisibleToUser && rootView != null) {
            loadVideos();
        }
    }

    /**
     * When offline or when the request fails, only the fail layout with its reload button shows.
     * When online, the list and spinner show while the "my" menu items are requested.
     */
    private void loadVideos() {
        // Being offline, a failed call and a non-2xx reply all end with the same three
        // visibilities: fail layout shown, list and spinner hidden.
        if (NetworkUtils.isNetworkAvailable()) {
            networkFailLayout.setVisibility(View.GONE);
            videoList.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // Each load builds a new service and call. Loads started close together can overlap,
            // and each callback writes to the same views.
            NewsApi apiService =
                    ApiClient.createNewsService(NewsApi.class);

            retrofit2.Call<List<VideoMenuItem>> call = apiService.getVideoMenuItems("my");

            call.enqueue(new retrofit2.Callback<List<VideoMenuItem>>() {
                @Override
                public void onResponse(retrofit2.Call<List<VideoMenuItem>> call, Response<List<VideoMenuItem>> response) {
                    // A non-2xx reply is passed to onFailure with a null Throwable, so it shows
                    // the fail layout like a failed call does.
                    if (response.isSuccessful()) {
                        progressBar.setVisibility(View.GONE);
                        List<VideoMenuItem> menuItems = response.body();
                        // On a null body the spinner hides, and the list stays visible with
                        // whatever adapter it held before.
                        if (menuItems != null) {
                            // Each successful load sets a new adapter, replacing any earlier one.
                            VdMenuAdapter adapter = new VdMenuAdapter(getActivity(), menuItems);
                            videoList.setAdapter(adapter);
                            adapter.setMenuItems(menuItems);
                        }

                    } else {
                        onFailure(call, null);
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<List<VideoMenuItem>> call, Throwable t) {
                    // The reload button inside this layout calls loadVideos again through onClick.
                    networkFailLayout.setVisibility(View.VISIBLE);
                    videoList.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            networkFailLayout.setVisibility(View.VISIBLE);
            videoList.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * This runs on each onCreateView, so the fields always point at the newest view.
     */
    private void bindViews() {
        videoList = rootView.findViewById(R.id.vd_menu_rv);
        networkFailLayout = rootView.findViewById(R.id.network_fail_layout);
        reloadButton = rootView.findViewById(R.id.btn_reload);
        progressBar = rootView.findViewById(R.id.progress_loading);
    }

    @Override
    public void onClick(View v) {
        // Only btn_reload is handled; clicks from views with other ids do nothing.
        switch (v.getId()) {
            case R.id.btn_reload:
                loadVideos();
                break;
        }
    }
}
