/*
 * Feeds a RecyclerView with one row per GroupInfo, showing its name and an arrow, plus one footer
 * row after the last group that reflects a load-more status. getItemCount counts that extra row,
 * and getItemViewType marks the last position as the footer. The create and bind methods then
 * inflate and fill the holder that matches each type. Callers switch the footer state through
 * changeMoreStatus, which rebinds every row, and receive row taps through the listener given to
 * setOnItemClick. In a grid, the footer spans the whole row.
 */
package com.example.module.common.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.module.common.R;
import com.example.module.common.bean.GroupInfo;

import java.util.List;

/**
 * 用于学习查看部门的adapter
 */

public class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Footer states passed to changeMoreStatus; this one shows the footer with a pull-up prompt.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    //正在加载中
    public static final int LOADING_MORE = 1;
    //没有加载更多 隐藏
    public static final int NO_LOAD_MORE = 2;

    //上拉加载更多状态-默认为隐藏
    private int mLoadMoreStatus = NO_LOAD_MORE;

    Context mContext;
    LayoutInflater mInflater;

    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView

    /**
     * Called on every row tap, so it must be set through setOnItemClick before rows can be tapped.
     */
    public OnItemClickListener onItemClickListener;

    /**
     * Holds the caller's list itself, not a copy, so later changes to it show only after a notify
     * call.
     */
    private List<GroupInfo> list;

    public GroupAdapter(Context context,List<GroupInfo> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //进行判断显示类型，来创建返回不同的View
        if(viewType == TYPE_ITEM) {
            View itemView = mInflater.inflate(R.layout.layout_group_item, parent, false);
            return new ItemViewHolder(itemView);
        } else if(viewType == TYPE_FOOTER) {
            View itemView = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            return new FooterViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        //根据显示类型，绑定不同的View

        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Item rows occupy the positions below list.size(), so position indexes the list
            // directly.
            GroupInfo info = list.get(position);
            itemViewHolder.groupNameTv.setText(info.getUserGroupName());
            // The child-count check below runs afterwards and sets the arrow's visibility again,
            // so that check decides what is shown.
            if ("当前部门".equals(info.getUserGroupName())) {
                //不显示
                itemViewHolder.arrowIv.setVisibility(View.INVISIBLE);
            } else {
                //显示
                itemViewHolder.arrowIv.setVisibility(View.VISIBLE);
            }
            // Example: a ChiledCount of 3 shows the arrow and a ChiledCount of 0 hides it;
            // INVISIBLE still reserves the arrow's space.
            if (info.getChiledCount() > 0) {
                //显示
                itemViewHolder.arrowIv.setVisibility(View.VISIBLE);
            } else {
                //不显示
                itemViewHolder.arrowIv.setVisibility(View.INVISIBLE);
            }
            //设置item的点击事件
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this row was bound.
                    onItemClickListener.OnItemClick(position);
                }
            });
        } else if(holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // A status other than the three constants leaves the footer as it was last bound.
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    //隐藏加载更多
                    footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * The layout manager is read once here, so it must be set before this adapter is attached for
     * the footer span to apply.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: 3 columns and 5 groups give a row of 3 items and a row of 2, then
                    // the footer alone on a full row, since its 3 spans do not fit in the 1 left.
                    return (position == list.size()) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * With 4 groups, positions 0 to 3 are items and 4 is the footer; with no groups, position 0 is
     * the footer.
     */
    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为footerView
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }


    /**
     * 上拉加载更多状态改变
     * @param status
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        // Rebinds all rows, not only the footer, so the new status is drawn.
        notifyDataSetChanged();
    }

    /**
     * The extra row is the footer, counted even when the list is empty or the footer is hidden.
     */
    @Override
    public int getItemCount() {
        return list.size() + 1;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView groupNameTv;
        ImageView arrowIv;
        View itemView;
        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            groupNameTv = (TextView)itemView.findViewById(R.id.groupNameTv);
            arrowIv = (ImageView)itemView.findViewById(R.id.arrowIv);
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

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }

    public void setOnItemClick(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
}
