package com.example.module.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 时间轴：竖线加节点图标
 */
public class TimelineView extends View {
    public static final int NORMAL = 0;
    public static final int BEGIN = 1;
    public static final int END = 2;
    public static final int ONLY_ONE = 3;

    private Drawable marker;
    private int lineSize = 4;
    private final Paint paint = new Paint();

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.LTGRAY);
    }

    /**
     * The single-row case is checked first, because row 0 of 1 is also the last row. For total 3:
     * 0 gives BEGIN, 1 gives NORMAL and 2 gives END.
     */
    public static int getTimeLineViewType(int position, int total) {
        if (total == 1) {
            return ONLY_ONE;
        } else if (position == 0) {
            return BEGIN;
        } else if (position == total - 1) {
            return END;
        }
        return NORMAL;
    }

    public void setLineSize(int lineSize) {
        this.lineSize = lineSize;
        invalidate();
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cx = getWidth() / 2;
        // With a width of 0 or less no line is drawn, but the marker is still drawn.
        paint.setStrokeWidth(lineSize);
        if (lineSize > 0) {
            canvas.drawLine(cx, 0, cx, getHeight(), paint);
        }
        if (marker != null) {
            // The marker is a square whose half-side is a third of the smaller dimension. For a
            // 60×90 view, r is 20 and the bounds are (10, 25, 50, 65).
            int r = Math.min(getWidth(), getHeight()) / 3;
            marker.setBounds(cx - r, getHeight() / 2 - r, cx + r, getHeight() / 2 + r);
            marker.draw(canvas);
        }
    }
}
