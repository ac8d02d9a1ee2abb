package com.mitavan.myanmardigitalnews.network;

import c.b.f;
import c.b.s;
import c.b.x;

import com.mitavan.myanmardigitalnews.data.model.AdConfig;
import com.mitavan.myanmardigitalnews.data.model.Banner;
import com.mitavan.myanmardigitalnews.data.model.NewsItem;
import com.mitavan.myanmardigitalnews.data.model.VideoMenuItem;

import java.util.List;

public interface NewsApi {

    @f(a = "{lang}/api/menu_items/app-menu?_format=json")
    c.b_2<List<Banner>> getMenuItems(@s(a = "lang") String lang);

    @f(a = "{lang}/api/news/{nid}?_format=json")
    c.b_2<List<NewsItem>> getNewsArticle(@s(a = "lang") String lang, @s(a = "nid") String nid);

    @f(a = "{lang}/api/breaking-news?_format=json")
    c.b_2<List<NewsItem>> getBreakingNews(@s(a = "lang") String lang);

    @f(a = "{lang}/api/flipbook?_format=json")
    c.b_2<List<NewsItem>> getFlipbook(@s(a = "lang") String lang);

    @f(a = "en/api/app-ads?_format=json")
    c.b_2<List<AdConfig>> getAppAds();

    @f
    c.b_2<List<NewsItem>> fetchArticlesByUrl(@x String url);

    @f
    c.b_2<List<NewsItem>> fetchNewsByUrl(@x String url);

    @f(a = "/{lang}/api/menu_items/app-video-menu?_format=json")
    c.b_2<List<VideoMenuItem>> getVideoMenuItems(@s(a = "lang") String lang);

    @f(a = "{lang}/api/related/news/{related_article}?_format=json")
    c.b_2<List<NewsItem>> getRelatedNews(
            @s(a = "lang") String language, @s(a = "related_article") String relatedArticle);

    @f(a = "my/api/related/news/{related_article}?_format=json")
    c.b_2<List<NewsItem>> getMyanmarRelatedNews(
            @s(a = "related_article") String relatedArticle);

    @f(a = "my/api/video/{related_article}?_format=json")
    c.b_2<List<NewsItem>> getMyanmarVideos(
            @s(a = "related_article") String relatedArticle);

}
