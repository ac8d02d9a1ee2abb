/*
 * Hosts the home screen: a four-page ViewPager (news, video, live, newspaper) tied to a TabLayout,
 * plus a navigation drawer and an ads view. onCreate reads the saved language code once, builds
 * the pager and custom tab views, wires the drawer toggle and menu listener, and builds the exit
 * dialog. showExitDialog and the tab titles both depend on that language field, and back presses
 * depend on the dialog already existing, so both must be set in onCreate first. Drawer items
 * switch pager pages, tell the news fragment which inner item to select, or start other
 * activities. Back presses close the drawer first, then return to the first page, then ask whether
 * to exit.
 */
package com.mitavan.myanmardigitalnews.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.adapter.FragmentTitlePagerAdapter;
import com.mitavan.myanmardigitalnews.utils.AppPreferences;
import com.mitavan.myanmardigitalnews.fragment.tabFragment.LiveStreamFragment;
import com.mitavan.myanmardigitalnews.fragment.tabFragment.NewsFragment;
import com.mitavan.myanmardigitalnews.fragment.tabFragment.NewsPaperFragment;
import com.mitavan.myanmardigitalnews.fragment.tabFragment.VideoNewsFragment;
import com.mitavan.myanmardigitalnews.widget.AdsView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

import org.mmtextview.components.MMTextView;

