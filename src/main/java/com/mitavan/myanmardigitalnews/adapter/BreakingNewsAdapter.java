/*
 * RecyclerView adapter that lists breaking-news titles; tapping a title opens NewsDetailActivity
 * for that item. The caller supplies the list through setItems, which refreshes the view, and the
 * language through setLang. The language is read at tap time and sent with the item's nid in the
 * launch bundle.
 */
package com.mitavan.myanmardigitalnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.activities.NewsDetailActivity;
import com.mitavan.myanmardigitalnews.data.model.NewsItem;

import java.util.List;

public class BreakingNewsAdapter extends RecyclerView.Adapter {

  /**
   * Null until setItems is called; getItemCount then reports zero rows.
   */
  private List<NewsItem> items;
  /**
   * Read when a title is tapped, not when it is bound, so a later setLang also applies to rows
   * already on screen.
   */
  private String lang;
  private Context context;

  public BreakingNewsAdapter(Context context) {
    this.context = context;
  }

  @Override public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  public BreakingNewsHolder createHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_breaking_news, parent, false);
    return new BreakingNewsHolder(view);
  }

  /**
   * Returns the value it stores, so a caller can set it and use it in one expression.
   */
  public String setLang(String lang) {
    this.lang = lang;
    return lang;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindHolder((BreakingNewsHolder) holder, position);
  }

  public void bindHolder(BreakingNewsHolder holder, int position) {
    NewsItem newsItem = items.get(position);
    holder.title.setText(newsItem.getTitle());
    // Each bind replaces the listener, so a recycled row always opens the item it currently shows.
    holder.title.setOnClickListener(v -> {
      openDetail(newsItem, v);
    });
  }

  private void openDetail(NewsItem newsItem, View v) {
    // The constructor's context is used both to inflate rows and to start the detail screen; the
    // language and news id travel under the keys "lang" and "nid".
    Intent intent = new Intent(context, NewsDetailActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("lang", lang);
    bundle.putString("nid", newsItem.getNid());
    intent.putExtras(bundle);
    context.startActivity(intent);
  }

  public void setItems(List<NewsItem> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  public class BreakingNewsHolder extends RecyclerView.ViewHolder {
    private TextView title;
    private LinearLayout container;

    public BreakingNewsHolder(View itemView) {
      super(itemView);
      title = itemView.findViewById(R.id.text_breaking_news);
      container = itemView.findViewById(R.id.news_layout);
    }
  }
}
