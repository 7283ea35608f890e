package com.example.module.common.easyrecycleview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter over a list of items, with one footer row for paging. While more can be loaded the "more"
 * footer follows the items; when the list is scrolled to its end the footer is bound and
 * OnLoadMoreListener.onLoadMore is called once. The next addAll ends that load: an empty page means there
 * is no more (the "no more" footer shows, if one is set, and loading stops until clear()); a load error
 * (pauseMore) shows the error footer, and a tap on it loads again. An empty list shows no footer.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static final int STATE_MORE = 0, STATE_LOADING = 1, STATE_NO_MORE = 2, STATE_ERROR = 3;

    protected final List<T> mObjects = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int moreRes, noMoreRes, errorRes;
    private int state = STATE_MORE;
    private OnLoadMoreListener loadMoreListener;
    private OnItemClickListener itemClickListener;

    public RecyclerArrayAdapter(Context context) {
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void setMore(@LayoutRes int res, OnLoadMoreListener listener) {
        moreRes = res;
        loadMoreListener = listener;
        notifyDataSetChanged();
    }

    public void setNoMore(@LayoutRes int res) {
        noMoreRes = res;
    }

    public void setError(@LayoutRes int res) {
        errorRes = res;
    }

    /** The running load failed: the error footer shows until it is tapped. */
    public void pauseMore() {
        state = STATE_ERROR;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void addAll(Collection<? extends T> collection) {
        boolean empty = collection == null || collection.isEmpty();
        if (!empty) {
            mObjects.addAll(collection);
        }
        if (state == STATE_LOADING || state == STATE_ERROR) {
            state = empty ? STATE_NO_MORE : STATE_MORE;
        }
        notifyDataSetChanged();
    }

    /** With replace, the list is cleared first (a refreshed first page). */
    public void addAll(Collection<? extends T> collection, boolean replace) {
        if (replace) {
            mObjects.clear();
            state = STATE_MORE;
        }
        addAll(collection);
    }

    public void clear() {
        mObjects.clear();
        state = STATE_MORE;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    /** Number of items, the footer left out. */
    public int getCount() {
        return mObjects.size();
    }

    private int footerRes() {
        if (mObjects.isEmpty()) return 0;
        switch (state) {
            case STATE_NO_MORE:
                return noMoreRes;
            case STATE_ERROR:
                return errorRes;
            default:
                return loadMoreListener != null ? moreRes : 0;
        }
    }

    @Override
    public int getItemCount() {
        return mObjects.size() + (footerRes() != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == mObjects.size() ? footerRes() : 0;
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 0 && (viewType == moreRes || viewType == noMoreRes || viewType == errorRes)) {
            return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        }
        return OnCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        if (position == mObjects.size()) {
            bindFooter(holder);
            return;
        }
        holder.dataPosition = position;
        holder.setData(mObjects.get(position));
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.getDataPosition());
                }
            });
        }
    }

    private void bindFooter(BaseViewHolder holder) {
        if (state == STATE_MORE && loadMoreListener != null) {
            state = STATE_LOADING;
            // called after the layout pass, so the listener may change the adapter
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.onLoadMore();
                }
            });
        } else if (state == STATE_ERROR) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    state = STATE_MORE;
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == mObjects.size() ? grid.getSpanCount() : 1;
                }
            });
        }
    }
}
