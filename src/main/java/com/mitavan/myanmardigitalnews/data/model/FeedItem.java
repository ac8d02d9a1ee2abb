/*
 * Mutable feed entry holding a headline, a publish date and a URL, set through setters;
 * NewsPageData groups these into lists. The fields are package-private, so classes in this package
 * can touch them directly.
 */
package com.mitavan.myanmardigitalnews.data.model;

import java.util.Date;

public class FeedItem {
    String headline;
    Date publishDate;
    String url;

    public Date getPublishDate() {
        return publishDate;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
