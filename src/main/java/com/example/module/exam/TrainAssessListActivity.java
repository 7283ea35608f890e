/*
 * Shows the assessment list for one training class, whose id comes from the "TRAIN_ID" intent
 * extra, as a pull-to-refresh list. onCreate builds the views and loads data, and onResume loads
 * again, so a fresh start sends two requests. The presenter answers through refresh, which
 * replaces the list and switches to an empty image when nothing came back, load, which appends,
 * showFail and showError. Tapping an item opens the assessment detail screen through ARouter only
 * when its status is "UnJoin"; any other status just shows a toast.
 */
package com.example.module.exam;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.example.module.common.base.BaseActivity;
import com.example.module.common.bean.ExamInfoBean;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.utils.AlertDialogUtils;
import com.example.module.common.utils.ToastUtils;
import com.example.module.exam.adapter.AssessListAdapter;
import com.example.module.exam.data.TrainAssessPresenter;
import com.example.module.exam.data.TrainExamContract;
import com.example.module.exam.data.TrainExamPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训班评估列表
 */
@Route(path = "/exam/TrainAssessListActivity")
public class TrainAssessListActivity extends BaseActivity implements TrainExamContract.View, SwipeRefreshLayout.OnRefreshListener, AssessListAdapter.MyClickListener {

    private EasyRecyclerView mExamRecyclerView;
    private AssessListAdapter mExamListAdapter;
    private ImageView noDataIv;
    private boolean mActive;
    private TrainExamContract.Presenter mPresenter;
    /**
     * Mirrors what the adapter holds; refresh clears it and load appends to it.
     */
    private ArrayList<ExamInfoBean> mData;
    private RelativeLayout examBackRl;
    /**
     * Starts empty and is replaced by the intent extra in initViews.
     */
    private String trainId = "";
    /**
     * Kept so that a 401 dialog can be reused and dismissed in onDestroy.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_exam_list);
        ARouter.getInstance().inject(this);
        initViews();
        loadData();
    }

    public void initViews() {

        if (getIntent() != null) {
            // getStringExtra returns null when the extra is absent, replacing the empty default.
            trainId = getIntent().getStringExtra("TRAIN_ID");
        }

        noDataIv = (ImageView) findViewById(R.id.noDataIv);

        examBackRl = (RelativeLayout) findViewById(R.id.examBackRl);
        mExamRecyclerView = (EasyRecyclerView) findViewById(R.id.exam_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mExamRecyclerView.setLayoutManager(linearLayoutManager);
        mExamListAdapter = new AssessListAdapter(this, this);
        // setAdapterWithProgress shows a progress state until the adapter receives data.
        mExamRecyclerView.setAdapterWithProgress(mExamListAdapter);
        mExamRecyclerView.setRefreshingColor(ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, android.R.color.holo_blue_light),
                ContextCompat.getColor(this, android.R.color.holo_green_light));
        mExamRecyclerView.setRefreshListener(this);
        mExamListAdapter.setError(R.layout.layout_load_error);
        mData = new ArrayList<>();

        examBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void loadData() {
        // The presenter is created once and reused by later calls from onResume.
        if (mPresenter == null) {
            mPresenter = new TrainAssessPresenter(this);
        }

        mPresenter.getExamListRequest(trainId, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate as well, and again on each return to the screen, so a finished
        // assessment shows its new status.
        loadData();
    }

    @Override
    public void clickListener(ExamInfoBean examInfoBean) {
        //判断是否已评价，如果未评价跳到评价页面，否则不跳。
        if (examInfoBean.getStatus().equals("UnJoin")) {
            // The train id is passed as a serializable extra alongside the selected item.
            ARouter.getInstance().build("/examdetail/TrainAssessDetailActivity").withSerializable("EXAM_INFO", examInfoBean).withSerializable("TRAINING_ID", trainId).navigation();
        } else {
            ToastUtils.showShortToast("已评价");
        }

    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void refresh(List<ExamInfoBean> examInfoBeanList) {
        // Both lists are cleared first so a refresh never keeps rows from an earlier result.
        mData.clear();
        mExamListAdapter.clear();
        // A null or empty result hides the list and shows the no-data image.
        if (examInfoBeanList == null || examInfoBeanList.size() == 0) {
            mExamRecyclerView.setVisibility(View.GONE);
            noDataIv.setVisibility(View.VISIBLE);
        } else {
            mExamRecyclerView.setVisibility(View.VISIBLE);
            noDataIv.setVisibility(View.GONE);
            mData.addAll(examInfoBeanList);
        }
        mExamListAdapter.addAll(examInfoBeanList, false);
    }

    @Override
    public void load(List<ExamInfoBean> examInfoBeanList) {
        // An empty page only shows a "no more data" toast and leaves the list unchanged.
        if (examInfoBeanList.size() == 0) {
            ToastUtils.showShortToast("没有更多数据了");
        } else {
            mData.addAll(examInfoBeanList);
            mExamListAdapter.addAll(examInfoBeanList, false);
        }
    }

    @Override
    public void showFail(String errorCode, String message) {
        // Stops the refresh spinner so a failed pull does not keep spinning.
        mExamRecyclerView.setRefreshing(false);
        // A "401" code shows a dialog instead of a toast; any other code shows the message.
        if (errorCode.equals("401")) {
            alertDialog = AlertDialogUtils.show401Dialog(alertDialog, TrainAssessListActivity.this, true);
        } else {
            ToastUtils.showShortToast(message);
        }

    }

    @Override
    public void showError() {
        mExamRecyclerView.setRefreshing(false);
        ToastUtils.showShortToast("网络请求出错");
    }

    @Override
    public void onRefresh() {
        if (mPresenter == null) {
            // Because onCreate already ran loadData, mPresenter is normally set; this
            // TrainExamPresenter is made only if it is still null.
            mPresenter = new TrainExamPresenter(this);
        }

        mPresenter.getExamListRequest(trainId, true);
    }

    @Override
    public void setPresenter(TrainExamContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the kept dialog keeps it from outliving the activity window.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

}
