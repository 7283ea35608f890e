package com.example.module.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps of one colour between the items of a RecyclerView. Orientation 1: a line of sizePx under each
 * item of a vertical list. Orientation 0: gaps of sizePx between the columns of a grid and under each
 * row.
 */
public class CommItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public CommItemDecoration(Context context, int orientation, int color, int sizePx) {
        this.orientation = orientation;
        this.size = sizePx;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, size);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (orientation == 0 && manager instanceof GridLayoutManager) {
            int spans = ((GridLayoutManager) manager).getSpanCount();
            int column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            // each column gives up the same width in all
            outRect.left = column * size / spans;
            outRect.right = size - (column + 1) * size / spans;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Rect bounds = new Rect();
            parent.getDecoratedBoundsWithMargins(child, bounds);
            c.drawRect(bounds.left, child.getBottom(), bounds.right, bounds.bottom, paint);
            if (orientation == 0) {
                c.drawRect(bounds.left, bounds.top, child.getLeft(), bounds.bottom, paint);
                c.drawRect(child.getRight(), bounds.top, bounds.right, bounds.bottom, paint);
            }
        }
    }
}
