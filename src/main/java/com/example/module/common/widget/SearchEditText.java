/*
 * Builds a single-line text box with a search icon at the start and a clear icon at the end that
 * shows only while there is text. Both icons are compound drawables, and showIcons resets them
 * after every edit. The editor action listener turns the IME search action or a hardware Enter
 * press into onSearchClick. onTouchEvent treats a finger lifted over the clear icon's strip as a
 * clear.
 */
package com.example.module.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * A one-line search box: a search icon on the left, a clear icon on the right while it holds text. The
 * keyboard's search key (or Enter) hands the text to OnSearchClickListener.onSearchClick; a tap on the
 * clear icon empties it and calls onClearSearchClick. setMiddle(true) centres the text and hint.
 */
public class SearchEditText extends AppCompatEditText {

    public interface OnSearchClickListener {
        void onSearchClick(String strSearch);

        void onClearSearchClick();
    }

    /**
     * May be null; both callbacks are skipped then, but the key press and the clear tap are still
     * consumed.
     */
    private OnSearchClickListener listener;
    private final Drawable searchIcon;
    private final Drawable clearIcon;

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 20dp in pixels, used for both icons.
        int iconSize = (int) (20 * context.getResources().getDisplayMetrics().density);
        searchIcon = context.getResources().getDrawable(android.R.drawable.ic_menu_search);
        // setCompoundDrawables draws with the bounds as given, so without these the icon would
        // have zero size.
        searchIcon.setBounds(0, 0, iconSize, iconSize);
        clearIcon = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        clearIcon.setBounds(0, 0, iconSize, iconSize);
        setSingleLine(true);
        setInputType(InputType.TYPE_CLASS_TEXT);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        showIcons();
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for an IME action; checking ACTION_DOWN makes one Enter press
                // search once rather than on both down and up.
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                    // Searches with the trimmed text, e.g. "  java " is sent as "java"; an
                    // all-space query is sent as an empty string.
                    if (listener != null) listener.onSearchClick(getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showIcons();
            }
        });
    }

    private void showIcons() {
        setCompoundDrawables(searchIcon, null, length() > 0 ? clearIcon : null, null);
    }

    public void setMiddle(boolean middle) {
        setGravity(middle ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit zone is measured from the right edge, e.g. width 600, right padding 16 and icon
        // 60 give x > 524. Only the lift counts, so down and move events still reach the normal
        // handling.
        if (event.getAction() == MotionEvent.ACTION_UP && length() > 0
                && event.getX() > getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
            // Clearing fires afterTextChanged, which hides the clear icon again.
            setText("");
            if (listener != null) listener.onClearSearchClick();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
