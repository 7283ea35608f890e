package com.example.module.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off: setPagerEnabled(false) stops it from taking touches
 * from its pages, setScrollEnabled(false) stops it from moving under a finger. Pages still change
 * through setCurrentItem.
 */
public class NoScrollViewPager extends ViewPager {
    private boolean pagerEnabled = true;
    private boolean scrollEnabled = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagerEnabled(boolean enabled) {
        pagerEnabled = enabled;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagerEnabled && scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagerEnabled && scrollEnabled && super.onTouchEvent(ev);
    }
}
