/*
 * Fills a grid with the given question numbers, one cell per string in list order. Cell views are
 * reused when the grid offers one, and only the text is set again.
 */
package com.example.module_examdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.module_examdetail.R;

import java.util.List;

/**
 * 答题卡: one cell per question number.
 */
public class ExamGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> numbers;

    public ExamGridViewAdapter(Context context, List<String> numbers) {
        mContext = context;
        this.numbers = numbers;
    }

    @Override
    public int getCount() {
        // The list is read directly, so changes to it show after the grid is refreshed.
        return numbers.size();
    }

    @Override
    public Object getItem(int position) {
        return numbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a cell only when there is none to reuse; a reused cell only has its text
        // replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_exam_gridview, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.examNumberTv)).setText(numbers.get(position));
        return convertView;
    }
}
