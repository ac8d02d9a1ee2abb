/*
 * Maps each page's offset from the centre, from -1 to 1, to an opacity and a turn about the page
 * edge nearest the centre page.
 */
package com.mitavan.myanmardigitalnews.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Turns pages about their vertical axis like the leaves of a book while the pager slides them.
 * Pages a full page width or more away are hidden.
 */
public class PageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1f || position >= 1f) {
            page.setAlpha(0f);
            page.setRotationY(0f);
        } else {
            page.setAlpha(1f);
            page.setPivotX(position < 0 ? page.getWidth() : 0f);
            // Example: position -0.5 turns the page +45 degrees about its right edge, and 0.5
            // turns it -45 degrees about its left edge.
            page.setRotationY(-90f * position);
        }
    }
}
