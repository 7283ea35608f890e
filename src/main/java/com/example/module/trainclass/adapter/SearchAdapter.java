/*
 * Lists training classes found by a search, showing each one's name, dates and number of sign-ups.
 * Binding a row also sets its click, which opens PxDetailActivity with the class in the "PXB"
 * extra.
 */
package com.example.module.trainclass.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.module.common.easyrecycleview.adapter.BaseViewHolder;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.trainclass.R;
import com.example.module.trainclass.activity.PxDetailActivity;
import com.example.module.trainclass.bean.PxbInfo;

/**
 * Search results: one row per training class; a tap opens the class detail.
 */
public class SearchAdapter extends RecyclerArrayAdapter<PxbInfo> {

    /**
     * This context is kept so the click handler can build the Intent and start the detail
     * activity.
     */
    Context mContext;

    public SearchAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchHolder(parent);
    }

    private class SearchHolder extends BaseViewHolder<PxbInfo> {
        TextView searchPxNameTv;
        TextView searchPxTimeTv;
        TextView searchPxCountTv;

        SearchHolder(ViewGroup parent) {
            super(parent, R.layout.item_px_search);
            searchPxNameTv = $(R.id.searchPxNameTv);
            searchPxTimeTv = $(R.id.searchPxTimeTv);
            searchPxCountTv = $(R.id.searchPxCountTv);
        }

        @Override
        public void setData(final PxbInfo data) {
            super.setData(data);
            searchPxNameTv.setText(data.getName());
            // split(" ")[0] keeps only the text before the first space, so a value like "A B"
            // shows as "A". A value with no space is shown whole.
            searchPxTimeTv.setText("起止时间：" + data.getStartDate().split(" ")[0] + " 至 " + data.getEndDate().split(" ")[0]);
            searchPxCountTv.setText("已有" + data.getUserCount() + "人报名");
            // The listener is set again on each bind and captures this data, so a recycled row
            // opens the class it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, PxDetailActivity.class);
                    intent.putExtra("PXB", data);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
