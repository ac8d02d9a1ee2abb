/*
 * Checks the splash timing on Robolectric's paused main looper. The splash ad has to become
 * visible first. The clock is then moved on in two steps around a three-second mark, and the home
 * activity must be started and the splash finishing only after the second step.
 */
package com.mitavan.myanmardigitalnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.mitavan.myanmardigitalnews.activities.MainActivity;
import com.mitavan.myanmardigitalnews.activities.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    @Test
    public void splashShowsItsAdThenOpensHomeAfterThreeSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View ads = splash.findViewById(R.id.ads_splash);
        // The ad appears after setup, so the wait comes before any clock steps.
        waitFor("splash ad", () -> ads.getVisibility() == View.VISIBLE);
        // 2.9 s of main-looper time is just under the delay, so the splash must still be open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(splash.isFinishing());
        // Another 0.2 s brings the clock to 3.1 s, past the delay, so the home activity must have
        // been started and the splash must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
