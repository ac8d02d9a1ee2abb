/*
 * Declares the Retrofit endpoints of the news service. Relative paths resolve against the base URL
 * set in ApiClient, placeholders such as {lang} are filled from the @Path arguments, and every
 * fixed path asks for JSON through _format=json.
 */
package com.mitavan.myanmardigitalnews.network;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

import com.mitavan.myanmardigitalnews.data.model.AdConfig;
import com.mitavan.myanmardigitalnews.data.model.Banner;
import com.mitavan.myanmardigitalnews.data.model.NewsItem;
import com.mitavan.myanmardigitalnews.data.model.VideoMenuItem;

import java.util.List;

public interface NewsApi {

    @GET("{lang}/api/menu_items/app-menu?_format=json")
    retrofit2.Call<List<Banner>> getMenuItems(@Path("lang") String lang);

    @GET("{lang}/api/news/{nid}?_format=json")
    retrofit2.Call<List<NewsItem>> getNewsArticle(@Path("lang") String lang, @Path("nid") String nid);

    @GET("{lang}/api/breaking-news?_format=json")
    retrofit2.Call<List<NewsItem>> getBreakingNews(@Path("lang") String lang);

    @GET("{lang}/api/flipbook?_format=json")
    retrofit2.Call<List<NewsItem>> getFlipbook(@Path("lang") String lang);

    @GET("en/api/app-ads?_format=json")
    retrofit2.Call<List<AdConfig>> getAppAds();

    @GET
    retrofit2.Call<List<NewsItem>> fetchArticlesByUrl(@Url String url);

    @GET
    retrofit2.Call<List<NewsItem>> fetchNewsByUrl(@Url String url);

    /**
     * The leading slash resolves from the host root rather than under the base URL's path; for a
     * base URL that ends at the host, both lead to the same place.
     */
    @GET("/{lang}/api/menu_items/app-video-menu?_format=json")
    retrofit2.Call<List<VideoMenuItem>> getVideoMenuItems(@Path("lang") String lang);

    @GET("{lang}/api/related/news/{related_article}?_format=json")
    retrofit2.Call<List<NewsItem>> getRelatedNews(
            @Path("lang") String language, @Path("related_article") String relatedArticle);

    @GET("my/api/related/news/{related_article}?_format=json")
    retrofit2.Call<List<NewsItem>> getMyanmarRelatedNews(
            @Path("related_article") String relatedArticle);

    @GET("my/api/video/{related_article}?_format=json")
    retrofit2.Call<List<NewsItem>> getMyanmarVideos(
            @Path("related_article") String relatedArticle);

}
