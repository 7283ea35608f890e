package com.example.module.trainclass.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.module.trainclass.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Yes/no rows of a data-report page: one statement per row with the radio buttons 是 and 否.
 */
public class DataJudgeAdapter extends BaseAdapter {
    private Activity mContext;
    private List<String> items = new ArrayList<>();

    public DataJudgeAdapter(Activity context) {
        mContext = context;
    }

    public void addALL(List<String> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_data_judge, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.judgeTitleTv)).setText(items.get(position));
        return convertView;
    }
}
