/*
 * Row holder for a timeline notice list that looks up the timeline marker and the notice name
 * once, when the holder is made.
 */
package com.example.module.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.module.home.R;
import com.example.module.home.view.TimelineView;

public class TimeLineViewHolder extends RecyclerView.ViewHolder {
    public TimelineView mTimelineView;
    public TextView noticeNameTv;

    public TimeLineViewHolder(View itemView, int viewType) {
        super(itemView);
        // findViewById returns null if the row layout has no view with this id.
        mTimelineView = itemView.findViewById(R.id.timelineView);
        noticeNameTv = itemView.findViewById(R.id.noticeNameTv);
    }
}
