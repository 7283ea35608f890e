/*
 * Lists training classes followed by one footer row that reflects the load-more state.
 * getItemCount adds one for the footer, and getItemViewType makes the last position the footer, so
 * item rows use positions 0 to size-1. AddHeaderItem replaces the data and AddFooterItem appends
 * to it. changeMoreStatus sets the footer's state, and every call redraws the whole list. Tapping
 * a class opens its detail screen only while TimeUtil reports the class as running. In a
 * GridLayoutManager the footer spans a full row.
 */
package com.example.module.trainclass.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.module.common.utils.TimeUtil;
import com.example.module.common.utils.ToastUtils;
import com.example.module.trainclass.R;
import com.example.module.trainclass.activity.PxDetailActivity;
import com.example.module.trainclass.bean.PxbInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PxItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    List<PxbInfo> mDatas;
    LayoutInflater mInflater;

    public PxItemAdapter(Context mContext) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDatas = new ArrayList<>();
    }

    /**
     * The footer row stays, so the count drops to 1, not 0.
     */
    public void clearItems() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView pxItemPicTv;
        TextView pxItemNameTv;
        TextView boutiqueItemTeacherTv;
        TextView starttimeTv;
        TextView numTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            pxItemPicTv = (ImageView) itemView.findViewById(R.id.pxItemPicTv);
            pxItemNameTv = (TextView) itemView.findViewById(R.id.pxItemNameTv);
            boutiqueItemTeacherTv = (TextView) itemView.findViewById(R.id.boutiqueItemTeacherTv);
            starttimeTv = itemView.findViewById(R.id.starttimeTv);
            numTv = itemView.findViewById(R.id.numTv);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //根据标记返回item布局
        if (viewType == TYPE_ITEM) {
            View itemView = mInflater.inflate(R.layout.layout_px_item, parent, false);
            return new ItemViewHolder(itemView);
        } else if (viewType == TYPE_FOOTER) {
            View itemView = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            return new FooterViewHolder(itemView);
        }
        // getItemViewType only yields the two types above, so this line is never reached.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            //获取position的数据 注意位置
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            final PxbInfo pxbInfo = mDatas.get(position);

            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A -1 or -2 only shows a toast, 1 opens the detail screen with this PxbInfo,
                    // and any other value does nothing.
                    int state = TimeUtil.compareExamTime(pxbInfo.getStartDate(), pxbInfo.getEndDate());
                    if (state == -1) {
                        ToastUtils.showShortToast("培训未开始");
                    } else if (state == -2) {
                        ToastUtils.showShortToast("培训已结束");
                    } else if (state == 1) {
                        Intent intent = new Intent(mContext, PxDetailActivity.class);
                        intent.putExtra("PXB", pxbInfo);
                        mContext.startActivity(intent);
                    }
                }
            });
            itemViewHolder.numTv.setText(pxbInfo.getCourseCount());
            itemViewHolder.pxItemNameTv.setText(pxbInfo.getName());

            Glide.with(mContext)
                    .load(pxbInfo.getImg())
                    .placeholder(R.mipmap.px_bgnew)
                    .into(itemViewHolder.pxItemPicTv);

            // Start and end are parsed as full timestamps and shown as dates only.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            try {
                Date dateStartTime = getDateWithDateString(pxbInfo.getStartDate());
                Date dateEndTime = getDateWithDateString(pxbInfo.getEndDate());
                itemViewHolder.starttimeTv.setText("起止时间：" + sdf.format(dateStartTime) + " 至 " + sdf.format(dateEndTime));

            } catch (ParseException e) {
                // When parsing fails, starttimeTv keeps whatever text a recycled row already had.
                e.printStackTrace();
            }
            itemViewHolder.boutiqueItemTeacherTv.setText("已有" + pxbInfo.getUserCount() + "人报名");
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            switch (mLoadMoreStatus) {
                // This state and LOADING_MORE show the same text and progress bar.
                case PULLUP_LOAD_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("努力加载中...");
                    footerViewHolder.mPbLoad.setVisibility(View.VISIBLE);
                    break;
                case LOADING_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("努力加载中...");
                    footerViewHolder.mPbLoad.setVisibility(View.VISIBLE);
                    break;
                case NO_LOAD_MORE:
                    //显示这个布局
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    //隐藏加载进度
                    footerViewHolder.mTvLoadText.setText("没有更多了");
                    footerViewHolder.mPbLoad.setVisibility(View.GONE);
                    break;
                // Only the inner layout is hidden. The footer row itself still takes the last
                // position.
                case HIDE_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    Date getDateWithDateString(String dateString) throws ParseException {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.parse(dateString);
    }

    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView
    public static final int PULLUP_LOAD_MORE = 0;  //正在上拉加载
    public static final int LOADING_MORE = 1;   //正在加载中
    public static final int NO_LOAD_MORE = 2;   //没有更多已加载全部
    public static final int HIDE_MORE = 3;      //隐藏加载更多

    //上拉加载更多状态-默认为隐藏
    private int mLoadMoreStatus = HIDE_MORE;

    @Override
    public int getItemViewType(int position) {
        //最后一个item设置为FootView
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView mTvLoadText;
        ProgressBar mPbLoad;
        LinearLayout mLoadLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mTvLoadText = (TextView) itemView.findViewById(R.id.tvLoadText);
            mPbLoad = (ProgressBar) itemView.findViewById(R.id.pbLoad);
            mLoadLayout = (LinearLayout) itemView.findViewById(R.id.loadLayout);
        }
    }

    public void AddHeaderItem(List<PxbInfo> items) {
        mDatas.clear();
        // Clearing first makes this a replace, not a prepend.
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    public void AddFooterItem(List<PxbInfo> items) {
        // New items land before the footer, because the footer is counted apart from mDatas.
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    /**
     * 更新加载更多状态
     *
     * @param status ：状态码-见上方常量
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        //Item数量+底部加载更多的View
        return mDatas.size() + 1;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // For example, with a span count of 2, class rows take 1 column each and the
                    // footer takes both.
                    return getItemViewType(position) == TYPE_FOOTER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }
}
