package com.example.module.trainclass.widght;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller put into a ViewPager so that a page change always takes the same short time.
 */
public class ViewPagerScroller extends Scroller {
    private static final int SCROLL_DURATION = 300;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
    }
}
