/*
 * Builds the splash screen, waits for its ad and renders it to a PNG. It then advances the main
 * looper clock until the splash starts home, builds MainActivity from that very intent, waits for
 * its menu and renders it too. Native graphics mode is what makes drawing the views produce real
 * pixels in the files.
 */
package com.mitavan.myanmardigitalnews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitavan.myanmardigitalnews.activities.MainActivity;
import com.mitavan.myanmardigitalnews.activities.SplashActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the launcher against the stand-in news server, lets the
 * splash hand over to the home screen, and writes a PNG of each under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws IOException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("splash ad", () -> splash.findViewById(R.id.ads_splash).getVisibility() == View.VISIBLE);
        writePng(splash, "target/splash.png");
        // Advancing the looper clock by three seconds runs whatever the splash has scheduled,
        // without real waiting. After that, the next started intent is the one for home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent home = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        RecyclerView menu = main.findViewById(R.id.news_menu);
        waitFor("home menu", () -> menu.getAdapter().getItemCount() > 0);
        // A further half second of looper time lets posted layout and drawing work run before the
        // capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        writePng(main, "target/home.png");
        System.out.println("Home screen up with " + menu.getAdapter().getItemCount()
                + " menu items; wrote target/splash.png and target/home.png");
    }

    private static void writePng(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size, so the activity must already be set up. A zero
        // width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The quality of 100 is ignored for lossless PNG. The target directory must already
            // exist, or FileOutputStream throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
