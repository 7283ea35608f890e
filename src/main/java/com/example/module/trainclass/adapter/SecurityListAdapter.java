/*
 * Shows a list of articles with title and creation day. Tapping a row opens WebActivity with the
 * article's content as its URL. The category code given to the constructor is kept in a field.
 */
package com.example.module.trainclass.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.module.common.activity.WebActivity;
import com.example.module.common.easyrecycleview.adapter.BaseViewHolder;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.trainclass.R;
import com.example.module.trainclass.bean.ArticleInfo;

import java.util.List;

public class SecurityListAdapter extends RecyclerArrayAdapter<ArticleInfo> {

    Context mContext;
    private String CategoryCode = "";

    public SecurityListAdapter(Context context, String categoryCode ) {
        super(context);
        mContext = context;
        CategoryCode = categoryCode;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseListHolderTable(parent);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    private class CourseListHolderTable extends BaseViewHolder<ArticleInfo> {

        /**
         * These initializers run after the super constructor has inflated item_security_list, so
         * the $ lookups find the inflated views even though the constructor body is empty.
         */
        private TextView articleNameTv = $(R.id.securityNameTv);
        private TextView articleTimeTv = $(R.id.securityTimeTv);

        public CourseListHolderTable(ViewGroup parent) {
            super(parent, R.layout.item_security_list);
        }

        @Override
        public void setData(final ArticleInfo data) {
            super.setData(data);
            articleNameTv.setText(data.getArticleTitle());
            // Keeps the text before the first space, which is the day part of a date-time string.
            // A value with no space is shown whole.
            articleTimeTv.setText(data.getArticleCreateDate().split(" ")[0]);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
                    // Activity. The click count is turned into text with "" +, so a null count
                    // arrives as the string "null". The title extra is fixed.
                    Intent intentInfo = new Intent(mContext, WebActivity.class);
                    intentInfo.putExtra("URL",
                            data.getArticleContent());
                    intentInfo.putExtra("ClickCount",
                            "" + data.getClickCount());
                    intentInfo.putExtra("Title", "详情");
                    intentInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intentInfo);
                }
            });
        }
    }
}
