package com.example.module.common.easyrecycleview;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;

/**
 * A RecyclerView inside a SwipeRefreshLayout (pull to refresh calls the refresh listener), with an empty
 * view, an error view and a progress view laid over it. Any change of the adapter's data stops the
 * refresh spinner and shows the list, or the empty view when it holds nothing. Paging goes through the
 * RecyclerArrayAdapter's footer (setOnLoadMoreListener).
 */
public class EasyRecyclerView extends FrameLayout {
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private final View progressView;
    private final TextView emptyView;
    private final TextView errorView;
    private RecyclerView.Adapter adapter;

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            swipeRefreshLayout.setRefreshing(false);
            show(adapter.getItemCount() == 0 ? emptyView : null);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        // no pull to refresh until someone listens
        swipeRefreshLayout.setEnabled(false);
        recyclerView = new RecyclerView(context);
        // first child, before the spinner (the layout takes the child that isn't its spinner as its target)
        swipeRefreshLayout.addView(recyclerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        emptyView = overlayText(context, "暂无数据");
        errorView = overlayText(context, "加载失败，请下拉刷新重试");
        progressView = new ProgressBar(context);
        progressView.setVisibility(GONE);
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private TextView overlayText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(GONE);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        return view;
    }

    /** Shows one of the overlays, or none (the list alone) for null. */
    private void show(View overlay) {
        progressView.setVisibility(overlay == progressView ? VISIBLE : GONE);
        emptyView.setVisibility(overlay == emptyView ? VISIBLE : GONE);
        errorView.setVisibility(overlay == errorView ? VISIBLE : GONE);
    }

    private void attach(RecyclerView.Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(observer);
        recyclerView.setAdapter(adapter);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        attach(adapter);
        show(null);
    }

    /** Shows the progress view until the adapter's data first changes. */
    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        attach(adapter);
        show(progressView);
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public SwipeRefreshLayout getSwipeToRefresh() {
        return swipeRefreshLayout;
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    public void setRefreshingColor(int... colors) {
        swipeRefreshLayout.setColorSchemeColors(colors);
    }

    /** Pages the adapter: moreLayout is the footer shown while more can be loaded. */
    public void setOnLoadMoreListener(@LayoutRes int moreLayout, RecyclerArrayAdapter adapter,
                                      RecyclerArrayAdapter.OnLoadMoreListener listener) {
        adapter.setMore(moreLayout, listener);
    }

    /** A load failed: with items shown, the adapter's error footer; with none, the error view. */
    public void showError() {
        swipeRefreshLayout.setRefreshing(false);
        if (adapter instanceof RecyclerArrayAdapter && ((RecyclerArrayAdapter) adapter).getCount() > 0) {
            ((RecyclerArrayAdapter) adapter).pauseMore();
        } else {
            show(errorView);
        }
    }
}
