/*
 * Scroller for the exam pager that ignores the duration each caller asks for and always animates
 * over 300 ms with a decelerating curve, so every page change takes the same time.
 */
package com.example.module_examdetail.widget;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * The exam pager's scroller: a fixed, short page change.
 */
public class ViewPagerScroller extends Scroller {
    private static final int DURATION = 300;

    public ViewPagerScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
