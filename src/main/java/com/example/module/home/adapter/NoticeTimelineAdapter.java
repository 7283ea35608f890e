/*
 * Lists notice titles along a timeline, with each row opening WebActivity on the notice's content
 * URL when tapped. The list is replaced as a whole through setDatas. TimelineView derives each
 * row's view type from its position and the item count, and the holder receives that type when it
 * is built. At bind time the first row gets a highlighted marker and a zero line size, and the
 * other rows get a standard marker.
 */
package com.example.module.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.module.common.activity.WebActivity;
import com.example.module.home.R;
import com.example.module.home.VectorDrawableUtils;
import com.example.module.home.data.bean.NoticeInfo;
import com.example.module.home.view.TimelineView;

import java.util.List;

public class NoticeTimelineAdapter extends RecyclerView.Adapter<TimeLineViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<NoticeInfo> noticeInfoList;

    public NoticeTimelineAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The given list is kept by reference, not copied, and notifyDataSetChanged rebinds every row.
     */
    public void setDatas(List<NoticeInfo> datas) {
        this.noticeInfoList = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the total count, so a row's type changes whenever setDatas changes
        // the list size.
        return TimelineView.getTimeLineViewType(position, getItemCount());
    }

    @Override
    public TimeLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(R.layout.item_timeline_notice, parent, false);
        // The view type is handed to the holder so its timeline line can be drawn for the row's
        // place in the list.
        return new TimeLineViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(TimeLineViewHolder holder, int position) {
        final NoticeInfo noticeInfo = noticeInfoList.get(position);

        // Position 0 is the newest entry and gets the hot marker. The other rows get the
        // clock-style marker.
        if (position==0) {
            holder.mTimelineView.setLineSize(0);
            holder.mTimelineView.setMarker(VectorDrawableUtils.getDrawable(mContext, R.mipmap.hot));
        } else {
            holder.mTimelineView.setMarker(ContextCompat.getDrawable(mContext, R.mipmap.shijian));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentInfo=new Intent(mContext, WebActivity.class);
                intentInfo.putExtra("URL", noticeInfo.getNoticeContent());
                intentInfo.putExtra("Title", "详情");
                // NEW_TASK lets the start succeed even when mContext is not an Activity.
                intentInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intentInfo);
            }
        });
        holder.noticeNameTv.setText(noticeInfo.getNoticeTitle());
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never reached before setDatas
        // supplies data.
        return (noticeInfoList == null) ? 0 : noticeInfoList.size();
    }
}
