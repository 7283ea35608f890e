/*
 * Binds each assessment to a row with its title and a 未评价 or 已评价 label. A row tap passes that
 * row's ExamInfoBean to the MyClickListener given at construction.
 */
package com.example.module.exam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.module.common.bean.ExamInfoBean;
import com.example.module.common.easyrecycleview.adapter.BaseViewHolder;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.exam.R;

/**
 * 培训班评估列表: title and status of each assessment; a tap goes to the listener.
 */
public class AssessListAdapter extends RecyclerArrayAdapter<ExamInfoBean> {

    public interface MyClickListener {
        void clickListener(ExamInfoBean examInfoBean);
    }

    private MyClickListener mListener;

    public AssessListAdapter(Context context, MyClickListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // One row type; viewType is ignored.
        return new AssessHolder(parent);
    }

    private class AssessHolder extends BaseViewHolder<ExamInfoBean> {
        /**
         * Looked up in the row view inflated from item_assess_list.
         */
        private TextView assessTitleTv = $(R.id.assessTitleTv);
        private TextView assessStatusTv = $(R.id.assessStatusTv);

        AssessHolder(ViewGroup parent) {
            super(parent, R.layout.item_assess_list);
        }

        @Override
        public void setData(final ExamInfoBean data) {
            super.setData(data);
            assessTitleTv.setText(data.getExamTitle());
            // Only the exact status "UnJoin" shows 未评价; any other value, null included, shows 已评价.
            assessStatusTv.setText("UnJoin".equals(data.getStatus()) ? "未评价" : "已评价");
            // Set on every bind because holders are reused, so the tap always carries the bean
            // currently shown.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.clickListener(data);
                }
            });
        }
    }
}
