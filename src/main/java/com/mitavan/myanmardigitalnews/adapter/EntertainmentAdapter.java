/*
 * RecyclerView adapter that shows only the title of each NewsItem in an item_entertainment row.
 * Unlike the other news adapters here, it takes no context or language and has no click handling.
 */
package com.mitavan.myanmardigitalnews.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.data.model.NewsItem;

import java.util.List;

public class EntertainmentAdapter extends RecyclerView.Adapter {
  /**
   * Package-visible and null until setItems; getItemCount treats null as an empty list.
   */
  List<NewsItem> items;

  @Override public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  public EntertainmentHolder createHolder(ViewGroup parent, int viewType) {
    // parent.getContext() supplies the inflater, so the adapter needs no stored context.
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_entertainment, parent, false);
    return new EntertainmentHolder(view);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindHolder((EntertainmentHolder) holder, position);
  }

  public void bindHolder(EntertainmentHolder holder, int position) {
    // Reads straight from the current list, so position must be valid for the list the adapter was
    // last notified about.
    holder.title.setText(items.get(position).getTitle());
  }

  /**
   * Does not notify the adapter; the caller refreshes it.
   */
  public void setItems(List<NewsItem> items) {
    this.items = items;
  }

  public class EntertainmentHolder extends RecyclerView.ViewHolder {
    LinearLayout container;
    TextView title;

    public EntertainmentHolder(View itemView) {
      super(itemView);
      container = itemView.findViewById(R.id.layout_entertainment);
      title = itemView.findViewById(R.id.text_title);
    }
  }
}
