/*
 * Checks the flipboard screens, the shared web screen and the entertainment list against the local
 * news server. AppTestBase's helpers wait for replies, cut the network or point requests at a
 * closed port. Results are read from views, saved preferences, toasts and started intents.
 */
package com.mitavan.myanmardigitalnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mitavan.myanmardigitalnews.activities.EntertainmentActivity;
import com.mitavan.myanmardigitalnews.activities.FlipboardActivity;
import com.mitavan.myanmardigitalnews.activities.FlipboardNewsActivity;
import com.mitavan.myanmardigitalnews.activities.FlipboardViewActivity;
import com.mitavan.myanmardigitalnews.activities.NewsDetailActivity;
import com.mitavan.myanmardigitalnews.activities.WebViewActivity;
import com.mitavan.myanmardigitalnews.fragment.news.FlipboardFragment;
import com.mitavan.myanmardigitalnews.utils.AppPreferences;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FlipboardTest extends AppTestBase {

    @Test
    public void flipboardPageLoadsWalksBackAndReloadsWhenOffline() {
        assertWebPageScreen(FlipboardViewActivity.class, R.id.flipboard_webView,
                "http://www.press-site.example/print/public/flipboards");
    }

    @Test
    public void flipboardListPagesOnScrollAndOpensArticles() {
        FlipboardActivity list = Robolectric.buildActivity(FlipboardActivity.class).setup().get();
        assertEquals(Arrays.asList("Flipboard"), toolbarTexts(list));
        View root = list.getWindow().getDecorView();
        RecyclerView items = list.findViewById(R.id.recyclerView_flipboard);
        waitFor("first page", () -> count(root, R.id.recyclerView_flipboard) == 10);
        // Requests now fail, so scrolling to the last item asks for the next page, and the failure
        // shows the footer's retry button.
        failRequests();
        items.scrollToPosition(9);
        waitFor("retry", () -> list.findViewById(R.id.button_footer_loading_retry).getVisibility() == View.VISIBLE);
        // Requests go back to the server before the click, so the retry loads. It adds a single
        // item, after which the footer reports that there is no more data.
        proxyTo(server.port());
        list.findViewById(R.id.button_footer_loading_retry).performClick();
        waitFor("second page", () -> count(root, R.id.recyclerView_flipboard) == 11);
        assertEquals(View.GONE, list.findViewById(R.id.button_footer_loading_retry).getVisibility());
        assertEquals(list.getString(R.string.error_no_more_data), text(root, R.id.text_loading_status));
        assertEquals(View.VISIBLE, list.findViewById(R.id.text_loading_status).getVisibility());

        items.scrollToPosition(10);
        // requestLayout plus looper time makes the layout pass run, so a holder exists at position
        // 10; without it, findViewHolderForAdapterPosition could return null.
        items.requestLayout();
        idleFor(50);
        items.findViewHolderForAdapterPosition(10).itemView.performClick();
        Intent article = shadowOf(context()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        // The clicked item is the one the second page added, and its nid reaches the detail screen
        // as a string extra.
        assertEquals("411", article.getStringExtra("nid"));
    }

    @Test
    public void flipboardPagerSavesTheFlipbookAndSplitsItIntoThreePages() {
        FlipboardNewsActivity pager = Robolectric.buildActivity(FlipboardNewsActivity.class).setup().get();
        assertEquals(Arrays.asList(pager.getString(R.string.title_activity_flipboard)), toolbarTexts(pager));
        ViewPager pages = pager.findViewById(R.id.flipboard_viewPager);
        waitFor("pager", () -> pages.getVisibility() == View.VISIBLE && pages.getChildCount() > 0);
        // The downloaded flipbook is saved as JSON under FLIPBOARD_NEWS, and the check looks for
        // one known item in it.
        assertTrue(new AppPreferences(pager).getString("FLIPBOARD_NEWS", "").contains("\"nid\":\"411\""));
        int[] sizes = new int[3];
        for (int page = 0; page < 3; page++) {
            // Each page is shown without animation, and the looper runs so that its fragment is
            // created and its view inflated.
            pages.setCurrentItem(page, false);
            idleFor(50);
            for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
                // The fragment manager may also hold fragments for neighbouring pages, so each one
                // is matched by its position argument and skipped if its view is gone.
                if (f instanceof FlipboardFragment && f.getView() != null && f.getArguments().getInt("position") == page) {
                    RecyclerView list = f.getView().findViewById(R.id.fliboard_recycler);
                    sizes[page] = list.getAdapter().getItemCount();
                    // Only the first page uses a grid; pages 1 and 2 use another layout manager.
                    assertEquals(page == 0, list.getLayoutManager() instanceof GridLayoutManager);
                }
            }
        }
        assertEquals(4, sizes[0]);
        assertEquals(4, sizes[1]);
        assertEquals(3, sizes[2]);
    }

    @Test
    public void flipboardPageShownBeforeAnyFlipbookIsSavedIsEmpty() {
        // A fresh sandbox has no FLIPBOARD_NEWS saved, so the first page's list is empty; count
        // also gives 0 when the list has no adapter.
        assertEquals(0, count(show(FlipboardFragment.newInstance(0)).getView(), R.id.fliboard_recycler));
    }

    @Test
    public void flipboardPagerReportsFailureAndOfflineReloads() {
        // With requests going to a closed port the pager's fetch fails, and the screen reports
        // this with a toast and its network fail layout.
        failRequests();
        FlipboardNewsActivity failed = Robolectric.buildActivity(FlipboardNewsActivity.class).setup().get();
        waitFor("failure toast", () -> "Fail".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.network_fail_layout).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.loading).getVisibility());

        proxyTo(server.port());
        // Requests are restored first, so only the offline state stops this instance; going online
        // before the reload click lets the fetch succeed.
        setOnline(false);
        FlipboardNewsActivity offline = Robolectric.buildActivity(FlipboardNewsActivity.class).setup().get();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.network_fail_layout).getVisibility());
        setOnline(true);
        offline.findViewById(R.id.btn_reload).performClick();
        waitFor("pager", () -> offline.findViewById(R.id.flipboard_viewPager).getVisibility() == View.VISIBLE);
    }

    @Test
    public void webScreenShowsItsUrlAndTitle() {
        Intent intent = new Intent(context(), WebViewActivity.class).putExtra("URL", "http://x.example/a").putExtra("TITLE", "Story");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("http://x.example/a", shadowOf((WebView) web.findViewById(R.id.webview_common)).getLastLoadedUrl());
        assertEquals("Story", ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());
        // The same intent is reused with an empty TITLE, and for that the screen falls back to the
        // app name.
        WebViewActivity untitled = Robolectric.buildActivity(WebViewActivity.class, intent.putExtra("TITLE", "")).setup().get();
        assertEquals(untitled.getString(R.string.app_name), ((TextView) untitled.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void entertainmentListsItsArticlesWithTitles() {
        EntertainmentActivity screen = Robolectric.buildActivity(EntertainmentActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView_entertainment);
        waitFor("articles", () -> list.getAdapter().getItemCount() == 3);
        // The server's data holds three entertainment articles, and the first row's title is read
        // once its holder is bound.
        list.requestLayout();
        idleFor(50);
        assertEquals("ဖျော်ဖြေရေး 1", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.text_title)).getText().toString());
    }
}
