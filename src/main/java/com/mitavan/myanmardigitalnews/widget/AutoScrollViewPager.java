/*
 * Adds timed paging to ViewPager. A Handler reposts the advance runnable every delayMillis, and
 * each run steps one page forward, wrapping at the end. A FactorScroller placed into the pager by
 * reflection scales the duration of every page change. startAutoScroll sets the delay and starts
 * the cycle, setScrollFactor can be called at any time, and detaching from the window removes the
 * pending run.
 */
package com.mitavan.myanmardigitalnews.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager that moves to the next page every delay and wraps from the last page to the first.
 * The scroll factor stretches the time each page change takes.
 */
public class AutoScrollViewPager extends ViewPager {

    private final Handler handler = new Handler();
    private final FactorScroller scroller;
    private int delayMillis;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // With no adapter or only one page there is nowhere to move, yet the runnable still
            // reposts itself, so paging starts once pages appear. Example: on page 2 of 3, (2 + 1)
            // % 3 = 0 goes back to the first page.
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            handler.postDelayed(this, delayMillis);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new FactorScroller(context);
        try {
            // ViewPager offers no setter for the scroller that animates its page changes.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (ReflectiveOperationException e) {
            // The pager keeps its own scroller and its usual speed.
        }
    }

    public void setScrollFactor(double factor) {
        // Applies from the next page change onward, and only if the reflective swap in the
        // constructor succeeded.
        scroller.factor = factor;
    }

    /**
     * Restarts the cycle: the first change comes delayMillis after this call.
     */
    public void startAutoScroll(int delayMillis) {
        this.delayMillis = delayMillis;
        handler.removeCallbacks(advance);
        handler.postDelayed(advance, delayMillis);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }

    private static class FactorScroller extends Scroller {
        double factor = 1;

        FactorScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Only the duration is scaled, and the cast truncates: 250 ms with factor 1.5 becomes
            // 375 ms, and factor 0 makes the change instant.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
