/*
 * News article read from JSON by Gson, with every field kept as a string, even the created date.
 * FlipboardFragment parses a stored list of these and splits it across its pages.
 */
package com.mitavan.myanmardigitalnews.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewsItem {

    @SerializedName("related_article")
    @Expose
    private String relatedArticle;

    /**
     * Unlike most fields this one has no Expose, so a Gson configured to require Expose leaves it
     * null; the plain Gson in FlipboardFragment still fills it.
     */
    @SerializedName("nid")
    private String nid;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("created")
    @Expose
    private String created;

    @SerializedName("field_news_category")
    @Expose
    private String category;

    /**
     * Also has no Expose, so it behaves the same way as nid under such a Gson.
     */
    @SerializedName("field_regional")
    private String regional;

    @SerializedName("field_image")
    @Expose
    private String image;

    @SerializedName("field_video_embed")
    @Expose
    private String videoEmbed;

    @SerializedName("body")
    @Expose
    private String body;

    public String getRelatedArticle() {
        return relatedArticle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoEmbed() {
        return videoEmbed;
    }

    public String getBody() {
        return body;
    }

    public String getRegional() {
        return regional;
    }

    public String getCategory() {
        return category;
    }

    public String getCreated() {
        return created;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getNid() {
        return nid;
    }
}
