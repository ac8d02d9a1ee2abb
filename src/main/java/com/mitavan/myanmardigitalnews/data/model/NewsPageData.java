/*
 * Pairs a list of FeedItem entries with a list of Bitmap images for one news page. The setters
 * keep the caller's list references, so later changes by the caller show through the getters.
 */
package com.mitavan.myanmardigitalnews.data.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class NewsPageData {

    private ArrayList<FeedItem> newsList;
    private ArrayList<Bitmap> images;

    public ArrayList<Bitmap> getImages() {
        return images;
    }

    public void setImages(ArrayList<Bitmap> images) {
        this.images = images;
    }

    public ArrayList<FeedItem> getNewsList() {
        return newsList;
    }

    public void setNewsList(ArrayList<FeedItem> newsList) {
        this.newsList = newsList;
    }

}
