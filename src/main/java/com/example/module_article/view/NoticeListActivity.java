/*
 * Shows a paged list of notices, with pull-to-refresh, a load-more footer and an empty-state
 * image. onCreate builds the views. initViews then calls initData, which creates the presenter and
 * asks for page 1. Refresh resets to page 1 and lands in refresh, which replaces the items.
 * Load-more advances the page and lands in load, which appends. The training callbacks of the
 * shared contract do nothing here.
 */
package com.example.module_article.view;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.example.module.common.base.BaseActivity;
import com.example.module.common.bean.TrainClassType;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.common.utils.ActivityManager;
import com.example.module.common.utils.ToastUtils;
import com.example.module_article.R;
import com.example.module_article.adapter.NoticeListAdapter;
import com.example.module_article.bean.NoticeInfo;
import com.example.module_article.data.NoticeListContract;
import com.example.module_article.data.NoticeListPresenter;

import java.util.List;

@Route(path = "/article/NoticeListActivity")
public class NoticeListActivity extends BaseActivity implements NoticeListContract.View, RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private NoticeListContract.Presenter noticePresenter;
    private RelativeLayout noticeBackRl;
    private NoticeListAdapter noticeListAdapter;
    private EasyRecyclerView noticeErv;
    private ImageView noDataIv;

    /**
     * Page last requested, sent to the presenter as an int; it starts at 1.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        ActivityManager.getActivityManager().pushActivity(this);
        ARouter.getInstance().inject(this);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initViews() {
        noticeBackRl = (RelativeLayout)findViewById(R.id.noticeBackRl);
        noDataIv = (ImageView)findViewById(R.id.noDataIv);
        noticeErv = (EasyRecyclerView)findViewById(R.id.noticeErv);
        noticeErv.setRefreshListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        noticeErv.setLayoutManager(linearLayoutManager);

        noticeListAdapter = new NoticeListAdapter(this);
        noticeListAdapter.setNoMore(R.layout.layout_load_no_more);
        noticeErv.setAdapterWithProgress(noticeListAdapter);

        // Sets the load-more footer and routes the end-of-list event to onLoadMore.
        noticeErv.setOnLoadMoreListener(R.layout.layout_load_more_common, noticeListAdapter, this);

        noticeBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Called last so the adapter and listeners exist before the first request can answer.
        initData();
    }

    public void initData() {
        noticePresenter = new NoticeListPresenter(this);
        // True asks for a fresh list; only onLoadMore passes false.
        noticePresenter.getNoticeListRequest(currentPage,true);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        currentPage = 1;
        noticePresenter.getNoticeListRequest(currentPage,true);
    }

    @Override
    public void setPresenter(NoticeListContract.Presenter presenter) {
        noticePresenter = presenter;
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        currentPage++;
        // Advanced before the request, so after page 1 the call asks for page 2.
        noticePresenter.getNoticeListRequest(currentPage,false);
    }


    @Override
    public boolean isActive() {
        // Returns false whatever the lifecycle state.
        return false;
    }

    @Override
    public void refresh(List<NoticeInfo> noticeInfoList) {
        // Clearing first means a refresh never keeps old rows. An empty page shows noDataIv and
        // hides the list.
        noticeListAdapter.clear();
        if (noticeInfoList.size() == 0) {
            noDataIv.setVisibility(View.VISIBLE);
            noticeErv.setVisibility(View.GONE);
        }else {
            noDataIv.setVisibility(View.GONE);
            noticeErv.setVisibility(View.VISIBLE);
            noticeListAdapter.addAll(noticeInfoList);
        }
    }

    @Override
    public void load(List<NoticeInfo> noticeInfoList) {
        // Adds the next page to the end without changing visibility.
        noticeListAdapter.addAll(noticeInfoList);
    }

    @Override
    public void showNoticeListError(String errorCode) {
        // errorCode is not used; the user sees the same toast for every failure. A failed load-more
        // gives its page back, so the next load-more asks for it again.
        if (currentPage > 1) currentPage--;
        noticeErv.showError();
        ToastUtils.showShortToast("网络连接失败");
    }

    @Override
    public void refreshTraining(List<TrainClassType> trainClassTypes) {

    }

    @Override
    public void loadTraining(List<TrainClassType> trainClassTypes) {

    }

    @Override
    public void showTrainingListError(String errorCode) {

    }
}
