/*
 * One open flag drives the layout. toggle flips it, shows or hides the menu container and shifts
 * every other child right by the menu width, and invalidate redraws the shadow. The menu width is
 * the layout width minus a 60 dp strip and is recalculated on every measure, so that strip of
 * content stays visible beside the open menu. Touch handling takes a press on that strip while
 * open, or a qualifying right swipe while closed, and toggles when the finger lifts.
 */
package com.example.module.common.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * A left side menu behind the content. The children declared in XML are the content; setMenu puts a
 * menu layout behind them. toggle() slides the content right to show the menu, or back. While the menu
 * shows, a tap on the content closes it; while it is hidden, a swipe to the right opens it, from the
 * left edge (touch mode 0, the default), from anywhere (1), or not at all (2).
 */
public class SlidingMenu extends RelativeLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0, TOUCHMODE_FULLSCREEN = 1, TOUCHMODE_NONE = 2;

    private final FrameLayout menuContainer;
    /**
     * offset is the 60 dp strip left uncovered, edge is the 24 dp band where a margin-mode swipe
     * must start, and slop is the system distance a finger must move before it counts as a drag.
     */
    private final int offset, edge, slop;
    private int menuWidth;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private Drawable shadow;
    private int shadowWidth;
    private boolean open;
    private float downX, downY;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // On a density-3.0 screen, offset is 180 px and edge is 72 px, so a 1080 px wide layout
        // gets a 900 px menu.
        offset = (int) (60 * density);
        edge = (int) (24 * density);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        menuContainer = new FrameLayout(context);
        menuContainer.setVisibility(INVISIBLE);
        // Index 0 puts the menu first in drawing order, so the children inflated from XML
        // afterwards are drawn over it.
        addView(menuContainer, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        shadow = ContextCompat.getDrawable(getContext(), resId);
    }

    public void setMenu(int layoutRes) {
        menuContainer.removeAllViews();
        // attachToRoot true adds the inflated views straight into the container once the old ones
        // are removed.
        LayoutInflater.from(getContext()).inflate(layoutRes, menuContainer, true);
    }

    public boolean isMenuShowing() {
        return open;
    }

    public void toggle() {
        open = !open;
        menuContainer.setVisibility(open ? VISIBLE : INVISIBLE);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Translation moves the content without a new layout pass, while the menu container
            // stays in place underneath.
            if (child != menuContainer) child.setTranslationX(open ? menuWidth : 0);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Layout width minus the strip, clamped at 0 for very narrow layouts. The container's
        // width is set before super measures, so the menu is measured at exactly this width.
        menuWidth = Math.max(MeasureSpec.getSize(widthMeasureSpec) - offset, 0);
        menuContainer.getLayoutParams().width = menuWidth;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Re-applies the shift while open, because menuWidth may have changed since the last
        // toggle, for example after a size change.
        if (open) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != menuContainer) child.setTranslationX(menuWidth);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // While open, a press to the right of the menu, on the visible content strip, is
                // taken so the release closes the menu and the content gets no click. Presses on
                // the menu pass through to it.
                return open && downX > menuWidth;
            case MotionEvent.ACTION_MOVE:
                // While closed, moves are watched and taken once they form an opening swipe, which
                // pulls the gesture away from the content's own views.
                return !open && isOpeningSwipe(ev);
            default:
                return false;
        }
    }

    /**
     * A swipe counts when it started in the allowed area and has moved right by more than slop and
     * by more than it moved vertically. Example with edge 72 px and slop 24 px: a press at x 40
     * now at x 100, with y moved 20, gives dx 60, which beats both 24 and 20, so it counts.
     * TOUCHMODE_NONE never counts.
     */
    private boolean isOpeningSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        boolean fromHere = touchModeAbove == TOUCHMODE_FULLSCREEN
                || (touchModeAbove == TOUCHMODE_MARGIN && downX < edge);
        return fromHere && dx > slop && dx > Math.abs(ev.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // Claiming the press keeps the later MOVE and UP events coming here. While closed in
            // TOUCHMODE_NONE it is declined, so nothing reacts.
            return open || touchModeAbove != TOUCHMODE_NONE;
        }
        if (action == MotionEvent.ACTION_UP) {
            // Acts only on release. While open, it closes if the gesture began on the content
            // strip; while closed, it opens if the release point still forms an opening swipe.
            if (open ? downX > menuWidth : isOpeningSwipe(ev)) toggle();
            return true;
        }
        return action == MotionEvent.ACTION_MOVE;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (open && shadow != null && shadowWidth > 0) {
            // The shadow sits just left of the shifted content's edge, inside the menu area, and
            // is drawn after the children so it lies on top.
            shadow.setBounds(menuWidth - shadowWidth, 0, menuWidth, getHeight());
            shadow.draw(canvas);
        }
    }
}
