/*
 * Lists the courses of one training class, ten per page, in a pull-to-refresh list that loads more
 * at its end. The class id comes from the TrainingId extra, -1 if absent. page holds the last page
 * requested: refresh resets it to 1 and load-more advances it before the request. Results and
 * errors return through loadCourseListSuccess and onError, which switch between the list and an
 * empty-state image.
 */
package com.example.module.trainclass.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.module.common.base.BaseActivity;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.common.utils.AlertDialogUtils;
import com.example.module.common.utils.ToastUtils;
import com.example.module.trainclass.R;
import com.example.module.trainclass.adapter.PxbCourseListAdapter;
import com.example.module.trainclass.bean.CourseInfo;
import com.example.module.trainclass.contract.PxbCourseListContract;
import com.example.module.trainclass.presenter.PxbCoursePresenter;

import java.util.List;

@Route(path = "/trainclass/PxbCourseActivity")
public class PxbCourseActivity extends BaseActivity implements PxbCourseListContract.View, RecyclerArrayAdapter.OnLoadMoreListener
        , SwipeRefreshLayout.OnRefreshListener {

    private EasyRecyclerView noticeErv;
    private PxbCoursePresenter presenter;
    private PxbCourseListAdapter adapter;
    private Context mContext;

    private ImageView noDataIv;
    private RelativeLayout backRat;


    AlertDialog alertDialog;

    private int TrainingId = -1;

    private int page = 1;
    private int ROWS = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pxbcourse);
        // initDatas must come first: the adapter in initViews is built with mContext, and
        // loadDatas needs the presenter.
        initDatas();
        initViews();
        initListener();
        loadDatas();
    }

    private void initDatas() {
        mContext = this;
        TrainingId = getIntent().getIntExtra("TrainingId", -1);

        presenter = new PxbCoursePresenter(this);
    }

    private void initViews() {
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        noticeErv = (EasyRecyclerView) findViewById(R.id.noticeErv);

        noticeErv.setRefreshListener(this);
        //设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        noticeErv.setLayoutManager(linearLayoutManager);

        adapter = new PxbCourseListAdapter(mContext);
        adapter.setNoMore(R.layout.layout_load_no_more);
        noticeErv.setAdapter(adapter);
        noticeErv.setOnLoadMoreListener(R.layout.layout_load_more_common, adapter, this);

    }

    private void initListener(){
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadDatas() {
        // Only this first load shows the blocking dialog; refresh and load-more rely on the list's
        // own indicators.
        dialog.show();
        presenter.getPxbCourseList(TrainingId, page, ROWS);
    }

    @Override
    public void loadCourseListSuccess(List<CourseInfo> courseInfos) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // A null result shows the empty image; on later pages an empty list simply adds nothing.
        if (courseInfos == null) {
            noDataIv.setVisibility(View.VISIBLE);
            noticeErv.setVisibility(View.GONE);
        } else {
            noDataIv.setVisibility(View.GONE);
            noticeErv.setVisibility(View.VISIBLE);
            // Page 1 replaces the contents, e.g. a refresh returning 10 courses clears the old
            // rows first, while page 2 and up append.
            if (page == 1) {
                adapter.clear();
                if (courseInfos.size() == 0) {
                    noDataIv.setVisibility(View.VISIBLE);
                    noticeErv.setVisibility(View.GONE);
                }
            }
            adapter.addAll(courseInfos);
        }
    }

    @Override
    public void onError(int errorCode, String msg) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // A failed load-more leaves the page to be asked again; the list's indicators end.
        if (page > 1) {
            page--;
        }
        noticeErv.showError();
        // A 401 shows the shared unauthorised dialog, kept in alertDialog so it is reused and can
        // be closed in onDestroy.
        if (errorCode == 401) {
            alertDialog = AlertDialogUtils.show401Dialog(alertDialog, PxbCourseActivity.this, true);
        } else {
            ToastUtils.showShortToast(msg);
        }
    }

    @Override
    public void setPresenter(PxbCourseListContract.Presenter presenter) {

    }

    @Override
    public void onRefresh() {
        // Restarts paging from the first page, without the loading dialog.
        page = 1;
        presenter.getPxbCourseList(TrainingId, page, ROWS);
    }

    @Override
    public void onLoadMore() {
        // Advances page before the request; onError steps it back if this load fails.
        page++;
        presenter.getPxbCourseList(TrainingId, page, ROWS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the 401 dialog so it does not outlive this activity's window.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

    }
}
