/*
 * Drives the video tab, the video list and detail activities and the live tab under Robolectric,
 * checking row counts, paging, navigation intents and the fail and reload layouts. Each test
 * builds its screen, then waits on view conditions while requests complete. failRequests,
 * proxyTo(server.port()) and setOnline switch between failing, served and offline states partway
 * through a test. The tab and row helpers select a pager tab or bring a list position into layout,
 * so holders can be read and clicked.
 */
package com.mitavan.myanmardigitalnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mitavan.myanmardigitalnews.activities.MainActivity;
import com.mitavan.myanmardigitalnews.activities.NewsDetailActivity;
import com.mitavan.myanmardigitalnews.activities.VdDetailActivity;
import com.mitavan.myanmardigitalnews.activities.VdListActivity;
import com.mitavan.myanmardigitalnews.fragment.tabFragment.LiveStreamFragment;
import com.mitavan.myanmardigitalnews.fragment.tabFragment.VideoNewsFragment;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class VideoTest extends AppTestBase {

    /**
     * The politics section's list endpoint. It is also the "URL" the first section row's more
     * button must pass on.
     */
    private static final String POLITICS = "my/api/video-news/politics?_format=json";

    /**
     * Selects the tab by position and idles 50 ms so that the chosen fragment can attach. It then
     * returns the first attached fragment of the requested class, or throws AssertionError when
     * none is attached.
     */
    private static <T extends Fragment> T tab(MainActivity main, int index, Class<T> type) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(index).select();
        idleFor(50);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /**
     * Scrolling alone does not create the holder here, so the list is laid out again and idled
     * before the holder is read.
     */
    private static View row(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        list.scrollToPosition(position);
        list.requestLayout();
        idleFor(50);
        // A position past the adapter's end gives no holder, and this line then throws a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void videoTabLoadsSectionsWhoseRowsFetchTheirOwnLists() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = tab(main, 1, VideoNewsFragment.class).getView();
        // The section list has to reach two rows before their inner lists are read.
        waitFor("sections", () -> count(tab, R.id.vd_menu_rv) == 2);
        // The two rows hold 12 and 2 items, so each row fetched its own section's list rather than
        // sharing one reply. row() runs again on each poll because holders can be rebound while
        // the lists load.
        waitFor("rows", () -> count(row(tab, R.id.vd_menu_rv, 0), R.id.vd_horizontal_rv) == 12
                && count(row(tab, R.id.vd_menu_rv, 1), R.id.vd_horizontal_rv) == 2);
        assertEquals("အားကစား ဗွီဒီယို", ((TextView) row(tab, R.id.vd_menu_rv, 1).findViewById(R.id.news_title)).getText().toString());
        // The first row's more button must open the list activity with that section's endpoint as
        // "URL".
        row(tab, R.id.vd_menu_rv, 0).findViewById(R.id.news_more).performClick();
        Intent more = nextStarted(main);
        assertEquals(VdListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("my/api/video-news/politics?_format=json", more.getStringExtra("URL"));
    }

    @Test
    public void aRowReboundToAnotherSectionIgnoresTheEarlierSectionsReply() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = tab(main, 1, VideoNewsFragment.class).getView();
        waitFor("sections", () -> count(tab, R.id.vd_menu_rv) == 2);
        waitForRequests();
        RecyclerView sections = tab.findViewById(R.id.vd_menu_rv);
        RecyclerView.ViewHolder first = sections.findViewHolderForAdapterPosition(0);
        // Rebinding the first holder to position 0 starts a new request for the first section.
        sections.getAdapter().onBindViewHolder(first, 0);
        // The first section's reply is answered but stays queued while the proxy moves
        failRequests();
        // The same holder is moved to section 1 while section 0's answer is still pending, and
        // section 1's own request fails.
        sections.getAdapter().onBindViewHolder(first, 1);
        waitForRequests();
        // No items means the late section-0 reply was dropped for a holder now bound to section 1,
        // and the failed section-1 request added nothing.
        assertEquals(0, count(first.itemView, R.id.vd_horizontal_rv));
    }

    @Test
    public void videoPageMadeVisibleBeforeItsViewLoadsOnceTheViewExists() {
        VideoNewsFragment page = new VideoNewsFragment();
        // The page is marked visible before show() gives it a view, so loading has to wait for the
        // view rather than run at this call.
        page.setUserVisibleHint(true);
        show(page);
        waitFor("sections", () -> count(page.getView(), R.id.vd_menu_rv) == 2);
    }

    @Test
    public void videoTabFailedOrOfflineShowsFailLayoutAndReloadLoads() {
        // All requests fail from here on, so the tab's first load must end in the fail layout with
        // the progress view hidden.
        failRequests();
        View failed = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), 1, VideoNewsFragment.class).getView();
        waitFor("fail layout", () -> failed.findViewById(R.id.network_fail_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, failed.findViewById(R.id.progress_loading).getVisibility());
        proxyTo(server.port());
        // Being offline when the activity is created shows the fail layout at once; the assertion
        // below does not wait.
        setOnline(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = tab(main, 1, VideoNewsFragment.class).getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.network_fail_layout).getVisibility());
        setOnline(true);
        // Reload after going back online must fetch the sections again.
        tab.findViewById(R.id.btn_reload).performClick();
        waitFor("sections", () -> count(tab, R.id.vd_menu_rv) == 2);
    }

    @Test
    public void videoListPagesAndOpensVideosOrArticles() {
        Intent intent = new Intent(context(), VdListActivity.class).putExtra("URL", POLITICS);
        VdListActivity list = Robolectric.buildActivity(VdListActivity.class, intent).setup().get();
        View root = list.getWindow().getDecorView();
        assertEquals("Videos", ((TextView) list.findViewById(R.id.toolbar_title)).getText().toString());
        // The first page fills 10 rows.
        waitFor("first page", () -> count(root, R.id.vd_rv) == 10);
        failRequests();
        RecyclerView videos = list.findViewById(R.id.vd_rv);
        // Scrolling to the last of the 10 rows asks for the next page, which fails while requests
        // are failing and shows the footer's retry button.
        videos.scrollToPosition(9);
        waitFor("retry", () -> list.findViewById(R.id.button_footer_loading_retry).getVisibility() == View.VISIBLE);
        proxyTo(server.port());
        list.findViewById(R.id.button_footer_loading_retry).performClick();
        // Retry loads 2 more rows, 12 in all, and the footer then reports that there is no more
        // data.
        waitFor("second page", () -> count(root, R.id.vd_rv) == 12);
        assertEquals(list.getString(R.string.error_no_more_data),
                ((TextView) list.findViewById(R.id.text_loading_status)).getText().toString());

        // Row 0 is a video and opens the video detail with nid "501".
        row(root, R.id.vd_rv, 0).performClick();
        Intent video = shadowOf(context()).getNextStartedActivity();
        assertEquals(VdDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("501", video.getStringExtra("nid"));
        // Row 11 is an article, and it opens the news detail with its nid and the current
        // language, "my".
        row(root, R.id.vd_rv, 11).performClick();
        Intent article = shadowOf(context()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("520", article.getStringExtra("nid"));
        assertEquals("my", article.getStringExtra("lang"));
    }

    @Test
    public void videoListShowsTitleAndRetryOnServerError() {
        // The "TITLE" extra replaces the default "Videos" title. The "missing" endpoint makes the
        // first load fail.
        Intent intent = new Intent(context(), VdListActivity.class)
                .putExtra("URL", "my/api/video-news/missing?_format=json").putExtra("TITLE", "Talks");
        VdListActivity list = Robolectric.buildActivity(VdListActivity.class, intent).setup().get();
        assertEquals("Talks", ((TextView) list.findViewById(R.id.toolbar_title)).getText().toString());
        // A server error must show the cannot-connect text next to the retry button.
        waitFor("retry", () -> list.findViewById(R.id.button_footer_loading_retry).getVisibility() == View.VISIBLE);
        assertEquals(list.getString(R.string.cannot_connect_server),
                ((TextView) list.findViewById(R.id.text_loading_status)).getText().toString());
    }

    @Test
    public void videoDetailPlaysTheEmbeddedVideoAndListsRelatedOnes() {
        VdDetailActivity detail = detail("601");
        // The detail toolbar shows a single text, "Video".
        assertEquals(Arrays.asList("Video"), toolbarTexts(detail));
        View root = detail.getWindow().getDecorView();
        YouTubePlayerView player = detail.findViewById(R.id.vd_player);
        waitFor("related videos", () -> count(root, R.id.vd_news_detail_rv) == 1);
        // The player must be cued to the detail reply's video id, starting at 0 seconds.
        assertEquals("vid601", player.getPlayer().getVideoId());
        assertEquals(0f, player.getPlayer().getStartSeconds(), 0f);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.label_related_news).getVisibility());
        // Reloading must replace the related list rather than append to it, so one row is still
        // expected afterwards.
        detail.findViewById(R.id.btn_reload).performClick();
        waitForRequests();
        assertEquals(1, count(root, R.id.vd_news_detail_rv));
        // A related row opens another detail activity for its own nid, here "601".
        row(root, R.id.vd_news_detail_rv, 0).performClick();
        Intent next = shadowOf(context()).getNextStartedActivity();
        assertEquals(VdDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("601", next.getStringExtra("nid"));
    }

    @Test
    public void videoDetailSkipsAnEmptyReplyAndShowsFailLayoutOnErrors() {
        // The "none" nid gets an empty reply, so the player is never set up and getPlayer stays
        // null.
        VdDetailActivity empty = detail("none");
        waitForRequests();
        assertNull(((YouTubePlayerView) empty.findViewById(R.id.vd_player)).getPlayer());

        // An error reply for "999" shows the fail layout and hides the swipe-refresh content.
        VdDetailActivity missing = detail("999");
        waitFor("fail layout", () -> missing.findViewById(R.id.network_fail_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, missing.findViewById(R.id.swipe_refresh).getVisibility());
        // Failing requests for a valid nid must end in the same fail layout.
        failRequests();
        VdDetailActivity failed = detail("501");
        waitFor("fail layout", () -> failed.findViewById(R.id.network_fail_layout).getVisibility() == View.VISIBLE);
    }

    /**
     * Builds and fully sets up a detail activity for the given nid.
     */
    private static VdDetailActivity detail(String nid) {
        Intent intent = new Intent(context(), VdDetailActivity.class).putExtra("nid", nid);
        return Robolectric.buildActivity(VdDetailActivity.class, intent).setup().get();
    }

    @Test
    public void videoDetailOfflineShowsFailLayoutAndReloads() {
        // Offline at creation: the fail layout is shown at once and no player is created.
        setOnline(false);
        VdDetailActivity detail = detail("501");
        YouTubePlayerView player = detail.findViewById(R.id.vd_player);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.network_fail_layout).getVisibility());
        assertNull(player.getPlayer());
        setOnline(true);
        detail.findViewById(R.id.btn_reload).performClick();
        // A reload click shows this toast before the reply arrives.
        assertEquals("Reloading the News", ShadowToast.getTextOfLatestToast());
        // The player is created only by the reload, with the reply's video id.
        waitFor("video", () -> player.getPlayer() != null && "vid501".equals(player.getPlayer().getVideoId()));
        assertEquals(View.GONE, detail.findViewById(R.id.network_fail_layout).getVisibility());
    }

    @Test
    public void liveTabLoadsTheLivePageWithProgressAndReloadsWhenOffline() {
        // Offline at creation: the live tab shows the fail layout and loads no URL.
        setOnline(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = tab(main, 2, LiveStreamFragment.class).getView();
        WebView web = tab.findViewById(R.id.livestream_webview);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.network_fail_layout).getVisibility());
        assertNull(shadowOf(web).getLastLoadedUrl());
        setOnline(true);
        tab.findViewById(R.id.btn_reload).performClick();
        // Once online, reload loads the live page straight away, without any wait.
        assertEquals("http://www.daily-press.example/newspaper/public/live", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, tab.findViewById(R.id.network_fail_layout).getVisibility());
        // The test calls the page client's callbacks itself: start must show the progress view and
        // finish must hide it.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.progress_loading).getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, tab.findViewById(R.id.progress_loading).getVisibility());
    }
}
