package com.example.module.common.easyrecycleview.adapter;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a RecyclerArrayAdapter. The row layout is inflated by the constructor, so subclasses can
 * look their views up with $ in field initializers; setData is called with the row's item on every bind.
 */
public class BaseViewHolder<M> extends RecyclerView.ViewHolder {
    int dataPosition = RecyclerView.NO_POSITION;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, @LayoutRes int res) {
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V $(@IdRes int id) {
        return (V) itemView.findViewById(id);
    }

    public void setData(M data) {
    }

    /** Index of the bound item in the adapter's data. */
    public int getDataPosition() {
        return dataPosition;
    }
}
