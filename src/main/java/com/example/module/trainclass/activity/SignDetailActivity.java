/*
 * Shows the sign-in records of one training class and lets the user sign in to that class by
 * scanning a QR code. onCreate runs initDatas, initViews, initListener and then loadData, and that
 * order matters: the adapter needs mContext and loadData needs the presenter. The presenter
 * answers through the View callbacks. loadSignInfoSuccess and onError share the page and
 * loadingMore fields with onRefresh and onLoadMore, which set those fields before each request. A
 * scan opens the scanner with REQUEST_SCAN_CODE, and onActivityResult turns a decoded result into
 * a sign-in call.
 */
package com.example.module.trainclass.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.module.common.base.BaseActivity;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.common.utils.AlertDialogUtils;
import com.example.module.common.utils.ToastUtils;
import com.example.module.trainclass.R;
import com.example.module.trainclass.adapter.NewSignInfoAdapter;
import com.example.module.trainclass.bean.PxbInfo;
import com.example.module.trainclass.bean.SignData;
import com.example.module.trainclass.contract.PxbDetailContract;
import com.example.module.trainclass.presenter.PxbDetailPresenter;

import java.util.List;

/**
 * Shows the paged sign-in list for one training class. A refresh goes back to page 1, load-more
 * asks for the next page, and a successful QR scan sends a sign-in with the scanned content for the same class.
 */
public class SignDetailActivity extends BaseActivity implements PxbDetailContract.View, RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private RelativeLayout backRat;
    private ImageView scannerIV;
    private ImageView noDataIv;

    private Context mContext;
    /**
     * Stays -1 when the Intent has no "PXB_ID" extra, and that value is still passed to every
     * presenter request.
     */
    private int PXB_ID = -1;
    private PxbDetailPresenter presenter;
    /**
     * The page last requested. loadSignInfoSuccess treats 1 as a fresh list, so the value must be
     * set before each request.
     */
    private int page = 1;
    /**
     * Set while a load-more request is out, so that onError, which sign-in failures reach too,
     * steps back only a failed page.
     */
    private boolean loadingMore = false;
    /**
     * Page size sent with every list request.
     */
    private int ROWS = 10;
    private EasyRecyclerView noticeErv;
    private NewSignInfoAdapter adapter;
    private final int REQUEST_SCAN_CODE = 100;


    /**
     * These three location values are sent with each sign-in exactly as declared, because nothing
     * in this class assigns them again.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private String address = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signdetail);
        initDatas();
        initViews();
        initListener();
        loadData();
    }

    private void initDatas() {
        mContext = this;
        PXB_ID = getIntent().getIntExtra("PXB_ID", -1);
        presenter = new PxbDetailPresenter(this);
    }

    private void initViews() {
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        scannerIV = (ImageView) findViewById(R.id.scannerIV);
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        noticeErv = findViewById(R.id.noticeErv);
        noticeErv.setRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        noticeErv.setLayoutManager(linearLayoutManager);
        adapter = new NewSignInfoAdapter(mContext);
        adapter.setNoMore(R.layout.layout_load_no_more);
        noticeErv.setAdapter(adapter);
        // Reaching the end calls onLoadMore. The footer layout set here shows while that page
        // loads.
        noticeErv.setOnLoadMoreListener(R.layout.layout_load_more_common, adapter, this);
    }

    private void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scannerIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the request code makes the scanner's result arrive in onActivityResult.
                ARouter.getInstance().build("/scan/CaptureActivity").navigation((Activity) mContext, REQUEST_SCAN_CODE);
            }
        });
    }

    private void loadData() {

        presenter.getSignListInfo(PXB_ID, false, page, ROWS);
    }

    /**
     * Kept so that show401Dialog can reuse it and onDestroy can dismiss it.
     */
    AlertDialog alertDialog;

    @Override
    public void loadDetailsInfoSuccess(PxbInfo pxbInfo) {

    }

    @Override
    public void onSignSuccess() {
        ToastUtils.showLongToast("签到成功");
    }

    @Override
    public void loadSignInfoSuccess(List<SignData> signDataList) {
        loadingMore = false;
        // A null list hides the list and leaves page unchanged.
        if (signDataList == null) {
            noDataIv.setVisibility(View.VISIBLE);
            noticeErv.setVisibility(View.GONE);
        } else {
            noDataIv.setVisibility(View.GONE);
            noticeErv.setVisibility(View.VISIBLE);

            // Page 1 is the first load or a refresh, so old rows are cleared. For example, a
            // refresh after three pages resets page to 1, clears 30 rows and then adds the new 10.
            // An empty first page shows the no-data image instead.
            if (page == 1) {
                adapter.clear();
                if (signDataList.size() == 0) {
                    noDataIv.setVisibility(View.VISIBLE);
                    noticeErv.setVisibility(View.GONE);
                }
            }


            // Later pages are appended after the rows already shown.
            adapter.addAll(signDataList);
        }

    }

    @Override
    public void onStudentUpSuccess(String msg) {

    }

    @Override
    public void onStudentDeleteSuccess(String msg) {

    }

    @Override
    public void onStudentUpFail(String message) {

    }

    @Override
    public void onStudentDeleteFail(String message) {

    }

    @Override
    public void onStudentDownSuccess(String msg) {

    }

    @Override
    public void onError(int code, String message) {

        // A failed load-more leaves the page to be asked again and ends the footer.
        if (loadingMore && page > 1) {
            loadingMore = false;
            page--;
            noticeErv.showError();
        }
        // A 401 code gets the shared dialog instead of a toast.
        if (code == 401) {
            alertDialog = AlertDialogUtils.show401Dialog(alertDialog, this, true);
        } else {
            ToastUtils.showShortToast(message);
        }
    }

    @Override
    public void setPresenter(PxbDetailContract.Presenter presenter) {

    }

    @Override
    public void onRefresh() {
        page = 1;
        presenter.getSignListInfo(PXB_ID, false, page, ROWS);
    }

    @Override
    public void onLoadMore() {
        loadingMore = true;
        // The page is raised before the request, so a failure must lower it again. For example, if
        // page 3 fails, onError returns page to 2 and the next load-more asks for 3 again.
        page++;
        presenter.getSignListInfo(PXB_ID, false, page, ROWS);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan returns here and shows nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_SCAN_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    ToastUtils.showShortToast("解析二维码失败,请扫描正确的二维码");
                } else {
                    // result_type: 1 = decoded, 0 = failed
                    if (bundle.getInt("result_type") == 1) {
                        // The server checks the scanned content against this class.
                        presenter.onSign(PXB_ID, "Other", longitude, latitude, address, bundle.getString("result_string"));
                    } else if (bundle.getInt("result_type") == 0) {
                        ToastUtils.showShortToast("解析二维码失败,请扫描正确的二维码");
                    }
                }
            }

        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here so it does not outlive the activity's window.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }


}
