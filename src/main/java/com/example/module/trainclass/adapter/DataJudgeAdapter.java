/*
 * Backs a list of yes/no statements. Each statement in items has its answer at the same index in
 * answers, and addALL keeps the two lists the same length. getView restores a row's saved choice
 * and then listens for new checks to record them.
 */
package com.example.module.trainclass.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.module.trainclass.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Yes/no rows of a data-report page: one statement per row with the radio buttons 是 and 否. Each
 * row's answer is kept here, so a reused row view shows its own and rows off screen keep theirs.
 */
public class DataJudgeAdapter extends BaseAdapter {
    /**
     * This is an Activity so LayoutInflater can inflate the row layout from it.
     */
    private Activity mContext;
    private List<String> items = new ArrayList<>();
    /** "1" 是, "0" 否, "" not answered; one per row. */
    private List<String> answers = new ArrayList<>();

    public DataJudgeAdapter(Activity context) {
        mContext = context;
    }

    /**
     * Appends rather than replaces, adding one "" per new item. For example, 3 items then 2 more
     * give 5 items and 5 answers, with indexes still aligned.
     */
    public void addALL(List<String> list) {
        items.addAll(list);
        for (int i = 0; i < list.size(); i++) {
            answers.add("");
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_data_judge, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.judgeTitleTv)).setText(items.get(position));
        final RadioButton yes = convertView.findViewById(R.id.judgeYesRB);
        RadioButton no = convertView.findViewById(R.id.judgeNoRB);
        // The listeners are removed before setChecked. Otherwise the recycled view's old listener,
        // bound to another position, would write this row's state into that other row.
        yes.setOnCheckedChangeListener(null);
        no.setOnCheckedChangeListener(null);
        // An answer of "" leaves both buttons unchecked.
        yes.setChecked("1".equals(answers.get(position)));
        no.setChecked("0".equals(answers.get(position)));
        CompoundButton.OnCheckedChangeListener keep = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Only checks are stored, and uncheck events are ignored. Once answered, a row can
                // switch between "1" and "0" but never goes back to "".
                if (checked) {
                    // The answer is chosen by identity with this row's yes button, so any other
                    // button records "0".
                    answers.set(position, button == yes ? "1" : "0");
                }
            }
        };
        yes.setOnCheckedChangeListener(keep);
        no.setOnCheckedChangeListener(keep);
        return convertView;
    }
}
