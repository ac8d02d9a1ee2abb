/*
 * Feeds a ViewPager with highlight pages, one per news item, each showing title, date, time,
 * category, region and a Glide image. instantiateItem builds each page, adds it to the pager and
 * returns the view as its own key. isViewFromObject therefore compares by identity, and
 * destroyItem removes that same view. Tapping a page's card opens NewsDetailActivity with the
 * item's nid, the language and the fields the page displays.
 */
package com.mitavan.myanmardigitalnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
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

public class NewsSliderAdapter extends PagerAdapter{

    /**
     * Starts empty, so getCount is 0 until setItems supplies a list. setItems keeps the given list
     * by reference.
     */
    List<NewsItem> items = new ArrayList<>();
    Context context;
    /**
     * dateTimeParts is one field shared by all pages, and each instantiateItem call overwrites it.
     */
    String lang,dateTimeParts[];
    public NewsSliderAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with no parent. The pager receives the view further down in this method.
        View sliderItemView = LayoutInflater.from(context).
                inflate(R.layout.news_slider_item,null);

        ImageView image = sliderItemView.findViewById(R.id.highlight_news_image);
        TextView title = sliderItemView.findViewById(R.id.highlight_news_title);
        TextView region = sliderItemView.findViewById(R.id.highlight_news_region);
        TextView category = sliderItemView.findViewById(R.id.highlight_news_category);
        TextView date = sliderItemView.findViewById(R.id.highlight_news_date);
        TextView time = sliderItemView.findViewById(R.id.highlight_news_time);
        CardView slideCard = sliderItemView.findViewById(R.id.slide_card);

        title.setText(items.get(position).getTitle());
        // Example: "d1-t1" splits into "d1" for the date label and "t1" for the time label. Any
        // part after a second dash is not shown.
        dateTimeParts = items.get(position).getCreated().split("-");
        // keep this page's own date and time for the click handler
        final String[] itemDateTimeParts = dateTimeParts;
        date.setText(dateTimeParts[0]);
        time.setText(dateTimeParts[1]);
        category.setText(items.get(position).getCategory());
        region.setText(items.get(position).getRegional());

        RequestOptions options = new RequestOptions();
        options.error(R.color.color_grey300);
        options.placeholder(R.color.color_grey300);
        Glide.with(context)
                .load(items.get(position).getImage())
                .apply(options)
                .into(image);
        // Besides nid and the language read at tap time, the bundle carries the page's date, time,
        // image, body, title and category.
        slideCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent newsDetailIntent = new Intent(context, NewsDetailActivity.class);
                Bundle newsDetail = new Bundle();
                newsDetail.putString("lang",lang);
                newsDetail.putString("nid", items.get(position).getNid());
                newsDetail.putString("date",itemDateTimeParts[0]);
                newsDetail.putString("time",itemDateTimeParts[1]);
                newsDetail.putString("image",items.get(position).getImage());
                newsDetail.putString("body",items.get(position).getBody());
                newsDetail.putString("title",items.get(position).getTitle());
                newsDetail.putString("category",items.get(position).getCategory());
                newsDetailIntent.putExtras(newsDetail);
                context.startActivity(newsDetailIntent);
            }
        });

        ((ViewPager) container).addView(sliderItemView, 0);
        return sliderItemView;
    }

    /**
     * Returns the value it was given. Pages read it when tapped, so a later call also reaches
     * pages already built.
     */
    public String setLang(String lang) {
        this.lang = lang;
        return lang;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    public void setItems(List<NewsItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
