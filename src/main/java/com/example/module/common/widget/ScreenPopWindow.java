/*
 * Shows a full-width pop-up list of play type names, one padded TextView per entry, coloured by
 * each entry's isSelect flag. The window keeps its own copy of the entries, and the adapter reads
 * that copy; refreash replaces it and redraws. Taps go straight to the listener from the
 * constructor. The window never changes selection itself, so the listener must update isSelect and
 * call refreash to move the highlight.
 */
package com.example.module.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.module.common.R;
import com.example.module.common.bean.CoursePlayType;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list of course play types under the filter bar; the picked one shows in the theme colour.
 * A tap on a row goes to the given listener with the row's position; a tap outside closes it.
 */
public class ScreenPopWindow extends PopupWindow {
    /**
     * A copy, so later changes to the caller's list show only after refreash.
     */
    private final List<CoursePlayType> types = new ArrayList<>();
    private final BaseAdapter adapter;

    public ScreenPopWindow(final Context context, List<CoursePlayType> list, AdapterView.OnItemClickListener listener) {
        super(context);
        types.addAll(list);
        // 14dp of padding on every side of a row, in pixels.
        final int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        final int picked = ContextCompat.getColor(context, R.color.colorPrimary);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return types.size();
            }

            @Override
            public Object getItem(int position) {
                return types.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row; the cast holds because this adapter only ever creates
                // TextViews.
                TextView view = convertView != null ? (TextView) convertView : new TextView(context);
                view.setPadding(pad, pad, pad, pad);
                view.setText(types.get(position).getName());
                view.setTextColor(types.get(position).isSelect() ? picked : Color.DKGRAY);
                return view;
            }
        };
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable together with outside-touchable lets a touch outside the list dismiss the
        // window.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /** Shows this list (and its picked states) from now on. */
    public void refreash(List<CoursePlayType> list) {
        // Skips the copy when handed this window's own list, since clearing it first would leave
        // nothing to add back.
        if (list != types) {
            types.clear();
            types.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }
}
