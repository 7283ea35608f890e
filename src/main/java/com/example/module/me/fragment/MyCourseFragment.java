/*
 * Shows a paged list of the user's courses, selected by the flag given to newInstance, with
 * pull-to-refresh and load-more. The flag goes through the fragment arguments into onAttach and is
 * sent with every request to MyCourseListPresenter, which answers through the
 * MyCourseListContract.View methods here. Refresh results replace the list and load-more results
 * are appended to it. page is the shared cursor: refresh resets it, load-more advances it, and a
 * failed later page steps it back.
 */
package com.example.module.me.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.module.common.base.BaseFragment;
import com.example.module.common.bean.CourseInfoBean;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.common.utils.AlertDialogUtils;
import com.example.module.common.utils.ToastUtils;
import com.example.module.me.R;
import com.example.module.me.adapter.MyCourseListAdapter;
import com.example.module.me.contract.MyCourseListContract;
import com.example.module.me.presenter.MyCourseListPresenter;

import java.util.ArrayList;
import java.util.List;

public class MyCourseFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerArrayAdapter.OnLoadMoreListener, MyCourseListContract.View {

    private EasyRecyclerView mCourseRecyclerView;
    private MyCourseListAdapter mCourseListAdapter;
    /**
     * Page of the last request; 1 is the first page, and each request asks for rows items.
     */
    private int page = 1;
    private int rows = 10;
    /**
     * Read from the arguments in onAttach and sent unchanged as the first argument of every list
     * request.
     */
    private int flag;
    private MyCourseListContract.Presenter mMyCoursePresenter;
    /**
     * Kept in step with the adapter: both are cleared together in refresh and appended together in
     * load.
     */
    private ArrayList<CourseInfoBean> mData;
    private ImageView noDataIv;
    /** The 401 dialog, kept so onDestroy dismisses it. */
    private AlertDialog alertDialog;

    public static MyCourseFragment newInstance(int flag) {

        Bundle args = new Bundle();
        // onAttach reads this key back, so the fragment should come from newInstance; without
        // arguments getArguments() returns null there.
        args.putInt("flag",flag);
        MyCourseFragment fragment = new MyCourseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        flag = getArguments().getInt("flag");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_my_course, null);
    }

    @Override
    public void initViews() {
        mData = new ArrayList<>();
        noDataIv = (ImageView) getView().findViewById(R.id.noDataIv);

        mCourseRecyclerView = (EasyRecyclerView) getView().findViewById(R.id.mycourse_recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mCourseRecyclerView.setLayoutManager(linearLayoutManager);

        mCourseListAdapter = new MyCourseListAdapter(getActivity());

        mCourseRecyclerView.setAdapter(mCourseListAdapter);
        mCourseRecyclerView.setRefreshingColor(ContextCompat.getColor(getActivity(), R.color.black));

        // Hands this fragment to the adapter as its OnLoadMoreListener, so onLoadMore is triggered
        // from the list's footer.
        mCourseListAdapter.setMore(R.layout.layout_load_more, this);
        mCourseListAdapter.setError(R.layout.layout_load_error);

        mCourseRecyclerView.setRefreshListener(this);
    }

    @Override
    public void loadDatas() {
        // This is the only place the presenter is created, so onRefresh and onLoadMore depend on
        // this having run first.
        mMyCoursePresenter = new MyCourseListPresenter(this);
        mMyCoursePresenter.getMyCourseListRequest(flag, page, rows, true);
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Restarts at page 1 with the same true flag as the first load, while onLoadMore passes
        // false.
        mMyCoursePresenter.getMyCourseListRequest(flag, page, rows, true);
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request, so a failure must step it back. For example, if
        // page 2 fails it returns to 1, and the next load-more asks for page 2 again.
        page++;
        mMyCoursePresenter.getMyCourseListRequest(flag, page, rows, false);
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void refresh(List<CourseInfoBean> courseInfoBeanList) {
        mData.clear();
        mCourseListAdapter.clear();
        // An empty result swaps the list for the no-data image. A non-empty one restores the list,
        // because an earlier empty result may have hidden it. The list must not be null.
        if (courseInfoBeanList.size() == 0) {
            noDataIv.setVisibility(View.VISIBLE);
            mCourseRecyclerView.setVisibility(View.GONE);
        } else {
            noDataIv.setVisibility(View.GONE);
            mCourseRecyclerView.setVisibility(View.VISIBLE);
            mData.addAll(courseInfoBeanList);
            mCourseListAdapter.addAll(courseInfoBeanList, true);
        }
    }

    @Override
    public void load(List<CourseInfoBean> courseInfoBeanList) {
        // Appends to whatever refresh put in place; an empty page adds nothing and leaves
        // visibility unchanged.
        mData.addAll(courseInfoBeanList);
        mCourseListAdapter.addAll(courseInfoBeanList, false);
    }

    @Override
    public void showCourseListNormal() {

    }

    @Override
    public void showCourseListFail(int type, String message) {
        // Type 401 opens the dialog from AlertDialogUtils instead of the error view; any other
        // failure type shows the error view and a toast. A failed load-more gives its page back.
        if (page > 1) page--;
        if(type==401){
            alertDialog = AlertDialogUtils.show401Dialog(alertDialog,getActivity(),true);
        }else {
            mCourseRecyclerView.showError();
            ToastUtils.showShortToast("网络连接失败");
        }
    }

    @Override
    public void showCourseListError(String message) {
        // Same step-back as in showCourseListFail, so a page-1 failure stays at 1.
        if (page > 1) page--;
        mCourseRecyclerView.showError();
    }

    @Override
    public void setPresenter(MyCourseListContract.Presenter presenter) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a dialog still on screen is dismissed; one that was never shown or is already
        // closed is left alone.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
