/*
 * Covers the launcher and home screen against the local news server: the splash hand-over, tab
 * labels and badges, ad and live-page reloads on tab changes, drawer navigation, the back sequence
 * and the settings language switch. Most tests start from startMain, which waits for the news menu
 * to load. Drawer animations are advanced by settle, and the language saved in preferences decides
 * the texts of screens built after it.
 */
package com.mitavan.myanmardigitalnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mitavan.myanmardigitalnews.activities.AdsViewActivity;
import com.mitavan.myanmardigitalnews.activities.EnglishNewsActivity;
import com.mitavan.myanmardigitalnews.activities.FlipboardViewActivity;
import com.mitavan.myanmardigitalnews.activities.MainActivity;
import com.mitavan.myanmardigitalnews.activities.SettingsActivity;
import com.mitavan.myanmardigitalnews.activities.SplashActivity;
import com.mitavan.myanmardigitalnews.activities.VdListActivity;
import com.mitavan.myanmardigitalnews.utils.AppPreferences;

import java.io.File;
import java.nio.file.Files;

import newsserver.NewsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTestBase {

    private MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.news_menu);
        // The menu filling from the server shows that home's first request has been answered, so
        // each test starts from a loaded screen.
        waitFor("news menu", () -> menu.getAdapter().getItemCount() > 0);
        return main;
    }

    /** Runs the drawer's slide animation, which moves on each frame the screen draws. */
    private static void settle(DrawerLayout drawer) {
        // Sixty frames of 16 ms, about a second, let the slide finish. computeScroll is what a
        // drawn frame would call, and calling it here moves the drawer on.
        for (int frame = 0; frame < 60; frame++) {
            idleFor(16);
            drawer.computeScroll();
        }
    }

    private static String tabLabel(MainActivity main, int i) {
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Tabs use a custom view, so the label is read from its tv_title rather than from the
        // tab's own text.
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void splashOpensHomeAtOnceWithoutSplashAdOrWhenTheRequestFails() throws Exception {
        File store = File.createTempFile("store", ".json");
        // The store holds a single ad entry with empty fields and no other data, so the splash has
        // no ad to show and should hand over at once.
        Files.write(store.toPath(), ("{\"ads\":[{\"place_holder\":\"100\",\"nid\":\"1\",\"android_phone\":\"\",\"ads_url\":\"\"}],"
                + "\"lists\":{},\"articles\":{},\"menus\":{},\"videoMenus\":{}}").getBytes());
        NewsServer noSplashAd = new NewsServer(store, store.getParentFile());
        proxyTo(noSplashAd.port());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("home without a splash ad", splash::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // Stopped before the next case, which sends requests to a closed port instead.
        noSplashAd.stop();

        failRequests();
        SplashActivity failed = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("home after a failed request", failed::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(failed).getComponent().getClassName());
    }

    @Test
    public void homeTabsFollowTheSavedLanguageWithTheBadgeOnLiveOnly() {
        MainActivity main = startMain();
        // A fresh sandbox has no saved language, so the Myanmar labels are expected by default.
        assertEquals("သတင်း", tabLabel(main, 0));
        assertEquals("သတင်းစာ", tabLabel(main, 3));
        TabLayout tabs = main.findViewById(R.id.tabs);
        for (int i = 0; i < 4; i++) {
            View badge = tabs.getTabAt(i).getCustomView().findViewById(R.id.img_view);
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, badge.getVisibility());
        }
        // The saved language only reaches screens created after it, so a new MainActivity is
        // built.
        setLanguage("en");
        MainActivity english = startMain();
        assertEquals("News", tabLabel(english, 0));
        assertEquals("Newspaper", tabLabel(english, 3));
    }

    @Test
    public void selectingTabsReloadsAdsAndTheLivePage() {
        MainActivity main = startMain();
        waitFor("home popup ad", () -> analytics().stream().anyMatch(e -> e.contains("popup_ad_seen=ad100")));
        TabLayout tabs = main.findViewById(R.id.tabs);
        WebView live = main.findViewById(R.id.livestream_webview);
        int reloads = shadowOf(live).getReloadInvocations();
        tabs.getTabAt(3).select();
        waitFor("newspaper popup ad", () -> analytics().stream().anyMatch(e -> e.contains("popup_ad_seen=ad103")));
        // Leaving for tab 3 reloads the live WebView once, and selecting tab 2 itself does not;
        // returning to tab 0 reloads it again and logs the home popup once more.
        assertEquals(reloads + 1, shadowOf(live).getReloadInvocations());
        tabs.getTabAt(2).select();
        assertEquals(reloads + 1, shadowOf(live).getReloadInvocations());
        // Counted before the switch, so the wait below needs a new log line and not the one from
        // start-up.
        long homeAds = analytics().stream().filter(e -> e.contains("popup_ad_seen=ad100")).count();
        tabs.getTabAt(0).select();
        waitFor("home ads again", () -> analytics().stream().filter(e -> e.contains("popup_ad_seen=ad100")).count() > homeAds);
        assertEquals(reloads + 2, shadowOf(live).getReloadInvocations());
    }

    @Test
    public void drawerItemsReachTheirPlacesAndCloseTheDrawer() {
        MainActivity main = startMain();
        NavigationView nav = main.findViewById(R.id.nav_view);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        ViewPager pager = main.findViewById(R.id.pager);
        RecyclerView menu = main.findViewById(R.id.news_menu);

        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // performIdentifierAction runs the item as if it were tapped, through the activity's
        // navigation listener.
        nav.getMenu().performIdentifierAction(R.id.nav_newspaper, 0);
        settle(drawer);
        assertEquals(3, pager.getCurrentItem());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        nav.getMenu().performIdentifierAction(R.id.nav_latest_news, 0);
        assertEquals(0, pager.getCurrentItem());
        // Lets the menu rebind, so the text colour read at position 1 reflects the latest-news
        // selection.
        idleFor(100);
        assertEquals(0xFFD32F2F, ((TextView) menu.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.news_menu_item_textview)).getCurrentTextColor());
        nav.getMenu().performIdentifierAction(R.id.nav_video_news, 0);
        assertEquals(1, pager.getCurrentItem());
        nav.getMenu().performIdentifierAction(R.id.nav_home, 0);
        assertEquals(0, pager.getCurrentItem());

        Object[][] screens = {
                {R.id.nav_english_news, EnglishNewsActivity.class}, {R.id.nav_flipboard, FlipboardViewActivity.class},
                {R.id.nav_ads, AdsViewActivity.class}, {R.id.nav_settings, SettingsActivity.class}};
        // Each start is popped right after its click, so a missing start fails at that entry.
        for (Object[] screen : screens) {
            nav.getMenu().performIdentifierAction((Integer) screen[0], 0);
            assertEquals(((Class<?>) screen[1]).getName(), nextStarted(main).getComponent().getClassName());
        }
        nav.getMenu().performIdentifierAction(R.id.nav_entertainment, 0);
        Intent videos = nextStarted(main);
        assertEquals(VdListActivity.class.getName(), videos.getComponent().getClassName());
        // Video entries open VdListActivity with the list URL and the drawer label as extras.
        assertEquals("http://www.portal-site.example/my/api/video/entertainment?_format=json", videos.getStringExtra("URL"));
        assertEquals(main.getString(R.string.nav_menu_entertainment), videos.getStringExtra("TITLE"));
        nav.getMenu().performIdentifierAction(R.id.nav_panel_discussion, 0);
        assertEquals("http://www.portal-site.example/my/api/video-news/panel-discussion?_format=json",
                nextStarted(main).getStringExtra("URL"));
        nav.getMenu().performIdentifierAction(R.id.nav_website, 0);
        Intent web = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.portal-site.example", web.getDataString());
    }

    @Test
    public void backClosesDrawerThenGoesToFirstTabThenAsksToExit() {
        // English is saved first, so the exit dialog's text can be compared in English.
        setLanguage("en");
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        ViewPager pager = main.findViewById(R.id.pager);
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.onBackPressed();
        // While the drawer is open, back only closes it, and settle lets the close animation
        // finish.
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        pager.setCurrentItem(2);
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        // The exit dialog is recognised by its exit_label view, and none may have been shown yet
        // after returning to tab 0.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(R.id.exit_label) != null));

        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("Are you sure want to exit?", ((TextView) exit.findViewById(R.id.exit_label)).getText().toString());
        exit.findViewById(R.id.btnCancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // After Cancel, back is pressed again, and Yes on the dialog found earlier finishes the
        // activity.
        exit.findViewById(R.id.btnYes).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void exitDialogSpeaksMyanmarWhenThatIsSaved() {
        MainActivity main = startMain();
        // With no language saved, the exit dialog opened from the first tab speaks Myanmar.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("မှန်သည်", ((TextView) exit.findViewById(R.id.btnYes)).getText().toString());
    }

    @Test
    public void settingsSwitchesTheLanguageThatLaterScreensTake() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView active = settings.findViewById(R.id.text_active_lang);
        SwitchCompat toggle = settings.findViewById(R.id.switch_lang);
        assertEquals("Myanmar", active.getText().toString());
        assertTrue(toggle.isChecked());

        // setChecked fires the switch listener, which saves the language code and updates the
        // label at once.
        toggle.setChecked(false);
        assertEquals("English", active.getText().toString());
        assertEquals("en", new AppPreferences(context()).getLanguageCode());
        // A screen built after the switch picks up the saved language, as its toolbar title shows.
        AdsViewActivity english = Robolectric.buildActivity(AdsViewActivity.class).setup().get();
        assertEquals("Advertisement", ((TextView) english.findViewById(R.id.toolbar_title)).getText().toString());

        toggle.setChecked(true);
        assertEquals("my", new AppPreferences(context()).getLanguageCode());
        AdsViewActivity myanmar = Robolectric.buildActivity(AdsViewActivity.class).setup().get();
        assertEquals("ကြော်ငြာ", ((TextView) myanmar.findViewById(R.id.toolbar_title)).getText().toString());

        settings.onBackPressed();
        // Back and the toolbar's up item both start MainActivity, and the up item also finishes
        // the settings screen.
        assertEquals(MainActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        SettingsActivity up = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), nextStarted(up).getComponent().getClassName());
        assertTrue(up.isFinishing());
    }
}
