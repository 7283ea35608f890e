/*
 * Drives the study screen: a sliding side menu shows the course channel tree, and the main list
 * shows paged courses for the chosen channel. Two presenters report back through the contract
 * callbacks here. The channel presenter's result is turned into a tree of up to three levels by
 * parseData, and a tap on a node sets channelId and reloads page 1 through the course presenter.
 * currentPage and channelId are the shared state that onResume, pull-to-refresh, load-more and
 * channel taps all send with each request. Success on page 1 clears the list, while a failed later
 * page is rolled back. onActivityCreated relies on initViews having already looked up the views it
 * configures.
 */
package com.example.module.courses;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.module.common.base.BaseFragment;
import com.example.module.common.bean.CourseInfoBean;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.common.slidingmenu.SlidingMenu;
import com.example.module.common.treeview.MyNodeViewFactory;
import com.example.module.common.treeview.TreeNode;
import com.example.module.common.treeview.TreeView;
import com.example.module.common.treeview.TreeViewAdapter;
import com.example.module.common.treeview.TreeViewCallBack;
import com.example.module.common.utils.ToastUtils;
import com.example.module.courses.activity.SearchActivity;
import com.example.module.courses.adapter.ChannalCourseAdapter;
import com.example.module.courses.contract.GetCourseChannalContract;
import com.example.module.courses.contract.GetCourseInfoListContract;
import com.example.module.courses.data.bean.CourseChannelBean;
import com.example.module.courses.presenter.GetCourseChannalPresenter;
import com.example.module.courses.presenter.GetCourseInfoListPresenter;

import java.util.List;

/**
 * 学习
 */
