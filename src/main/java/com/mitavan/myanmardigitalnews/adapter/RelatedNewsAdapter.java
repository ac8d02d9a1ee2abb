/*
 * Shows related news rows with a title, an optional date and time, an optional category and a
 * Glide image, using the same date split and image rules as the main news list. setItems replaces
 * the list and rebinds every row. Tapping a row opens NewsDetailActivity with the language from
 * setLang and the item's nid.
 */
package com.mitavan.myanmardigitalnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.activities.NewsDetailActivity;
import com.mitavan.myanmardigitalnews.data.model.NewsItem;
import com.mitavan.myanmardigitalnews.widget.AdjustableImageView;

import java.util.List;

import org.mmtextview.components.MMTextView;

public class RelatedNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Null until setItems runs, and getItemCount reports 0 until then. The list is kept by
     * reference, not copied.
     */
    private List<NewsItem> items;
    /**
     * Read at tap time, so a setLang call after binding still applies to rows on screen.
     */
    private String lang;

    public RelatedNewsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.related_news,parent,false);
        return new RelatedNewsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RelatedNewsViewHolder newsHolder = (RelatedNewsViewHolder) holder;
        String createData = items.get(position).getCreated();
        String date=null,time=null;

        // created holds date and time separated by "-"
        if(createData!= null && !createData.trim().isEmpty()) {
            // Example: "d1-t1" shows "d1" and "t1". "d1" alone splits into one part and hides both
            // labels. "a-b-c" shows "a" and "b".
            String dateTime[] = createData.split("-");
            if(dateTime.length>1){
                date = dateTime[0];
                time = dateTime[1];
            }
        }
        // Date and time are set or hidden together, so a recycled row does not keep an earlier
        // item's values.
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

        String category = items.get(position).getCategory();
        // A null or empty category hides the label, so a recycled row shows no gap and no earlier
        // category.
        if(category != null && !category.isEmpty()) {
            newsHolder.categoryLabel.setText(category);
            newsHolder.categoryLabel.setVisibility(View.VISIBLE);
        }else{
            newsHolder.categoryLabel.setVisibility(View.GONE);
        }

        // Each bind replaces the row's listener and captures the position bound now.
        newsHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent newsDetailIntent = new Intent(context, NewsDetailActivity.class);
                Bundle newsDetail = new Bundle();
                newsDetail.putString("lang",lang);
                newsDetail.putString("nid",items.get(position).getNid());
                newsDetailIntent.putExtras(newsDetail);
                context.startActivity(newsDetailIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public String setLang(String lang) {
        this.lang = lang;
        return lang;
    }

    public void setItems(List<NewsItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public class RelatedNewsViewHolder extends RecyclerView.ViewHolder{

        AdjustableImageView image;
        /**
         * The casts below require the related_news layout to declare these views as MMTextView and
         * AdjustableImageView. Any other type throws ClassCastException when the holder is built.
         */
        MMTextView titleLabel,categoryLabel,dateLabel,timeLabel;

        public RelatedNewsViewHolder(View itemView) {
            super(itemView);
            image = (AdjustableImageView) itemView.findViewById(R.id.news_image);
            dateLabel =  (MMTextView) itemView.findViewById(R.id.lb_date);
            timeLabel = (MMTextView) itemView.findViewById(R.id.lb_time);
            categoryLabel = (MMTextView) itemView.findViewById(R.id.news_category);
            titleLabel = (MMTextView) itemView.findViewById(R.id.news_title);

        }
    }
}
