/*
 * Shows a paged list of training class types for the type passed in the starting Intent, under a
 * title taken from the same Intent. onCreate builds the views, and initViews ends by calling
 * initData, which creates the presenter and requests the first page. Pull-to-refresh repeats that
 * first request. Load-more asks for the next page number as a string. Only the training callbacks
 * change the screen; the three notice callbacks of the shared contract do nothing here.
 */
package com.example.module_article.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.example.module.common.base.BaseActivity;
import com.example.module.common.bean.TrainClassType;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.common.utils.ActivityManager;
import com.example.module.common.utils.ToastUtils;
import com.example.module_article.R;
import com.example.module_article.adapter.CityListAdapter;
import com.example.module_article.bean.NoticeInfo;
import com.example.module_article.data.NoticeListContract;
import com.example.module_article.data.NoticeListPresenter;

import java.util.List;

/**
 * ARouter opens this screen by this path.
 */
@Route(path = "/article/CityListActivity")
public class CityListActivity extends BaseActivity implements NoticeListContract.View, RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private NoticeListContract.Presenter noticePresenter;
    private RelativeLayout noticeBackRl;
    private CityListAdapter cityListAdapter;
    private EasyRecyclerView cityErv;
    private ImageView noDataIv;

    /**
     * Page last requested: refresh sets it to 1 and load-more advances it. Failures give a
     * load-more page back.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        ActivityManager.getActivityManager().pushActivity(this);
        ARouter.getInstance().inject(this);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private TextView cityTitleTv;

    /**
     * Read from the "Type" extra and passed unchanged to every request, so it is null when the
     * extra is missing.
     */
    private String type;

    public void initViews() {
        cityTitleTv = (TextView)findViewById(R.id.cityTitleTv);
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("Type");
            cityTitleTv.setText(intent.getStringExtra("Title"));
        }


        noticeBackRl = (RelativeLayout)findViewById(R.id.noticeBackRl);
        noDataIv = (ImageView)findViewById(R.id.noDataIv);
        cityErv = (EasyRecyclerView)findViewById(R.id.CityErv);
        cityErv.setRefreshListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        cityErv.setLayoutManager(linearLayoutManager);

        cityListAdapter = new CityListAdapter(this);
        // Footer shown once the adapter is told there are no further pages.
        cityListAdapter.setNoMore(R.layout.layout_load_no_more);
        cityErv.setAdapterWithProgress(cityListAdapter);
        // Sets the load-more footer and makes this activity the callback that fetches the next
        // page.
        cityErv.setOnLoadMoreListener(R.layout.layout_load_more_common, cityListAdapter, this);

        noticeBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after every view and listener is in place, so the first results always find an
        // adapter to fill.
        initData();
    }

    public void initData() {
        noticePresenter = new NoticeListPresenter(this);
        // The first page is asked without a page number (Page ""), and refresh repeats this exact
        // call; later pages send theirs from onLoadMore.
        noticePresenter.getTrainingTypeListRequest(type,"",true);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        currentPage = 1;
        noticePresenter.getTrainingTypeListRequest(type,"",true);
    }


    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        currentPage++;
        // String concatenation turns the number into the Page text: after page 1 this sends "2",
        // then "3".
        noticePresenter.getTrainingTypeListRequest(type, "" + currentPage, false);
    }

    @Override
    public void refresh(List<NoticeInfo> noticeInfoList) {

    }

    @Override
    public void load(List<NoticeInfo> noticeInfoList) {

    }

    @Override
    public void showNoticeListError(String errorCode) {

    }

    @Override
    public void refreshTraining(List<TrainClassType> trainClassTypes) {
        // Replaces the items instead of appending. An empty result shows noDataIv and hides the
        // list until a later non-empty refresh.
        cityListAdapter.clear();
        if (trainClassTypes.size() == 0) {
            noDataIv.setVisibility(View.VISIBLE);
            cityErv.setVisibility(View.GONE);
        }else {
            noDataIv.setVisibility(View.GONE);
            cityErv.setVisibility(View.VISIBLE);
            cityListAdapter.addAll(trainClassTypes);
        }
    }

    @Override
    public void loadTraining(List<TrainClassType> trainClassTypes) {
        // Appends the next page without changing visibility.
        cityListAdapter.addAll(trainClassTypes);
    }

    @Override
    public void showTrainingListError(String errorCode) {

        // errorCode is ignored; the user sees the same toast for every failure. A failed load-more
        // gives its page back, so the next load-more asks for it again.
        if (currentPage > 1) currentPage--;
        cityErv.showError();
        ToastUtils.showShortToast("网络连接失败");
    }

    @Override
    public void setPresenter(NoticeListContract.Presenter presenter) {
        noticePresenter = presenter;
    }

    @Override
    public boolean isActive() {
        // Returns false no matter where the activity is in its lifecycle.
        return false;
    }
}
