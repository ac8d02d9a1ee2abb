/*
 * Shows one page of a three-page news flipboard. newInstance stores a page position in the
 * arguments. onCreateView reads that position, loads a JSON list of NewsItem saved under
 * "FLIPBOARD_NEWS" in AppPreferences, and splits it into the first four items, the next four and
 * the rest. It then binds the slice for its position to a NewsAdapter with a matching layout
 * manager.
 */
package com.mitavan.myanmardigitalnews.fragment.news;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.adapter.NewsAdapter;
import com.mitavan.myanmardigitalnews.data.model.NewsItem;
import com.mitavan.myanmardigitalnews.utils.AppPreferences;
import com.mitavan.myanmardigitalnews.widget.GridSpacingItemDecoration;
import com.mitavan.myanmardigitalnews.widget.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FlipboardFragment extends Fragment {

    private RecyclerView recyclerView;

    /**
     * Use this factory rather than the constructor, because onCreateView reads "position" from the
     * arguments and would fail if no arguments were set.
     */
    public static FlipboardFragment newInstance(int position) {
        FlipboardFragment f = new FlipboardFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first_flipboard, container, false);
        Fabric.with(getContext(), new Crashlytics());

        // RecyclerView
        recyclerView = (RecyclerView) view.findViewById(R.id.fliboard_recycler);

        // Expected to be 0, 1 or 2, the only values the switch below handles.
        int position = getArguments().getInt("position");

        //Initiate NewsAdapter with 'position'
        NewsAdapter newsAdapter = new NewsAdapter(getContext(), position);
        recyclerView.setAdapter(newsAdapter);

        // Use Myanmar language in the adapter
        newsAdapter.setLang("my");

        // Pick up News List; an empty list until one has been saved
        String savedNewsJson = new AppPreferences(getContext()).getString("FLIPBOARD_NEWS", "[]");
        Type listType = new TypeToken<List<NewsItem>>() {}.getType();
        // A default Gson fills every matched field regardless of Expose. The "[]" default gives an
        // empty list, which leaves all three pages empty.
        List<NewsItem> flipboardNewsList = new Gson().fromJson(savedNewsJson, listType);

        List<NewsItem> row1NewsList = new ArrayList<>();
        List<NewsItem> row2NewsList = new ArrayList<>();
        List<NewsItem> row3NewsList = new ArrayList<>();
        List<NewsItem> remainingNews = new ArrayList<>();

        // Split news into three categories to correspond to Layout View Type
        for (int i = 0; i < flipboardNewsList.size(); i++) {
            if (i < 4) {
                row1NewsList.add(flipboardNewsList.get(i));
            } else {
                remainingNews.add(flipboardNewsList.get(i));
            }
        }
        // Of the remainder, the first four go to row2 and the rest to row3. With 10 saved items,
        // row1 gets items 0–3, row2 gets 4–7 and row3 gets 8–9; with 6 items, row3 is empty.
        for (int j = 0; j < remainingNews.size(); j++) {
            if (j < 4) {
                row2NewsList.add(remainingNews.get(j));
            } else {
                row3NewsList.add(remainingNews.get(j));
            }
        }

        //Load recyclerView according to 'position'
        switch (position) {
            // Page 0 shows its at most four items in a two-column grid with spacing.
            case 0:
                GridLayoutManager gridLayoutManager =
                        new GridLayoutManager(getContext(), 2);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(10, 2));
                newsAdapter.setItems(row1NewsList);
                break;
            // Page 1 shows items five to eight in a vertical list spaced by 20.
            case 1:
                LinearLayoutManager linearLayoutManager =
                        new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.addItemDecoration(new SpaceItemDecoration(20));
                newsAdapter.setItems(row2NewsList);
                break;
            // Page 2 lists every item after the eighth; any other position gets no layout manager
            // and no items.
            case 2:
                LinearLayoutManager linearLayoutManager2 =
                        new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(linearLayoutManager2);
                recyclerView.addItemDecoration(new SpaceItemDecoration(20));
                newsAdapter.setItems(row3NewsList);
                break;
        }

        return view;
    }
}