public class MainActivity extends BaseLocaleActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    DrawerLayout drawerLayout;
    /**
     * Language code read from AppPreferences in onCreate. "my" (any case) selects the Myanmar tab
     * titles and exit texts; any other value, for example "en", selects the English ones.
     */
    String language;
    /**
     * Built once in onCreate with the exit layout and reused by every showExitDialog call;
     * onDestroy dismisses it.
     */
    Dialog exitDialog;

    private ViewPager viewPager;
    /**
     * Kept as a field so drawer items can call selectItem on the fragment that sits on pager page
     * 0.
     */
    NewsFragment newsFragment;
    FragmentManager fragmentManager;
    /**
     * Fills the prebuilt exit dialog with text in the current language and shows it. Both arrays
     * share one index order: 0 the question, 1 the cancel label, 2 the confirm label. Both click
     * listeners are set again on every call. The dialog was made non-cancelable in onCreate, so
     * only these two buttons close it.
     */
    private void showExitDialog(){
        String enExit[] = new String[]{"Are you sure want to exit?", "Cancel", "Yes"};
        String myExit[] = new String[]{
                "အပလီကေးရှင်း ပိတ်လိုသည်မှာ သေချာပါသလား?",
                "ပယ်ဖျက်သည် ",
                "မှန်သည်"
        };

        MMTextView exitLabel = (MMTextView) exitDialog.findViewById(R.id.exit_label);
        MMTextView btnYes = (MMTextView) exitDialog.findViewById(R.id.btnYes);
        MMTextView btnCancel = (MMTextView) exitDialog.findViewById(R.id.btnCancel);

        String exit, cancel, yes;
        if (language.equalsIgnoreCase("my")){
            exit = myExit[0];
            cancel = myExit[1];
            yes = myExit[2];
        }else {
            exit = enExit[0];
            cancel = enExit[1];
            yes = enExit[2];
        }

        exitLabel.setText(exit);
        btnYes.setText(yes);
        btnCancel.setText(cancel);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity finishes this activity together with the activities below it in
                // the same task, so confirming closes the app's whole stack rather than just this
                // screen.
                finishAffinity();
             }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        exitDialog.show();
    }

    /**
     * Titles given to the pager adapter in page order. Its length (4) also sets the offscreen page
     * limit and the number of tab loop passes, so tabTitlesMyanmar must keep the same order and
     * length, since it is read with the same index.
     */
    String[] tabTitles = new String[]{"News", "Video", "Live", "Newspaper"};
    String[] tabTitlesMyanmar = new String[]{"သတင်း", "ဗွီဒီယို", "Live", "သတင်းစာ"};
    ImageView sponsorImage;
    /**
     * Page indices follow the adapter order set in onCreate: 0 news, 1 video, 3 newspaper. Home
     * and latest news both show page 0 but pick inner item 0 or 1 of the news fragment.
     * Entertainment and panel discussion open the same video list activity with different TITLE
     * and URL extras; a Bundle and putExtra give the same extras. Whatever the item, the drawer is
     * closed and true is returned so the item is shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            viewPager.setCurrentItem(0);
            newsFragment.selectItem(0);
        }else if (id == R.id.nav_newspaper) {
            viewPager.setCurrentItem(3);
        }
        else if (id == R.id.nav_latest_news) {
            viewPager.setCurrentItem(0);
            newsFragment.selectItem(1);
        }
        else if (id == R.id.nav_english_news) {
            Intent intent = new Intent(this, EnglishNewsActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.nav_flipboard) {
            Intent intent = new Intent(this, FlipboardViewActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.nav_entertainment) {
            Intent intent = new Intent(this, VdListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", getString(R.string.nav_menu_entertainment));
            bundle.putString("URL", "http://www.portal-site.example/my/api/video/entertainment?_format=json");
            intent.putExtras(bundle);
            startActivity(intent);
        }
        else if (id == R.id.nav_panel_discussion) {
            Intent intent = new Intent(this, VdListActivity.class);
            intent.putExtra("TITLE" , getString(R.string.nav_menu_panel_discussion));
            intent.putExtra("URL", "http://www.portal-site.example/my/api/video-news/panel-discussion?_format=json");
            startActivity(intent);
        }
        else if (id == R.id.nav_ads) {
            Intent intent = new Intent(this, AdsViewActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.nav_video_news) {
            viewPager.setCurrentItem(1);
        }
        else if (id == R.id.nav_website) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("http://www.portal-site.example"));
            startActivity(i);
        }
        else if (id == R.id.nav_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Order matters: an open drawer is closed first, any page other than 0 goes back to page 0,
     * and only page 0 with the drawer closed shows the exit dialog. For example, on page 3 with
     * the drawer closed, the first back press shows news and the second asks to exit.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }else if (viewPager.getCurrentItem() != 0){
            viewPager.setCurrentItem(0);
        }
        else {
            showExitDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        org.mmtextview.a_2.a(this);

        Fabric.with(this, new Crashlytics());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        sponsorImage = findViewById(R.id.image_sponsor);

        drawerLayout = findViewById(R.id.drawer_layout);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The screen name, the event name and the single bundle entry all use the same string.
        firebaseAnalytics.setCurrentScreen(this, "Main_Screen_View", null);
        Bundle bundle = new Bundle();
        bundle.putString("Main_Screen_View", "Main_Screen_View");
        firebaseAnalytics.logEvent("Main_Screen_View", bundle);

        AppPreferences preferences = new AppPreferences(this);
        language = preferences.getLanguageCode();

        viewPager = (ViewPager) findViewById(R.id.pager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);

        newsFragment = new NewsFragment();
        VideoNewsFragment videoNewsFragment = new VideoNewsFragment();
        LiveStreamFragment liveStreamFragment = new LiveStreamFragment();
        NewsPaperFragment newsPaperFragment = new NewsPaperFragment();

        fragmentManager = getSupportFragmentManager();
        FragmentTitlePagerAdapter fragmentTitlePagerAdapter = new FragmentTitlePagerAdapter(fragmentManager);
        fragmentTitlePagerAdapter.addFragment(newsFragment, tabTitles[0]);
        fragmentTitlePagerAdapter.addFragment(videoNewsFragment, tabTitles[1]);
        fragmentTitlePagerAdapter.addFragment(liveStreamFragment, tabTitles[2]);
        fragmentTitlePagerAdapter.addFragment(newsPaperFragment, tabTitles[3]);
        viewPager.setAdapter(fragmentTitlePagerAdapter);
        viewPager.setCurrentItem(0);
        // With four pages and a limit of 4, every page stays within the offscreen limit. All four
        // fragments therefore remain attached while switching tabs, which the drawer handler and
        // the tab listener rely on when they call newsFragment and liveStreamFragment.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        // setupWithViewPager creates one tab per adapter page, so getTabAt(i) in the loop below
        // finds a tab only after this call.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_white));

        // Replaces each tab's default view with badge_layout. The layout's image is made visible
        // only at index 2, the Live page. The title text is chosen per tab by the language code.
        for (int i=0; i<tabTitles.length; i++){
            View tabView = getLayoutInflater().inflate(R.layout.badge_layout, null);
            ImageView imageView = (ImageView) tabView.findViewById(R.id.img_view);
            TextView tvTitle = (TextView) tabView.findViewById(R.id.tv_title);

            if (i==2) {
                 imageView.setVisibility(ImageView.VISIBLE);
            }
            tabLayout.getTabAt(i).setCustomView(tabView);
            String title;
            if (language.equalsIgnoreCase("my")){
                title = tabTitlesMyanmar[i];
            }else {
                title = tabTitles[i];
            }
            tvTitle.setText(title);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Declared final so the tab listener below can reload or switch the ads when the selected
        // tab changes.
        final AdsView adsView = (AdsView) findViewById(R.id.ads_home);
        adsView.loadAds("ADS_SCREEN_HOME", sponsorImage);

        // Position 0 reloads the home ads together with the sponsor image, position 3 switches to
        // the newspaper ads, and positions 1 and 2 leave the ads as they are. Selecting any tab
        // other than 2 calls reload on the live stream fragment.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() ==0){
                    adsView.loadAds("ADS_SCREEN_HOME", sponsorImage);
                }else if (tab.getPosition() == 3){
                    adsView.setup("ADS_SCREEN_NEWSPAPER_HOME");
                }

                if (tab.getPosition() !=2)
                    liveStreamFragment.reload();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {     }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {    }
        });

        // The dialog has no title bar and a transparent window background so the layout's own
        // shape shows. It is non-cancelable, so back presses and outside touches do not dismiss
        // it.
        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exitDialog.setContentView(R.layout.exit_layout);
        exitDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog window is not left showing after the activity is destroyed.
        exitDialog.dismiss();
    }
}
