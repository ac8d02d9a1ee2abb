/*
 * RecyclerView adapter for news rows with a title, an optional date and time, and an image loaded
 * by Glide. The layout is fixed at construction: view type 0 uses news_grid_item, and types 1 and
 * 2 use news_vertical_item; all three bind the same way. Tapping a row opens NewsDetailActivity
 * with the language from setLang and the item's nid. setItems replaces the list and refreshes
 * every row.
 */
package com.mitavan.myanmardigitalnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.activities.NewsDetailActivity;
import com.mitavan.myanmardigitalnews.data.model.NewsItem;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  /**
   * Starts empty so that getItemCount works before setItems; setItems then replaces this reference
   * with the caller's list.
   */
  private List<NewsItem> items = new ArrayList<>();
  /**
   * Chosen once in the constructor and used for every row; it is separate from the viewType
   * argument that RecyclerView passes to onCreateViewHolder.
   */
  private int viewType;
  private String lang;

  public NewsAdapter(Context context, int viewType) {
    this.context = context;
    this.viewType = viewType;
  }

  @Override public int getItemCount() {
    return items.size();
  }

  public String setLang(String lang) {
    this.lang = lang;
    return lang;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    NewsHolder viewHolder = (NewsHolder) holder;
    // Types 0, 1 and 2 bind identically; any other value binds nothing.
    if (viewType == 0) {
      bindItem(position, viewHolder);
    } else if (viewType == 1) {
      bindItem(position, viewHolder);
    } else if (viewType == 2) {
      bindItem(position, viewHolder);
    }
  }

  private void bindItem(int position, NewsHolder viewHolder) {
    String created = items.get(position).getCreated();
    String date = null, time = null;
    // the created value holds "date-time"
    if (created != null && !created.trim().isEmpty()) {
      // Example: "A-B" gives date A and time B; "A-B-C" still gives A and B and drops C; a value
      // with no '-' splits into one part and hides both views.
      String[] split = created.split("-");
      if (split.length > 1) {
        // date -> success
        date = split[0];
        time = split[1];
      }
    }

    // The two views are shown or hidden together. VISIBLE is set explicitly because a recycled row
    // may have been hidden by an earlier item.
    if (date != null && !date.isEmpty()) {
      // date -> success
      viewHolder.dateView.setText(date);
      viewHolder.timeView.setText(time);

      viewHolder.dateView.setVisibility(View.VISIBLE);
      viewHolder.timeView.setVisibility(View.VISIBLE);
    } else {
      // date -> fail
      viewHolder.dateView.setVisibility(View.GONE);
      viewHolder.timeView.setVisibility(View.GONE);
    }

    viewHolder.titleView.setText(items.get(position).getTitle());

    // The same grey colour fills the image while it loads and after a failed load.
    RequestOptions options = new RequestOptions();
    options.placeholder(R.color.color_grey300);
    options.error(R.color.color_grey300);
    String image = items.get(position).getImage();
    // Rows with no image start no Glide load; a recycled row drops its earlier picture.
    if (image != null && !image.isEmpty()) {
      Glide.with(context).load(items.get(position).getImage()).apply(options).into(viewHolder.imageView);
    } else {
      Glide.with(context).clear(viewHolder.imageView);
    }
  }

  /**
   * Uses the adapter's own viewType field rather than the parameter; types 1 and 2 share the
   * vertical layout, and any other value returns null.
   */
  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;
    if (this.viewType == 0) {
      view = LayoutInflater.from(context).inflate(R.layout.news_grid_item, parent, false);
      return new NewsHolder(view);
    } else if (this.viewType == 1) {
      view = LayoutInflater.from(context).inflate(R.layout.news_vertical_item, parent, false);
      return new NewsHolder(view);
    } else if (this.viewType == 2) {
      view = LayoutInflater.from(context).inflate(R.layout.news_vertical_item, parent, false);
      return new NewsHolder(view);
    }
    return null;
  }

  public void setItems(List<NewsItem> items) {
    this.items = items;
    this.notifyDataSetChanged();
  }

  /**
   * Looks up the same five ids in whichever layout was inflated.
   */
  public class NewsHolder extends RecyclerView.ViewHolder {
    TextView categoryView;
    TextView titleView;
    TextView dateView;
    TextView timeView;
    ImageView imageView;

    public NewsHolder(View view) {
      super(view);
      dateView = view.findViewById(R.id.lb_date);
      timeView = view.findViewById(R.id.lb_time);
      titleView = view.findViewById(R.id.news_title);
      categoryView = view.findViewById(R.id.news_category);
      imageView = view.findViewById(R.id.news_image);

      // Set once per holder. The listener reads getAdapterPosition and lang at tap time, so after
      // recycling it opens whichever item the row currently shows.
      view.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Intent intent = new Intent(context, NewsDetailActivity.class);
          Bundle bundle = new Bundle();
          bundle.putString("lang", lang);
          bundle.putString("nid", items.get(getAdapterPosition()).getNid());
          intent.putExtras(bundle);
          context.startActivity(intent);
        }
      });
    }
  }
}
