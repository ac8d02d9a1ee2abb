/*
 * Shows a vertical list of news items. Each row has a title, an optional date and time taken from
 * the item's created text, and an image loaded by Glide. setItems supplies the list and addItems
 * grows it, and each change calls notifyDataSetChanged so RecyclerView rebinds every row. Tapping
 * a row opens NewsDetailActivity with the language given to setLang and the item's nid.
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

public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, so setItems shares the caller's list, and clearItems and addItems change
     * that same list. It stays null until setItems or addItems runs.
     */
    private List<NewsItem> items;
    private Context context;
    /**
     * Read when a row is tapped, not when it is bound, so a later setLang also applies to rows
     * already on screen.
     */
    private String lang;

    public NewsListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout params but attachToRoot is false, because RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.news_items,parent,false);
        return new NewsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        NewsViewHolder newsHolder = (NewsViewHolder) holder;
        String createData = items.get(position).getCreated();
        String date=null,time=null;

        // created holds date and time separated by "-"
        if(createData!= null && !createData.trim().isEmpty()) {
            // Example: "d1-t1" gives date "d1" and time "t1". "a-b-c" keeps only "a" and "b". Text
            // with no dash splits into one part, so both labels are hidden.
            String dateTime[] = createData.split("-");
            if(dateTime.length>1){
                date = dateTime[0];
                time = dateTime[1];
            }
        }
        // Both labels are set or hidden together, so a recycled row never keeps the previous
        // item's date or time.
        if(date != null && !date.isEmpty()) {
            newsHolder.dateLabel.setText(date);
            newsHolder.timeLabel.setText(time);
            newsHolder.dateLabel.setVisibility(View.VISIBLE);
            newsHolder.timeLabel.setVisibility(View.VISIBLE);
        }else{
            newsHolder.dateLabel.setVisibility(View.GONE);
            newsHolder.timeLabel.setVisibility(View.GONE);
        }

        newsHolder.titleLabel.setText(items.get(position).getTitle());

        RequestOptions options = new RequestOptions();
        options.placeholder(R.color.color_grey300);
        options.error(R.color.color_grey300);

        String imageUrl = items.get(position).getImage();
        // Glide loads only a non-empty url. The grey placeholder shows while loading and
        // the grey error colour shows if loading fails. A recycled row drops its earlier picture.
        if(imageUrl !=null && !imageUrl.isEmpty()){
            Glide.with(context)
                    .load(items.get(position).getImage())
                    .apply(options)
                    .into(newsHolder.image);
        }else{
            Glide.with(context).clear(newsHolder.image);
        }
        // A new listener is set on each bind, replacing the one from the row's earlier item, and
        // it captures the position bound now.
        newsHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent newsDetailIntent = new Intent(context, NewsDetailActivity.class);
                Bundle newsDetail = new Bundle();
                newsDetail.putString("lang",lang);
                newsDetail.putString("nid", items.get(position).getNid());
                newsDetailIntent.putExtras(newsDetail);
                context.startActivity(newsDetailIntent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns zero while items is null, so RecyclerView asks for no rows before any list is
        // set.
        return items == null ? 0: items.size();
    }

    /**
     * Returns the value it was given.
     */
    public String setLang(String lang) {
        this.lang = lang;
        return lang;
    }

    public void setItems(List<NewsItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void clearItems(){
        // Does nothing when no list was ever set; otherwise it empties the stored list in place
        // and rebinds.
        if(items !=null) {
            this.items.clear();
            notifyDataSetChanged();
        }
    }

    public void addItems(List<NewsItem> items) {
        // A null batch is ignored. The first batch creates a new list, and later batches are
        // appended after the existing rows, duplicates included.
        if(items==null){
            return;
        }
        if(this.items==null){
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder{

        private TextView titleLabel,dateLabel,timeLabel;
        private ImageView image;

        public NewsViewHolder(View itemView) {
            super(itemView);
            titleLabel = (TextView) itemView.findViewById(R.id.news_title_label);
            dateLabel = (TextView) itemView.findViewById(R.id.news_date_label);
            timeLabel = (TextView) itemView.findViewById(R.id.news_time_label);
            image = (ImageView) itemView.findViewById(R.id.news_image);

        }
    }
}
