/*
 * Gives every test the same device. The first test starts one NewsServer from the files under
 * stubs/newsserver. Each test then routes the app's HTTP through it with the JVM proxy properties,
 * marks external storage as mounted and reports a connected mobile network. The helpers read
 * screens, shape the device, and keep in step with the app's background calls, whose replies come
 * back through the main looper, which therefore has to be run while a condition is polled.
 */
package com.mitavan.myanmardigitalnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mitavan.myanmardigitalnews.network.ApiClient;
import com.mitavan.myanmardigitalnews.utils.AppPreferences;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;
import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Starts the stand-in news server once per sandbox and gives the tests a device with storage and network. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so the server outlives each test instance; nothing in this class stops it.
     */
    protected static NewsServer server;

    @Before
    public void setUpDevice() throws Exception {
        if (server == null) {
            server = new NewsServer(new File("stubs/newsserver/store.json"), new File("stubs/newsserver/files"));
        }
        // Re-pointed in every test, because a test that called failRequests may have left the
        // proxy on a closed port.
        proxyTo(server.port());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setOnline(true);
    }

    /** Makes the app's requests fail: the proxy points at a closed port. */
    protected static void failRequests() {
        // Port 1 is expected to have nothing listening, so every connection is refused and each
        // call fails.
        proxyTo(1);
    }

    /**
     * Points the app's requests at the server on this port, once the requests under way are answered, and
     * drops the pooled connections to another, so that no later request reuses one.
     */
    protected static void proxyTo(int port) {
        // ApiClient.retrofit is null until the app builds its client, and until then there are no
        // calls to wait for and no pooled connections to drop.
        if (ApiClient.retrofit != null) {
            waitForAnswersKeepingRepliesQueued();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        if (ApiClient.retrofit != null) {
            ((OkHttpClient) ApiClient.retrofit.callFactory()).connectionPool().evictAll();
        }
    }

    protected static void setLanguage(String code) {
        new AppPreferences(context()).setLanguage(code);
    }

    /**
     * Collects the messages Robolectric captured under the analytics log tag, in logged order,
     * into a new list on every call.
     */
    protected static List<String> analytics() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            events.add(item.msg);
        }
        return events;
    }

    /** The number of items in the list with this id under root. */
    protected static int count(View root, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) root.findViewById(id)).getAdapter();
        // A list with no adapter yet counts as empty, so callers can poll before the data arrives;
        // a missing view throws.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The texts that a screen's toolbar shows. */
    protected static List<String> toolbarTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        android.view.ViewGroup bar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Only direct TextView children that are visible count; nested views are not searched.
            if (bar.getChildAt(i) instanceof TextView && bar.getChildAt(i).getVisibility() == View.VISIBLE) {
                texts.add(((TextView) bar.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A web page screen: loads its page, back walks the page history before leaving, and offline it
     * shows the fail layout whose reload button loads the page.
     */
    protected static void assertWebPageScreen(Class<? extends Activity> screen, int webId, String url) {
        Activity page = Robolectric.buildActivity(screen).setup().get();
        WebView web = page.findViewById(webId);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The shadow's canGoBack flag is set by hand because no real page history is loaded.
        shadowOf(web).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(web).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());

        // The screen is built while offline, so the fail layout already shows after setup. Going
        // online again before the click lets the reload load the page.
        setOnline(false);
        Activity offline = Robolectric.buildActivity(screen).setup().get();
        WebView offlineWeb = offline.findViewById(webId);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.network_fail_layout).getVisibility());
        setOnline(true);
        offline.findViewById(R.id.btn_reload).performClick();
        assertEquals(View.GONE, offline.findViewById(R.id.network_fail_layout).getVisibility());
        assertEquals(View.VISIBLE, offlineWeb.getVisibility());
        assertEquals(url, shadowOf(offlineWeb).getLastLoadedUrl());
    }

    /** Shows the fragment alone in a plain host screen and returns it. */
    protected static <F extends Fragment> F show(F fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so the fragment's view exists when the method
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void idleFor(long millis) {
        // Advances the main looper's clock and runs everything due by then, without sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static android.app.Application context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        // Wi-Fi is always reported disconnected, so whether the app sees a network depends on the
        // mobile entry alone.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, state));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    private static okhttp3.Dispatcher requests() {
        return ((OkHttpClient) ApiClient.retrofit.callFactory()).dispatcher();
    }

    /** Runs the main looper until no request of the app is queued, running or waiting to be delivered. */
    protected static void waitForRequests() {
        okhttp3.Dispatcher requests = requests();
        // Done only when the dispatcher has no queued or running calls and the main looper has
        // nothing left to deliver, so every reply has been handled on the main thread.
        waitFor("requests", () -> requests.runningCallsCount() + requests.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Waits until the app's requests are answered, without running the main looper, so their replies stay queued. */
    protected static void waitForAnswersKeepingRepliesQueued() {
        // Polls every 10 ms on the test thread with no time limit. The main looper is not run, so
        // the callbacks of finished calls stay queued until a test delivers them.
        while (requests().runningCallsCount() + requests().queuedCallsCount() > 0) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive from other threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Allows 15 seconds of wall-clock time. Each turn runs 10 ms of looper time, checks the
        // condition, then sleeps 20 ms so background threads can post their replies. The condition
        // is checked before the deadline, so if it becomes true on the last turn the wait still
        // passes.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idleFor(10);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
