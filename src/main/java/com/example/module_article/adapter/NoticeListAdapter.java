/*
 * Shows each notice as a row with its title and the date part of its creation time. A tap on the
 * row opens the notice's page address in WebActivity under a fixed title.
 */
package com.example.module_article.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.module.common.activity.WebActivity;
import com.example.module.common.easyrecycleview.adapter.BaseViewHolder;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module_article.R;
import com.example.module_article.bean.NoticeInfo;

/**
 * 公告列表: title and date; a tap opens the notice's page.
 */
public class NoticeListAdapter extends RecyclerArrayAdapter<NoticeInfo> {
    /**
     * The context passed in, kept to build and start the WebActivity intent.
     */
    private Context mContext;

    public NoticeListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoticeHolder(parent);
    }

    private class NoticeHolder extends BaseViewHolder<NoticeInfo> {
        /**
         * Field initializers run after the BaseViewHolder constructor has inflated
         * item_notice_list, so these lookups find the row's views.
         */
        private TextView noticeTitleTv = $(R.id.noticeTitleTv);
        private TextView noticeTimeTv = $(R.id.noticeTimeTv);

        NoticeHolder(ViewGroup parent) {
            super(parent, R.layout.item_notice_list);
        }

        @Override
        public void setData(final NoticeInfo data) {
            super.setData(data);
            noticeTitleTv.setText(data.getNoticeTitle());
            // Only the text before the first space is shown, so a creation time written as a date,
            // a space and a clock time shows just the date.
            noticeTimeTv.setText(data.getCreateDate().split(" ")[0]);
            // The listener is replaced on each bind, so a reused row always opens the notice it
            // shows now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("URL", data.getNoticeContent());
                    intent.putExtra("Title", "详情");
                    // Needed for startActivity when the context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
