/*
 * Draws five square stars in a row and fills them from the left to match a score between 0 and 5,
 * so part of a star can be filled. setStar clamps the score and asks for a redraw. onDraw paints
 * each star gray and then paints it again in the fill color, clipped to its filled share. When the
 * view is clickable, lifting a finger sets the score to the number of stars up to the touch.
 */
package com.example.module_video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五星评分条：按分数填充星星；可点击时触摸选择星数
 */
public class MyRatingBar extends View {
    private static final int STAR_COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float star;

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(float star) {
        this.star = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    public float getStar() {
        return star;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each star asks for 20dp, so the row wants five of those across and one high; resolveSize
        // lets the parent's measure spec cap this.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STAR_COUNT, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Rounds the touched star up: on a 500px-wide view each star is 100px, so x=250 gives
            // ceil(2.5)=3; x=0 gives 0, and setStar clamps a touch past the right edge to 5.
            setStar((float) Math.ceil(event.getX() / (getWidth() / (float) STAR_COUNT)));
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The smaller of the height and one fifth of the width, so the stars stay square and all
        // five fit.
        float size = Math.min(getHeight(), getWidth() / (float) STAR_COUNT);
        for (int i = 0; i < STAR_COUNT; i++) {
            Path path = starPath(i * size + size / 2, size / 2, size / 2);
            paint.setColor(Color.LTGRAY);
            canvas.drawPath(path, paint);
            // Share of star i to fill: with star=3.5, stars 0 to 2 get 1, star 3 gets 0.5, and
            // star 4 gets -0.5, so it stays gray.
            float fill = Math.min(1f, star - i);
            if (fill > 0) {
                canvas.save();
                // The clip keeps the second draw to the left part of the star, of width size*fill.
                canvas.clipRect(i * size, 0, i * size + size * fill, size);
                paint.setColor(Color.rgb(255, 170, 0));
                canvas.drawPath(path, paint);
                canvas.restore();
            }
        }
    }

    private static Path starPath(float cx, float cy, float r) {
        Path path = new Path();
        for (int k = 0; k < 10; k++) {
            // Ten points, 36 degrees apart, starting straight up at -90 degrees; even points use
            // the outer radius and odd points 0.45 of it.
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float radius = k % 2 == 0 ? r : r * 0.45f;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (k == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        path.close();
        return path;
    }
}
