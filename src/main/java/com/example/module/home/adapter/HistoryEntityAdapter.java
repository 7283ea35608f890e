package com.example.module.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.module.common.bean.CourseInfoBean;
import com.example.module.home.R;
import com.example.module.home.data.bean.HistotyCourseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放历史：分组标题（今天/更早）和其下的课程，空的分组不显示
 */
public class HistoryEntityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_COURSE = 1;
    private Context context;
    /**
     * Mixed rows: a String is a header and anything else is a course. getItemViewType and
     * onBindViewHolder both depend on this.
     */
    private List<Object> rows = new ArrayList<>();

    public HistoryEntityAdapter(Context context) {
        this.context = context;
    }

    /**
     * Rebuilds the rows from scratch. For example, groups ("Today", [a, b]) and ("Earlier", [])
     * become ["Today", a, b], so getItemCount is 3.
     */
    public void setData(List<HistotyCourseBean> list) {
        rows.clear();
        for (HistotyCourseBean group : list) {
            if (group.getCourseList().size() > 0) {
                rows.add(group.getGroupTitle());
                rows.addAll(group.getCourseList());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any row that is not a String is treated as a course and later cast to CourseInfoBean.
        return rows.get(position) instanceof String ? TYPE_GROUP : TYPE_COURSE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_GROUP ? R.layout.item_history_group : R.layout.item_history_course;
        // An anonymous empty subclass is used because ViewHolder is abstract. Views are looked up
        // again on every bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;
        if (getItemViewType(position) == TYPE_GROUP) {
            ((TextView) v.findViewById(R.id.historyGroupTv)).setText((String) rows.get(position));
            return;
        }
        CourseInfoBean course = (CourseInfoBean) rows.get(position);
        // The default banner picture is shown while the cover loads and stays if loading fails.
        Glide.with(context).load(course.getCourseImg()).placeholder(R.mipmap.banner_default_pic)
                .error(R.mipmap.banner_default_pic).into((ImageView) v.findViewById(R.id.historyCourseIv));
        ((TextView) v.findViewById(R.id.historyCourseNameTv)).setText(course.getCourseName());
        ((TextView) v.findViewById(R.id.historyCourseDateTv)).setText("已学" + course.getBrowseScore() + "%  " + course.getActiveDate());
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
