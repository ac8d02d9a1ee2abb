/*
 * Shows video and news items in one of two row layouts, horizontal or vertical, chosen by
 * layoutType compared ignoring case. Each row shows the title, the first word of the category, the
 * date and time split from the created text and a Glide image. Where the layout has a play icon,
 * it appears only for items with video. addItems appends items, and a tap opens VdDetailActivity
 * or NewsDetailActivity with the item's nid.
 */
package com.mitavan.myanmardigitalnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.activities.NewsDetailActivity;
import com.mitavan.myanmardigitalnews.activities.VdDetailActivity;
import com.mitavan.myanmardigitalnews.data.model.NewsItem;
import com.mitavan.myanmardigitalnews.widget.AdjustableImageView;

import java.util.ArrayList;
import java.util.List;

public class VdNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<NewsItem> items;
    /**
     * layoutType is fixed at construction. VdMenuAdapter sets sourceUrl to section/subsection.
     * lang is passed on only when a vertical row opens NewsDetailActivity.
     */
    private String layoutType,sourceUrl,lang;
    /**
     * Holds the last inflated row and is reassigned each time onCreateViewHolder picks a layout.
     */
    private View itemView;

    public VdNewsAdapter(Context context,String layoutType) {
        this.context = context;
        this.layoutType = layoutType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(layoutType.equalsIgnoreCase("horizontal")){
            itemView = LayoutInflater.from(context).inflate(R.layout.vd_news_horizontal_item,parent,false);
        }else if(layoutType.equalsIgnoreCase("vertical")){
            itemView = LayoutInflater.from(context).inflate(R.layout.vd_news_vertical_item,parent,false);
        }
        return new VdNewsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VdNewsViewHolder viewHolder = (VdNewsViewHolder) holder;
        viewHolder.titleLabel.setText(items.get(position).getTitle());

        // Example: category "World News" shows "World", and a category with no space shows whole.
        String categoryWords[]= items.get(position).getCategory().split(" ");
        viewHolder.categoryLabel.setText(categoryWords[0]);

        // Example: "d1-t1" gives date "d1" and time "t1".
        String dateTime[] = items.get(position).getCreated().split("-");
        viewHolder.dateLabel.setText(dateTime[0]);
        viewHolder.timeLabel.setText(dateTime[1]);

        String video=items.get(position).getVideoEmbed();

        // the play icon only exists in some layouts and shows only for video items
        if(viewHolder.icon!=null){
            if(video != null && !video.trim().isEmpty()){
                viewHolder.icon.setVisibility(View.VISIBLE);
            }else{
                viewHolder.icon.setVisibility(View.GONE);
            }
        }
        // Loaded with no placeholder or error options, unlike the other news adapters.
        Glide.with(context).load(items.get(position).getImage()).into(viewHolder.image);
    }

    @Override
    public int getItemCount() {
        return items == null? 0 : items.size();
    }

    /**
     * Storing the path also rebinds every row.
     */
    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
        notifyDataSetChanged();
    }

    public void addItems(List<NewsItem> newsItems) {
        // A null batch is ignored. The first batch creates the list, and later batches are
        // appended, duplicates included.
        if(newsItems == null){
            return;
        }

        if(items == null){
            items = new ArrayList<>();
        }
        this.items.addAll(newsItems);
        notifyDataSetChanged();
    }

    public String setLang(String lang) {
        this.lang = lang;
        return lang;
    }

    public class VdNewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView dateLabel,timeLabel,titleLabel,categoryLabel;
        AdjustableImageView image;
        ImageView icon;

        public VdNewsViewHolder(View itemView) {
            super(itemView);

            dateLabel = (TextView) itemView.findViewById(R.id.lb_date);
            timeLabel = (TextView) itemView.findViewById(R.id.lb_time);
            titleLabel = (TextView) itemView.findViewById(R.id.news_title);
            categoryLabel = (TextView) itemView.findViewById(R.id.news_category);
            image = (AdjustableImageView) itemView.findViewById(R.id.news_image);
            // Null when the inflated layout has no view with this id, which the bind step checks.
            icon = itemView.findViewById(R.id.imageView8);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent intent;
            NewsItem newsItem;
            // Vertical rows choose the screen by content: a non-blank video embed opens
            // VdDetailActivity, otherwise NewsDetailActivity with the language.
            if (layoutType.equalsIgnoreCase("vertical")) {
                newsItem = items.get(getAdapterPosition());
                String video = newsItem.getVideoEmbed();
                if (video != null && !video.trim().isEmpty()) {
                    intent = new Intent(context, VdDetailActivity.class);
                } else {
                    intent = new Intent(context, NewsDetailActivity.class);
                    intent.putExtra("lang",lang);
                }
            } else if (layoutType.equalsIgnoreCase("horizontal")){
                newsItem = items.get(getAdapterPosition());
                intent = new Intent(context, VdDetailActivity.class);
            } else {
                return;
            }
            // Every screen started here receives the item's nid.
            intent.putExtra("nid", newsItem.getNid());
            context.startActivity(intent);
        }
    }
}