public class StudyFragment extends BaseFragment implements GetCourseChannalContract.View, TreeViewCallBack, GetCourseInfoListContract.View, SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    private GetCourseChannalPresenter courseChannalPresenter;
    private GetCourseInfoListPresenter courseInfoListPresenter;

    private View mView;
    private RelativeLayout rl_mulu;
    private ImageView iv_search;
    private TextView tv_title;
    //侧边栏
    private SlidingMenu study_slidingmenulayout;
    private RecyclerView study_leftrcyView;
    //侧边栏课程树数据展示
    private TreeView treeView;
    private SwipeRefreshLayout study_leftSrlt;
    /**
     * Scratch nodes for parseData's nested loops; nothing reads them outside that method.
     */
    private TreeNode channelNode,
            childNode,
            grandchildNode;
    private TreeViewAdapter adapter;
    //课程展示
    private EasyRecyclerView course_recycler;
    private ChannalCourseAdapter channalAdapter;
    /**
     * 1-based page index; it is raised before each load-more request and lowered again if that
     * request fails.
     */
    private int currentPage = 1;
    /**
     * Page size sent with every course request.
     */
    private int ROWS = 10;
    /**
     * Channel whose courses are listed; "0" is sent with every request until a channel node is
     * tapped.
     */
    private String channelId = "0";
    private LinearLayout noDataLat;

    public static StudyFragment newInstance() {
        return new StudyFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Depends on loadDatas having already created the presenter. If it is still null, this
        // call throws. Page 1 is asked afresh, so the list is replaced rather than a page appended twice.
        currentPage = 1;
        courseInfoListPresenter.getCourseInfoList("","",currentPage,ROWS,channelId,"");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_course, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The side menu must be set up first because initListeners attaches to study_leftSrlt,
        // which is only looked up there; calling initListeners earlier would hit a null reference.
        initSlidingMenu();
        initCourseList();

        //监听。。。
        initListeners();
    }

    private void initCourseList() {
        // The fragment itself is both the pull-to-refresh and the load-more listener, so both
        // gestures end in its onRefresh and onLoadMore.
        course_recycler.setRefreshListener(this);
        course_recycler.getSwipeToRefresh().setColorSchemeColors(Color.RED);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        course_recycler.setLayoutManager(linearLayoutManager);
        // The adapter is created here but is only attached to the list after the first successful
        // page.
        channalAdapter = new ChannalCourseAdapter(getActivity());
        course_recycler.setOnLoadMoreListener(R.layout.layout_load_more_common, channalAdapter, this);
    }

    private void initSlidingMenu() {
        study_slidingmenulayout.setShadowWidthRes(R.dimen.size_15dp);
        study_slidingmenulayout.setShadowDrawable(R.drawable.shadow);
        study_slidingmenulayout.setMenu(R.layout.item_study_leftmenu);

        study_leftSrlt = (SwipeRefreshLayout) getView().findViewById(R.id.study_leftSrlt);
        study_leftSrlt.setColorSchemeColors(Color.RED);
        study_leftrcyView = (RecyclerView) getView().findViewById(R.id.study_leftrcyView);
        noDataLat=(LinearLayout)getView().findViewById(R.id.noDataLat);
    }

    @Override
    public void initViews() {
        rl_mulu = (RelativeLayout) getView().findViewById(R.id.study_mulu);
        tv_title = (TextView) getView().findViewById(R.id.study_title);
        iv_search = (ImageView) getView().findViewById(R.id.study_search);
        study_slidingmenulayout = (SlidingMenu) getView().findViewById(R.id.study_slidingmenulayout);
        course_recycler = (EasyRecyclerView) getView().findViewById(R.id.course_recycler);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void loadDatas() {
        // Only the channel request starts here; the first course page is fetched by onResume,
        // which needs courseInfoListPresenter to exist already.
        courseChannalPresenter = new GetCourseChannalPresenter(this);
        courseChannalPresenter.getCourseChannal();
        courseInfoListPresenter = new GetCourseInfoListPresenter(this);
    }


    public void initListeners() {
        // SwipeRefreshLayout刷新监听
        study_leftSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //重新加载课程目录
                courseChannalPresenter.getCourseChannal();
            }
        });
        rl_mulu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                study_slidingmenulayout.toggle();
            }
        });
        //搜索
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_search=new Intent(getActivity(), SearchActivity.class);
                startActivity(intent_search);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void getChannalDataSuccess(List<CourseChannelBean> courseInfoBeanList) {
        if (study_leftSrlt.isRefreshing()) {
            study_leftSrlt.setRefreshing(false);
        }
        // The spinner stops on both outcomes, but a null list leaves the current tree in place.
        if (courseInfoBeanList != null) {
            parseData(courseInfoBeanList);
        }
    }

    @Override
    public void getChannalDataError(String message) {
        if (study_leftSrlt.isRefreshing()) {
            study_leftSrlt.setRefreshing(false);
        }
        ToastUtils.showShortToast(message);
    }

    @Override
    public void setPresenter(GetCourseInfoListContract.Presenter presenter) {
    }

    private void parseData(List<CourseChannelBean> list) {
        // Only channels whose parent id is 0 become top-level nodes, and only two levels below
        // them are searched, so deeper channels and channels whose parent is absent never appear.
        // Example: A(id 5, parent 0), B(id 7, parent 5) and C(id 9, parent 7) give A at level 0, B
        // at level 1 and C at level 2, while a channel with parent 9 is left out. Each level
        // rescans the whole list.
        TreeNode root = TreeNode.root();

        for (int i = 0; i < list.size(); i++) {
            CourseChannelBean courseChannelInfo = list.get(i);
            if (courseChannelInfo.getParentId() == 0) {
                // channelNode, childNode and grandchildNode are reused as loop cursors. After a
                // refresh they hold only the last node that was built.
                channelNode = new TreeNode(new String(courseChannelInfo.getChannelName()));
                channelNode.setChannelId(courseChannelInfo.getChannelId());
                channelNode.setLevel(0);
                for (int j = 0; j < list.size(); j++) {
                    CourseChannelBean childChannelInfo = list.get(j);
                    if (childChannelInfo.getParentId() == courseChannelInfo.getChannelId()) {
                        childNode = new TreeNode(new String(childChannelInfo.getChannelName()));
                        childNode.setChannelId(childChannelInfo.getChannelId());
                        childNode.setLevel(1);
                        for (int k = 0; k < list.size(); k++) {
                            CourseChannelBean grandchildChannelInfo = list.get(k);
                            if (grandchildChannelInfo.getParentId() == childChannelInfo.getChannelId()) {
                                grandchildNode = new TreeNode(new String(grandchildChannelInfo.getChannelName()));
                                grandchildNode.setLevel(2);
                                grandchildNode.setChannelId(grandchildChannelInfo.getChannelId());
                                childNode.addChild(grandchildNode);
                            }
                        }
                        channelNode.addChild(childNode);
                    }
                }
                root.addChild(channelNode);
                Log.e("root", channelNode.getValue().toString());
            }
        }
        // A new TreeView and adapter are built on every load, replacing the previous tree; the
        // fragment is passed in so that node taps reach onChannelClick.
        MyNodeViewFactory myNodeViewFactory = new MyNodeViewFactory();
        treeView = new TreeView(root, getActivity(), myNodeViewFactory);
        // Disabling split motion events keeps a second finger from dispatching touches to another
        // row at the same time.
        study_leftrcyView.setMotionEventSplittingEnabled(false);
        study_leftrcyView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TreeViewAdapter(getActivity(), root, myNodeViewFactory, this);
        adapter.setTreeView(treeView);
        study_leftrcyView.setAdapter(adapter);
    }

    @Override
    public void onChannelClick(TreeNode treeNode) {
        if (treeNode != null) {
            // The numeric id becomes the string form the presenter takes, and the page resets so
            // that the success handler clears the old channel's courses.
            channelId = treeNode.getChannelId()+"";
            currentPage = 1;
            courseInfoListPresenter.getCourseInfoList("", "", currentPage, ROWS, channelId, "");
            tv_title.setText(treeNode.getValue().toString());
            // Only a leaf closes the menu and shows the list's spinner; a node with children keeps
            // the menu open.
            if (!treeNode.hasChild()) {
                study_slidingmenulayout.toggle();
                course_recycler.getSwipeToRefresh().setRefreshing(true);
            }
        }
    }

    @Override
    public void getCourseInfoDataSuccess(List<CourseInfoBean> courseInfoBeanList) {
        if (course_recycler.getSwipeToRefresh().isRefreshing()) {
            course_recycler.getSwipeToRefresh().setRefreshing(false);
        }

        // Page 1 replaces the list, and any later page is appended.
        if (currentPage == 1) {
            channalAdapter.clear();
        }
        channalAdapter.addAll(courseInfoBeanList);
        // The adapter is attached only on the first success, so later pages do not set it again.
        if (course_recycler.getAdapter() == null)
            course_recycler.setAdapter(channalAdapter);
        // Item count minus one is negative only when the adapter is empty: 0 items give -1, which
        // hides the list and shows noDataLat, while 1 item gives 0 and shows the list.
        this.setEmptyNoData(course_recycler,noDataLat,channalAdapter.getItemCount() - 1);

    }

    @Override
    public void getCourseInfoDataError(String message) {
        if (course_recycler.getSwipeToRefresh().isRefreshing()) {
            course_recycler.getSwipeToRefresh().setRefreshing(false);
        }
        // A failed load-more gives its page back and shows the error footer, so the next
        // load-more asks for the same page again.
        if (currentPage > 1) {
            currentPage--;
            channalAdapter.pauseMore();
        }
        // A failed first page keeps whatever the list already shows, and the empty view is
        // rechecked against it.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        this.setEmptyNoData(course_recycler,noDataLat,channalAdapter.getItemCount() - 1);
    }


    /**
     * A negative position means there is nothing to show; any position of 0 or more shows the list
     * instead of the empty layout.
     */
    public void setEmptyNoData(EasyRecyclerView recyclerView,LinearLayout noDatalat,int position) {
        if (position < 0) {
            recyclerView.setVisibility(View.GONE);
            noDatalat.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noDatalat.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts at page 1 of the current channel.
        currentPage = 1;
        courseInfoListPresenter.getCourseInfoList("", "", currentPage, ROWS, channelId, "");
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; if it fails, getCourseInfoDataError lowers it
        // again, so a failed request for page 3 leaves currentPage at 2.
        currentPage = currentPage + 1;
        courseInfoListPresenter.getCourseInfoList("", "", currentPage, ROWS, channelId, "");
    }

}
