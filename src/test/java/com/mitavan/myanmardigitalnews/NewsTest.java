/*
 * Drives the app's news screens end to end under Robolectric against a local news server: the news
 * tab's menu with its highlight and category pages, breaking-news rotation, article detail, the
 * English news screen, and image recycling in the list adapters. Each test builds a fresh activity
 * and then waits on visible view state such as row counts, visibility and toast text, because
 * every load finishes asynchronously. Failed requests are simulated with failRequests and undone
 * with proxyTo(server.port()), while setOnline switches the offline path that reload buttons take.
 * The main field is set by newsTab, so later checks read started intents and strings from that
 * activity.
 */
package com.mitavan.myanmardigitalnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitavan.myanmardigitalnews.activities.EnglishNewsActivity;
import com.mitavan.myanmardigitalnews.activities.FlipboardViewActivity;
import com.mitavan.myanmardigitalnews.activities.MainActivity;
import com.mitavan.myanmardigitalnews.activities.NewsDetailActivity;
import com.mitavan.myanmardigitalnews.activities.WebViewActivity;
import com.mitavan.myanmardigitalnews.adapter.BreakingNewsAdapter;
import com.mitavan.myanmardigitalnews.adapter.NewsAdapter;
import com.mitavan.myanmardigitalnews.adapter.NewsListAdapter;
import com.mitavan.myanmardigitalnews.adapter.RelatedNewsAdapter;
import com.mitavan.myanmardigitalnews.data.model.Banner;
import com.mitavan.myanmardigitalnews.data.model.NewsItem;
import com.mitavan.myanmardigitalnews.fragment.news.CategoryNewsFragment;
import com.mitavan.myanmardigitalnews.fragment.news.HighlightNewsFragment;
import com.mitavan.myanmardigitalnews.fragment.tabFragment.NewsFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NewsTest extends AppTestBase {

    /**
     * Activity built by the most recent newsTab call; it is only meaningful after newsTab has run,
     * and each call replaces it.
     */
    private MainActivity main;

    /**
     * Builds and sets up a new MainActivity, keeps it in main, and returns the first NewsFragment
     * its fragment manager holds. A test that calls this twice keeps only the second activity in
     * main. If setup attaches no NewsFragment, the test fails with an AssertionError.
     */
    private NewsFragment newsTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsFragment) {
                return (NewsFragment) f;
            }
        }
        throw new AssertionError("no news tab");
    }

    /**
     * Returns the child fragment placed in the tab's news_frag container, where the tab swaps
     * between the highlight page and a category page; null until something is placed there.
     */
    private static Fragment shown(NewsFragment news) {
        return news.getChildFragmentManager().findFragmentById(R.id.news_frag);
    }

    /**
     * Scrolls to the last adapter position so the list's end-of-list paging fires, then lays out
     * and idles so the scroll takes effect. The list must already have an adapter with items,
     * because with zero items the position would be -1.
     */
    private static void scrollToEnd(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.requestLayout();
        idleFor(50);
    }

    /**
     * Opens the news tab and blocks until the highlight page is the shown child and its highlight
     * list has rows. This is the starting state most tests need before they click the menu or read
     * the page.
     */
    private NewsFragment newsTabWithHighlights() {
        NewsFragment news = newsTab();
        waitFor("highlights", () -> shown(news) instanceof HighlightNewsFragment
                && count(shown(news).getView(), R.id.highlight_news_recycler) > 0);
        return news;
    }

    /**
     * Menu position 1 is a category and position 0 is the highlight page; clicking between them
     * swaps the child fragment and moves the selection colour.
     */
    @Test
    public void newsTabShowsTheMenuAndSwitchesBetweenHighlightsAndCategories() {
        NewsFragment news = newsTabWithHighlights();
        View tab = news.getView();
        // The shared fixture's menu has three entries.
        assertEquals(3, count(tab, R.id.news_menu));
        RecyclerView menu = tab.findViewById(R.id.news_menu);
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The idle lets the fragment transaction and the menu re-bind run before anything is
        // checked.
        idleFor(50);
        assertTrue(shown(news) instanceof CategoryNewsFragment);
        // The clicked row's text takes the selected colour while row 0 turns opaque black, so only
        // one row is shown as selected at a time.
        assertEquals(0xFFD32F2F, ((TextView) menu.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.news_menu_item_textview)).getCurrentTextColor());
        assertEquals(0xFF000000, ((TextView) menu.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.news_menu_item_textview)).getCurrentTextColor());
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        idleFor(50);
        assertTrue(shown(news) instanceof HighlightNewsFragment);
    }

    /**
     * A failed first load must show the fail layout with the spinner hidden. A second activity
     * started offline must refuse reload with a toast, then reload for real once back online.
     */
    @Test
    public void newsTabFailedOrOfflineShowsFailLayoutAndReloadRetries() {
        failRequests();
        View failed = newsTab().getView();
        waitFor("fail layout", () -> failed.findViewById(R.id.network_fail_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, failed.findViewById(R.id.loading).getVisibility());
        // Routes requests back to the working server before the second activity is built, so only
        // the offline flag blocks it.
        proxyTo(server.port());
        setOnline(false);
        NewsFragment news = newsTab();
        View tab = news.getView();
        // Checked without waiting, because the offline path shows the fail layout during setup,
        // before any request is made.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.network_fail_layout).getVisibility());
        tab.findViewById(R.id.btn_reload).performClick();
        assertEquals("No Internet Connection !!", ShadowToast.getTextOfLatestToast());
        setOnline(true);
        tab.findViewById(R.id.btn_reload).performClick();
        assertEquals("Reloading the News", ShadowToast.getTextOfLatestToast());
        // Three menu rows after reload show that the retry went through the whole menu load again.
        waitFor("menu after reload", () -> count(tab, R.id.news_menu) == 3);
        assertEquals(View.GONE, tab.findViewById(R.id.network_fail_layout).getVisibility());
    }

    /**
     * The highlight page must show five slides with one indicator tab each, three highlight rows,
     * auto-advance, the flipbook and video menus, and routing of links from the newspaper web
     * view.
     */
    @Test
    public void highlightPageFillsSliderListsAndLinks() {
        View page = shown(newsTabWithHighlights()).getView();
        ViewPager slider = page.findViewById(R.id.auto_scroll_pager);
        assertEquals(5, slider.getAdapter().getCount());
        assertEquals(5, ((android.support.design.widget.TabLayout) page.findViewById(R.id.indicator)).getTabCount());
        assertEquals(3, count(page, R.id.highlight_news_recycler));
        // Waiting just over two seconds from slide 0 must advance the slider to index 1.
        idleFor(2100);
        assertEquals(1, slider.getCurrentItem());
        waitFor("flipbook and video menu", () -> count(page, R.id.recycler_view_flipboard) == 11
                && count(page, R.id.vd_menu_rv) == 2);
        assertEquals(View.VISIBLE, page.findViewById(R.id.text_video_news_title).getVisibility());

        WebView paper = page.findViewById(R.id.webview_newspaper);
        assertEquals("http://www.reader-portal.example/newspaper/public/android_home", shadowOf(paper).getLastLoadedUrl());
        // A download link goes out as an ACTION_VIEW intent; the paper link after it opens
        // WebViewActivity with a TITLE extra instead.
        shadowOf(paper).getWebViewClient().shouldOverrideUrlLoading(paper, "http://www.reader-portal.example/download/7");
        assertEquals(Intent.ACTION_VIEW, nextStarted(main).getAction());
        shadowOf(paper).getWebViewClient().shouldOverrideUrlLoading(paper, "http://www.reader-portal.example/paper/7");
        Intent web = nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("သတင်းစာ", web.getStringExtra("TITLE"));

        page.findViewById(R.id.text_flipboard_title).performClick();
        assertEquals(FlipboardViewActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /**
     * Five rows are two sponsors followed by three ordinary items. Page one shows ordinary items 1
     * to 3 at positions 2 to 4, the next page starts at 4, and the sponsors stay at positions 0
     * and 1.
     */
    @Test
    public void breakingNewsShowsSponsorsFirstAndRotatesTheRest() {
        View page = shown(newsTabWithHighlights()).getView();
        waitFor("breaking news", () -> count(page, R.id.recycler_view_breaking_news) == 5);
        List<String> first = titles((BreakingNewsAdapter) ((RecyclerView) page.findViewById(R.id.recycler_view_breaking_news)).getAdapter());
        assertEquals("(Sponsor) ကြော်ငြာ သတင်း A", first.get(0));
        assertEquals("(Sponsor) ကြော်ငြာ သတင်း B", first.get(1));
        assertEquals("ထူးခြားဖြစ်စဉ် 1", first.get(2));
        BreakingNewsAdapter adapter = (BreakingNewsAdapter) ((RecyclerView) page.findViewById(R.id.recycler_view_breaking_news)).getAdapter();
        waitFor("next breaking page", () -> titles(adapter).get(2).equals("ထူးခြားဖြစ်စဉ် 4"));
        assertEquals("(Sponsor) ကြော်ငြာ သတင်း A", titles(adapter).get(0));

        // A reload keeps one rotation: the page stays for its three seconds
        page.findViewById(R.id.btn_reload).performClick();
        // The reload must finish before the adapter is read, because the reload can leave a
        // different adapter instance on the list.
        waitForRequests();
        BreakingNewsAdapter reloaded = (BreakingNewsAdapter) ((RecyclerView) page.findViewById(R.id.recycler_view_breaking_news)).getAdapter();
        waitFor("page after reload", () -> titles(reloaded).get(2).equals("ထူးခြားဖြစ်စဉ် 7"));
        long shown = System.currentTimeMillis();
        waitFor("next page", () -> !titles(reloaded).get(2).equals("ထူးခြားဖြစ်စဉ် 7"));
        // A page that stays up longer than two seconds means only one rotation timer is running; a
        // leftover timer would flip the page early.
        assertTrue(System.currentTimeMillis() - shown > 2000);
    }

    /**
     * Serves a separate store that has an empty menu list and seven breaking articles. The tab
     * must show no menu rows, and a highlight page added by hand must list exactly six breaking
     * rows.
     */
    @Test
    public void anEmptyMenuAndSixSponsorsShowWithoutCrashing() throws Exception {
        // Builds the JSON by hand: articles b1 to b7, the first six with field_news_category 98
        // and b7 with x, all listed under the breaking-news path.
        StringBuilder store = new StringBuilder("{\"menus\":{\"my\":[]},\"videoMenus\":{},\"ads\":[],\"articles\":{");
        for (int i = 1; i <= 7; i++) {
            store.append(i > 1 ? "," : "").append("\"b").append(i).append("\":{\"title\":\"b").append(i)
                    .append("\",\"field_news_category\":\"").append(i < 7 ? "98" : "x").append("\"}");
        }
        store.append("},\"lists\":{\"/my/api/breaking-news\":[\"b1\",\"b2\",\"b3\",\"b4\",\"b5\",\"b6\",\"b7\"]}}");
        // The store goes to a temp file, and its parent directory is passed as the server's second
        // argument.
        java.io.File file = java.io.File.createTempFile("store", ".json");
        java.nio.file.Files.write(file.toPath(), store.toString().getBytes());
        newsserver.NewsServer odd = new newsserver.NewsServer(file, file.getParentFile());
        proxyTo(odd.port());
        // The finally stops the extra server even when an assertion fails.
        try {
            NewsFragment news = newsTab();
            waitForRequests();
            assertEquals(0, count(news.getView(), R.id.news_menu));
            // With no menu entries the tab shows no highlight page, so one is created with a URL
            // argument and added over the activity content with commitNow.
            HighlightNewsFragment highlights = new HighlightNewsFragment();
            Bundle args = new Bundle();
            args.putString("URL", "http://www.portal.example/my/api/category/highlight?_format=json");
            highlights.setArguments(args);
            main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, highlights).commitNow();
            waitFor("sponsors", () -> count(highlights.getView(), R.id.recycler_view_breaking_news) == 6);
        } finally {
            odd.stop();
        }
    }

    /**
     * Pauses the screen, starts a reload, lets answers arrive while replies stay queued, then
     * stops the screen. A menu reply handled after the stop must not throw; reaching the end is
     * the whole assertion.
     */
    @Test
    public void menuReplyAfterTheScreenStoppedIsTakenWithoutCrashing() {
        org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        waitForRequests();
        // Assumes the news tab is the first fragment the activity's manager holds.
        NewsFragment news = (NewsFragment) screen.get().getSupportFragmentManager().getFragments().get(0);
        screen.pause();
        ((android.view.ViewGroup) news.getView()).getChildAt(1).findViewById(R.id.btn_reload).performClick();
        waitForAnswersKeepingRepliesQueued();
        screen.stop();
        waitForRequests();
    }

    /**
     * Reads the adapter's private items field by reflection to get the bound titles in adapter
     * order. Any reflection failure is rethrown as an AssertionError, so a renamed field fails the
     * test plainly.
     */
    private static List<String> titles(BreakingNewsAdapter adapter) {
        try {
            Field items = BreakingNewsAdapter.class.getDeclaredField("items");
            items.setAccessible(true);
            List<String> titles = new ArrayList<>();
            for (Object item : (List<?>) items.get(adapter)) {
                titles.add(((com.mitavan.myanmardigitalnews.data.model.NewsItem) item).getTitle());
            }
            return titles;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The first page gives ten rows, and a failed next-page load shows retry with the server error
     * text. Retrying against the restored server adds a short page of two rows (12 in total),
     * which ends paging: the no-more-data text shows and retry is hidden.
     */
    @Test
    public void categoryListPagesOnScrollAndEndsOnAShortPage() {
        NewsFragment news = newsTabWithHighlights();
        ((RecyclerView) news.getView().findViewById(R.id.news_menu)).findViewHolderForAdapterPosition(1).itemView.performClick();
        idleFor(50);
        View list = shown(news).getView();
        waitFor("first page", () -> count(list, R.id.local_news_pager) == 10);
        // The failure is switched on only after the first page arrives, so only the next-page
        // request fails.
        failRequests();
        scrollToEnd(list, R.id.local_news_pager);
        waitFor("retry", () -> list.findViewById(R.id.button_footer_loading_retry).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.cannot_connect_server), text(list, R.id.text_loading_status));
        proxyTo(server.port());
        list.findViewById(R.id.button_footer_loading_retry).performClick();
        waitFor("second page", () -> count(list, R.id.local_news_pager) == 12);
        assertEquals(main.getString(R.string.error_no_more_data), text(list, R.id.text_loading_status));
        assertEquals(View.GONE, list.findViewById(R.id.button_footer_loading_retry).getVisibility());
    }

    /**
     * A category the server does not have leads to the retry footer with the server error text.
     * Retrying while offline must switch the text to the no-internet message straight away.
     */
    @Test
    public void categoryListShowsRetryOnServerErrorAndConnectionTextOffline() {
        NewsFragment news = newsTabWithHighlights();
        Banner missing = new Gson().fromJson("{\"title\":\"Missing\",\"absolute\":\"http://www.portal.example/\","
                + "\"description\":\"my/api/category/missing?_format=json\"}", Banner.class);
        // Calls the tab's click handler directly with a Banner built from JSON instead of clicking
        // a menu row.
        news.onItemClick(missing, 1);
        idleFor(50);
        View list = shown(news).getView();
        waitFor("retry", () -> list.findViewById(R.id.button_footer_loading_retry).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.cannot_connect_server), text(list, R.id.text_loading_status));
        setOnline(false);
        list.findViewById(R.id.button_footer_loading_retry).performClick();
        assertEquals(main.getString(R.string.cannot_connect_internet), text(list, R.id.text_loading_status));
    }

    /**
     * Builds and sets up a detail activity with nid and lang extras, as a related-news click
     * would.
     */
    private NewsDetailActivity detail(String nid, String lang) {
        Intent intent = new Intent(context(), NewsDetailActivity.class).putExtra("nid", nid).putExtra("lang", lang);
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
    }

    @Test
    public void articleDetailShowsTheArticleAndItsRelatedNews() throws Exception {
        NewsDetailActivity detail = detail("101", "my");
        View root = detail.getWindow().getDecorView();
        // Two related rows also mean the article request itself has finished.
        waitFor("related news", () -> count(root, R.id.related_news_recyclerView) == 2);
        assertEquals("နိုင်ငံရေး သတင်း 1", text(root, R.id.new_detail_title));
        assertEquals("နိုင်ငံရေး", text(root, R.id.news_detail_category));
        assertEquals("16 Dec 2026", text(root, R.id.news_detail_date));
        assertEquals("10:30 AM", text(root, R.id.news_detail_time));
        // The body is loaded as HTML with a base URL. Its markup must reference the bundled font
        // asset and contain the paragraph, and the asset must exist and be non-empty.
        String page = shadowOf((WebView) detail.findViewById(R.id.new_detail_paragraph)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("file:///android_asset/fonts/mm3.ttf"));
        assertTrue(page.contains("<p>နိုင်ငံရေး သတင်း 1</p>"));
        assertTrue(context().getAssets().open("fonts/mm3.ttf").available() > 0);

        RecyclerView related = detail.findViewById(R.id.related_news_recyclerView);
        idleFor(50);
        // Clicking related row 1 must start another detail for nid 102 that keeps the lang extra.
        related.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = nextStarted(detail);
        assertEquals("102", next.getStringExtra("nid"));
        assertEquals("my", next.getStringExtra("lang"));

        SwipeRefreshLayout swipe = detail.findViewById(R.id.swipe_refresh);
        swipe.setRefreshing(true);
        // The private mListener field is read and called directly, because setRefreshing(true)
        // does not call the listener. The spinner must stop once the reload completes.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor("refreshed", () -> !swipe.isRefreshing());
    }

    /**
     * An unknown nid, a failed request and an offline start each show the fail layout. Reload once
     * online must fetch the article and hide the layout.
     */
    @Test
    public void articleDetailFailedOrOfflineShowsFailLayoutAndReloads() {
        NewsDetailActivity missing = detail("999", "my");
        waitFor("fail layout", () -> missing.findViewById(R.id.network_fail_layout).getVisibility() == View.VISIBLE);
        failRequests();
        NewsDetailActivity failed = detail("1", "my");
        waitFor("fail layout", () -> failed.findViewById(R.id.network_fail_layout).getVisibility() == View.VISIBLE);
        proxyTo(server.port());
        setOnline(false);
        NewsDetailActivity detail = detail("1", "my");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.network_fail_layout).getVisibility());
        setOnline(true);
        detail.findViewById(R.id.btn_reload).performClick();
        assertEquals("Reloading the News", ShadowToast.getTextOfLatestToast());
        waitFor("article", () -> text(detail.getWindow().getDecorView(), R.id.new_detail_title).equals("ထူးခြားသတင်း 1"));
        assertEquals(View.GONE, detail.findViewById(R.id.network_fail_layout).getVisibility());
    }

    /**
     * The spinner lists two categories with World first. World pages ten rows and then two more,
     * which ends with the no-more-news text, and choosing index 1 replaces the list with its three
     * rows.
     */
    @Test
    public void englishNewsListsCategoriesAndPagesTheChosenOne() {
        EnglishNewsActivity english = Robolectric.buildActivity(EnglishNewsActivity.class).setup().get();
        View root = english.getWindow().getDecorView();
        Spinner spinner = english.findViewById(R.id.news_category_spinner);
        waitFor("categories", () -> spinner.getAdapter() != null);
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals("World", spinner.getAdapter().getItem(0));
        waitFor("first page", () -> count(root, R.id.english_news_rv) == 10);
        scrollToEnd(root, R.id.english_news_rv);
        waitFor("second page", () -> count(root, R.id.english_news_rv) == 12);
        assertEquals("No more news.", text(root, R.id.text_loading_status));

        AdapterView.OnItemSelectedListener select = spinner.getOnItemSelectedListener();
        // The selection listener is called directly, so no spinner click or layout is needed.
        select.onItemSelected(spinner, null, 1, 1);
        waitForRequests();
        assertEquals(3, count(root, R.id.english_news_rv));

        // World is chosen, then Business before World's page arrives: only Business is listed
        select.onItemSelected(spinner, null, 0, 0);
        select.onItemSelected(spinner, null, 1, 1);
        waitForRequests();
        // A count of three means World's late page neither replaced nor extended Business's rows.
        assertEquals(3, count(root, R.id.english_news_rv));
    }

    /**
     * A failed category load shows the fail layout with the spin_kit indicator hidden. Offline,
     * the spinner stays hidden until a reload loads the categories.
     */
    @Test
    public void englishNewsFailedOrOfflineShowsFailLayoutAndReloadLoadsCategories() {
        failRequests();
        EnglishNewsActivity failed = Robolectric.buildActivity(EnglishNewsActivity.class).setup().get();
        waitFor("fail layout", () -> failed.findViewById(R.id.network_fail_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, failed.findViewById(R.id.spin_kit).getVisibility());
        proxyTo(server.port());
        setOnline(false);
        EnglishNewsActivity english = Robolectric.buildActivity(EnglishNewsActivity.class).setup().get();
        assertEquals(View.VISIBLE, english.findViewById(R.id.network_fail_layout).getVisibility());
        // The spinner is hidden while offline and appears only once categories arrive after
        // reload.
        assertEquals(View.GONE, english.findViewById(R.id.news_category_spinner).getVisibility());
        setOnline(true);
        english.findViewById(R.id.btn_reload).performClick();
        Spinner spinner = english.findViewById(R.id.news_category_spinner);
        waitFor("categories", () -> spinner.getAdapter() != null && spinner.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, english.findViewById(R.id.network_fail_layout).getVisibility());
    }

    /**
     * Each of the three adapters binds a row with an image, waits for its bitmap, then rebinds the
     * same holder to an item whose field_image is empty. The old bitmap must be gone, or a
     * recycled row would show the previous item's picture.
     */
    @Test
    public void recycledRowsWithoutAnImageDropThePreviousPicture() {
        List<NewsItem> items = new Gson().fromJson("[{\"title\":\"a\",\"created\":\"16 Dec 2026-10:30 AM\","
                + "\"field_image\":\"http://www.portal.example/files/ad-paper.png\"},{\"title\":\"b\",\"field_image\":\"\"}]",
                new TypeToken<List<NewsItem>>() { }.getType());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NewsAdapter grid = new NewsAdapter(host, 0);
        NewsListAdapter list = new NewsListAdapter(host);
        RelatedNewsAdapter related = new RelatedNewsAdapter(host);
        grid.setItems(items);
        list.setItems(items);
        related.setItems(items);
        for (RecyclerView.Adapter<RecyclerView.ViewHolder> adapter : Arrays.asList(grid, list, related)) {
            FrameLayout parent = new FrameLayout(host);
            // A fresh parent is set as the content view for each adapter, so the inflated row is
            // attached to the window.
            host.setContentView(parent);
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, 0);
            parent.addView(row.itemView);
            ImageView image = row.itemView.findViewById(R.id.news_image);
            adapter.onBindViewHolder(row, 0);
            waitFor("picture", () -> image.getDrawable() instanceof BitmapDrawable);
            adapter.onBindViewHolder(row, 1);
            idleFor(50);
            // The adapter's toString is the failure message, so the log names which of the three
            // kept the picture.
            assertTrue(adapter + " keeps the picture", !(image.getDrawable() instanceof BitmapDrawable));
        }
    }
}
