/*
 * Lists exams one type at a time. The exam types are fetched once and added as tabs, each holding
 * its type id in the tag, and selecting a tab reloads page one for that type. The presenter
 * answers through refresh, which replaces the rows and toggles the empty image, or through load,
 * which appends them. A 401 opens the shared dialog, which is kept for onDestroy. Any other
 * failure shows the list's error view and a toast.
 */
package com.example.module.exam.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.module.common.base.BaseActivity;
import com.example.module.common.bean.ExamInfoBean;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.common.utils.AlertDialogUtils;
import com.example.module.common.utils.ToastUtils;
import com.example.module.exam.R;
import com.example.module.exam.bean.ExamTypeBean;
import com.example.module.exam.data.ExamFragmentContract;
import com.example.module.exam.data.ExamFragmentPresenter;
import com.example.module.exam.data.ExamTypeDataSource;
import com.example.module.exam.data.RemoteExamTypeDataSource;
import com.example.module.trainclass.adapter.PxbExamListAdapter;

import java.util.List;

/**
 * 考试列表: the exam types as tabs and the exams of the chosen type, paged; a row opens the exam info.
 */
@Route(path = "/exam/ExamListActivity")
public class ExamListActivity extends BaseActivity implements ExamFragmentContract.View,
        RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private TabLayout examTypeTab;
    private EasyRecyclerView examListErv;
    private ImageView noDataIv;
    private PxbExamListAdapter examListAdapter;
    private ExamFragmentContract.Presenter mPresenter;
    /**
     * Null until a tab is selected; only the tab listener sets it.
     */
    private String typeId;
    /**
     * Last page requested. onRefresh sets it back to 1, and onLoadMore advances it before asking.
     */
    private int currentPage = 1;
    /** The 401 dialog, kept so onDestroy dismisses it. */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_list);
        initViews();
    }

    public void initViews() {
        findViewById(R.id.examListBackRl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        examTypeTab = (TabLayout) findViewById(R.id.examTypeTab);
        examListErv = (EasyRecyclerView) findViewById(R.id.examListErv);
        examListErv.setLayoutManager(new LinearLayoutManager(this));
        examListAdapter = new PxbExamListAdapter(this);
        examListAdapter.setStatus(1);
        examListAdapter.setNoMore(R.layout.layout_load_no_more);
        examListErv.setAdapterWithProgress(examListAdapter);
        examListErv.setOnLoadMoreListener(R.layout.layout_load_more_common, examListAdapter, this);
        examListErv.setRefreshListener(this);
        // The presenter's constructor also calls setPresenter(this), so mPresenter is set twice to
        // the same object.
        mPresenter = new ExamFragmentPresenter(this);

        // Registered before any tab exists. TabLayout selects the first tab added, so this
        // listener fires for it and makes the first list request. With no types returned, no list
        // is ever requested.
        examTypeTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                typeId = (String) tab.getTag();
                onRefresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        new RemoteExamTypeDataSource().getExamTypeList("0", new ExamTypeDataSource.ExamTypeCallback() {
            @Override
            public void onExamFailure(String type, String message) {
                ToastUtils.showShortToast(message);
            }

            @Override
            public void onExamSuccess(List<ExamTypeBean> list) {
                // Tabs appear in the order the source returns the types.
                for (ExamTypeBean bean : list) {
                    examTypeTab.addTab(examTypeTab.newTab().setText(bean.getTypeName()).setTag(bean.getTypeId()));
                }
            }

            @Override
            public void onExamError() {
                ToastUtils.showShortToast("网络连接失败");
            }
        });
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        // Empty exam type and keyword, so only the tab's type filters the list.
        mPresenter.getExamListRequest(currentPage, typeId, "", "", true);
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request, so the presenter is asked for the next page, e.g. 1 becomes
        // 2.
        currentPage++;
        mPresenter.getExamListRequest(currentPage, typeId, "", "", false);
    }

    @Override
    public boolean isActive() {
        return !isFinishing();
    }

    @Override
    public void refresh(List<ExamInfoBean> examInfoBeanList) {
        examListAdapter.clear();
        // The empty image and the list swap places, so an empty first page shows only the image.
        noDataIv.setVisibility(examInfoBeanList.isEmpty() ? View.VISIBLE : View.GONE);
        examListErv.setVisibility(examInfoBeanList.isEmpty() ? View.GONE : View.VISIBLE);
        examListAdapter.addAll(examInfoBeanList);
    }

    @Override
    public void load(List<ExamInfoBean> examInfoBeanList) {
        // Appends with no empty check; an empty page simply adds nothing.
        examListAdapter.addAll(examInfoBeanList);
    }

    @Override
    public void showNormal() {
        // The presenter calls this only before a successful delivery, so the pull-to-refresh
        // spinner stops only on success.
        examListErv.setRefreshing(false);
    }

    @Override
    public void showError() {
        examListErv.showError();
        ToastUtils.showShortToast("网络连接失败");
    }

    @Override
    public void showLoadedFail(String errorCode, String errorMsg) {
        if ("401".equals(errorCode)) {
            // The current dialog is handed in and the returned one kept, so onDestroy can dismiss
            // whatever the helper is showing.
            alertDialog = AlertDialogUtils.show401Dialog(alertDialog, this, true);
        } else {
            examListErv.showError();
            // Any other code shows the list's error view and the server's message.
            ToastUtils.showShortToast(errorMsg);
        }
    }

    @Override
    public void setPresenter(ExamFragmentContract.Presenter presenter) {
        // Also called from ExamFragmentPresenter's constructor during initViews.
        mPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so a dialog still showing does not outlive the activity window.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
