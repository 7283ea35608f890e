/*
 * Builds its children from one string. Text between blanks becomes TextViews, and each run of
 * three or more underscores becomes an empty single-line EditText. The children are then laid out
 * like words: onMeasure and onLayout run the same left-to-right wrapping pass, so the height
 * measured matches the rows laid out. Calling setText again with the same string keeps the
 * existing children, and any answers typed into them.
 */
package com.example.module.trainclass.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a text with blanks to fill in: every run of underscores ("___") in the text becomes an
 * EditText, the rest stays as text. The children flow left to right inside the padding and wrap like words.
 */
public class FillInTheBlanksView extends ViewGroup {
    /**
     * The last text built, kept only to skip a rebuild when the same text comes again.
     */
    private String text;

    public FillInTheBlanksView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text, int textSizeSp, int color) {
        // A null text is ignored, and an equal text returns here, so typed answers in the
        // EditTexts survive repeated calls.
        if (text == null || text.equals(this.text)) {
            return;
        }
        this.text = text;
        // The old children go before the new ones are added; otherwise both sets would show.
        removeAllViews();
        // Two underscores stay as text; three or more make one blank, however long the run is.
        Matcher blank = Pattern.compile("_{3,}").matcher(text);
        int start = 0;
        while (blank.find()) {
            // Example: "A ___ B ____" adds "A ", a blank, " B ", a blank, and then an empty tail
            // that addPart skips.
            addPart(text.substring(start, blank.start()), false, textSizeSp, color);
            // A blank carries no text of its own; the underscores are dropped.
            addPart("", true, textSizeSp, color);
            start = blank.end();
        }
        // The text after the last blank, or the whole text when there is none.
        addPart(text.substring(start), false, textSizeSp, color);
    }

    private void addPart(String part, boolean isBlank, int textSizeSp, int color) {
        // Empty text parts are skipped, as happens when the text starts or ends with a blank, or
        // two blanks are adjacent; blanks are always added.
        if (!isBlank && part.isEmpty()) {
            return;
        }
        // EditText is a TextView, so one variable covers both kinds of part.
        TextView child = isBlank ? new EditText(getContext()) : new TextView(getContext());
        child.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        child.setTextColor(color);
        if (isBlank) {
            // An empty blank still gets about four characters of width to tap on.
            child.setMinEms(4);
            child.setSingleLine();
        } else {
            child.setText(part);
        }
        addView(child, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width available for content, inside the left and right padding.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width limit the line is treated as endless, so no child wraps.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = Integer.MAX_VALUE;
        }
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child may be as wide as a full line; its height is left free.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            // A child wraps only when it would overflow and is not first on its line. Example:
            // width 100 with children 60 and 50 starts the second child on a new row. A child
            // wider than 100 sits alone on its row instead of wrapping forever.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth();
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The width is always the full size offered; the height is the rows plus padding, fitted
        // to the height spec by resolveSize.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the final width and repeats onMeasure's wrap test, so the children land in the rows
        // that were measured.
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                    getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
