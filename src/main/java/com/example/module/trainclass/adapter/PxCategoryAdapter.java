/*
 * Shows class types as a one-choice list. The row at selectPosition is drawn as selected and every
 * other row as unselected. A tap first reports that row's TrainClassType to the optional listener
 * and then moves the highlight there, redrawing all rows. setDatas copies the given list into the
 * adapter's own list and leaves the selection index as it is.
 */
package com.example.module.trainclass.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.module.common.bean.TrainClassType;
import com.example.module.trainclass.R;

import java.util.ArrayList;
import java.util.List;

public class PxCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    List<TrainClassType> mDatas;
    LayoutInflater mInflater;
    /**
     * Index into mDatas. A value outside the list's range highlights no row.
     */
    private int selectPosition;


    public PxCategoryAdapter(Context mContext, int selectPosition) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDatas = new ArrayList<>();
        this.selectPosition = selectPosition;
    }

    public void setDatas(List<TrainClassType> classTypes) {
        this.mDatas.clear();
        this.mDatas.addAll(classTypes);
        notifyDataSetChanged();
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        // A full redraw is needed so that both the old and the new selected rows restyle.
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView pxCategoryTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            pxCategoryTv = (TextView) itemView.findViewById(R.id.pxCategoryTv);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.layout_px_category_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Both branches set the colour and the background, so a recycled row never keeps the other
        // state's style.
        if (  position ==selectPosition){
            itemViewHolder.pxCategoryTv.setTextColor(Color.parseColor("#FFFFFF"));
            itemViewHolder.pxCategoryTv.setBackgroundResource(R.drawable.px_style);
        }else {
            itemViewHolder.pxCategoryTv.setTextColor(Color.parseColor("#3C8BD1"));
            itemViewHolder.pxCategoryTv.setBackgroundResource(R.drawable.px_style_write);
        }

        itemViewHolder.pxCategoryTv.setText(mDatas.get(position).getTypeName());
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClassTypeClickListener != null) {
                    // The listener runs before the highlight moves, and it is skipped when none is
                    // set.
                    onClassTypeClickListener.onSelectClassType(mDatas.get(position));
                }
                setSelectPosition(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }


    public OnClassTypeClickListener onClassTypeClickListener;

    public void setOnClassTypeClickListener(OnClassTypeClickListener onClassTypeClickListener) {
        this.onClassTypeClickListener = onClassTypeClickListener;
    }

    public interface OnClassTypeClickListener {
        void onSelectClassType(TrainClassType item);
    }
}
