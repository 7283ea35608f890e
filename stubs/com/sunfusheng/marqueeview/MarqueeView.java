// Stand-in for the MarqueeView library (com.sunfusheng.marqueeview), which can't be had here: a
// ViewFlipper of one-line TextViews, one per item (its IMarqueeItem text, else the item's own text),
// flipping every 3 s with the given animations; a tap on a line reports its index.
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.support.annotation.AnimRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

public class MarqueeView<T> extends ViewFlipper {

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    private OnItemClickListener listener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub passes its XML attributes only to ViewFlipper, so the interval stays 3 s and
        // the lines keep TextView's default size and colour; MarqueeView reads its own mv
        // attributes for these.
        setFlipInterval(3000);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void startWithList(List<T> items, @AnimRes int inAnim, @AnimRes int outAnim) {
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            final TextView textView = new TextView(getContext());
            textView.setText(item instanceof IMarqueeItem ? ((IMarqueeItem) item).marqueeMessage()
                    : item instanceof CharSequence ? (CharSequence) item : String.valueOf(item));
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            final int position = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemClick(position, textView);
                }
            });
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setInAnimation(getContext(), inAnim);
        setOutAnimation(getContext(), outAnim);
        if (items.size() > 1) startFlipping();
    }
}
