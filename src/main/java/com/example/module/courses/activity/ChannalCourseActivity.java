/*
 * Shows a paged course list for one channel and, when launched with STATE 1, adds a left sliding
 * menu with a channel tree and a drop-down filter of course types. onCreate sets up the views,
 * then three presenters, then loadData reads the launch extras and sends the first requests. Each
 * presenter reports back through an anonymous View callback. The fields page, channalId and
 * courseType hold the query: refresh, load-more, a tree click and a filter pick each change some
 * of them and request the list again. The list callback uses page to decide whether to replace the
 * rows or append to them.
 */
package com.example.module.courses.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.module.common.base.BaseActivity;
import com.example.module.common.bean.CourseInfoBean;
import com.example.module.common.bean.CoursePlayType;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.common.slidingmenu.SlidingMenu;
import com.example.module.common.treeview.MyNodeViewFactory;
import com.example.module.common.treeview.TreeNode;
import com.example.module.common.treeview.TreeView;
import com.example.module.common.treeview.TreeViewAdapter;
import com.example.module.common.treeview.TreeViewCallBack;
import com.example.module.common.utils.ActivityManager;
import com.example.module.common.utils.ToastUtils;
import com.example.module.common.widget.ScreenPopWindow;
import com.example.module.courses.R;
import com.example.module.courses.adapter.ChannalCourseAdapter;
import com.example.module.courses.contract.GetCourseChannalContract;
import com.example.module.courses.contract.GetCourseInfoListContract;
import com.example.module.courses.contract.GetCourseTypeContract;
import com.example.module.courses.data.bean.CourseChannelBean;
import com.example.module.courses.presenter.GetCourseChannalPresenter;
import com.example.module.courses.presenter.GetCourseInfoListPresenter;
import com.example.module.courses.presenter.GetCourseTypePresenter;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered under a router path so it can be opened by path. It implements the tree click
 * callback, load-more and pull-to-refresh listeners itself.
 */
@Route(path = "/courses/ChannalCourseActivity")
public class ChannalCourseActivity extends BaseActivity implements TreeViewCallBack,
        RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private EasyRecyclerView noticeErv;
    private ChannalCourseAdapter adapter;
    private RecyclerView course_leftErv;
    private SlidingMenu course_slide_menu;
    private Context mContext;
    private ImageView openMenuIv;
    /**
     * 1-based index of the last requested list page. Refresh, a channel click and a filter pick
     * reset it to 1, load-more raises it, and a failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Page size sent with every list request.
     */
    private int ROWS = 10;
    /**
     * Channel filter for the list. It starts from the CHANNELID extra, with null turned into
     * empty, and each channel tree click replaces it.
     */
    private String channalId = "";
    /**
     * Course type code filter. It comes from the COURSETYPE extra, and picking a drop-down entry
     * replaces it with that entry's code.
     */
    private String courseType = "";
    /**
     * Launch mode from the STATE extra, or -1 if the extra is absent. Only 1 turns on the channel
     * menu and the type filter.
     */
    private int STATE = -1;
    private TextView courseTitleTv;
    private String title = "";
    private RelativeLayout courseBackRl;
    private ImageView courseSearchIV;
    private RelativeLayout courseLL;
    private TextView screenTV;
    private ScreenPopWindow popWindow;
    /**
     * Entries of the filter pop-up. popWindow gets this same list object, and both the type
     * callback and the item click listener change it in place.
     */
    private List<CoursePlayType> typeList;
    private LinearLayout noDataLat;

    private GetCourseChannalPresenter channalPresenter;
    private GetCourseInfoListPresenter coursePresenter;
    private GetCourseTypePresenter courseTypePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getActivityManager().pushActivity(this);
        setContentView(R.layout.activity_channalcourse);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .statusBarColor(com.example.module.common.R.color.theme_title)
                .init();
        mContext = this;
        // The order matters. initViews creates popWindow and the adapters that the presenter
        // callbacks use, and initPresenter must run before loadData sends requests through the
        // presenters.
        initViews();
        initPresenter();
        loadData();
    }

    private void initViews() {
        courseBackRl = findViewById(R.id.courseBackRl);
        courseSearchIV = findViewById(R.id.courseSearchIV);
        openMenuIv = (ImageView) findViewById(R.id.openMenuIv);
        courseTitleTv = findViewById(R.id.courseTitleTv);

        screenTV = (TextView) findViewById(R.id.screenTV);
        courseLL = (RelativeLayout) findViewById(R.id.courseLL);

        course_slide_menu = findViewById(R.id.course_slide_menu);
        course_slide_menu.setMode(SlidingMenu.LEFT);
        course_slide_menu.setShadowWidthRes(R.dimen.size_15dp);
        course_slide_menu.setShadowDrawable(R.drawable.shadow);
        course_slide_menu.setMenu(R.layout.layout_course_fragment_left_menu);
        // Looked up only after setMenu has inflated the menu layout into the sliding menu.
        course_leftErv = (RecyclerView) findViewById(R.id.course_leftErv);
        typeList = new ArrayList<>();
        noDataLat = (LinearLayout) findViewById(R.id.noDataLat);
        noticeErv = (EasyRecyclerView) findViewById(R.id.noticeErv);
        noticeErv.setRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        noticeErv.setLayoutManager(linearLayoutManager);
        adapter = new ChannalCourseAdapter(this);
        noticeErv.setAdapter(adapter);
        // The footer uses a shared layout, and reaching it calls onLoadMore.
        noticeErv.setOnLoadMoreListener(R.layout.layout_load_more_common, adapter, this);

        // The pop-up gets typeList while it is still empty. getDataSuccess fills it later and
        // calls refreash to show the entries.
        popWindow = new ScreenPopWindow(this, typeList, itemClickListener);
        initOnListener();
    }

    public void initOnListener() {
        courseBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        courseSearchIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_search = new Intent(mContext, SearchActivity.class);
                startActivity(intent_search);
            }
        });
        openMenuIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                course_slide_menu.toggle();
            }
        });

        // The arrow beside screenTV points up while the pop-up is open. This listener puts the
        // down arrow back however the pop-up closes: by a second tap on screenTV or by an item
        // pick.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable arrow = getResources().getDrawable(R.mipmap.pull_down);
                // setCompoundDrawables draws nothing without bounds, so the bounds are taken from
                // the drawable's own minimum size.
                arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                screenTV.setCompoundDrawables(null, null, arrow, null);
            }
        });
        screenTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWindow != null) {
                    if (popWindow.isShowing()) {
                        popWindow.dismiss();
                    } else {
                        Drawable arrow = getResources().getDrawable(R.mipmap.pull_up);
                        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                        screenTV.setCompoundDrawables(null, null, arrow, null);
                        // Drops the pop-up below the header bar courseLL.
                        popWindow.showAsDropDown(courseLL);
                    }
                }
            }
        });
    }

    private void initPresenter() {
        channalPresenter = new GetCourseChannalPresenter(new GetCourseChannalContract.View() {
            @Override
            public void setPresenter(GetCourseInfoListContract.Presenter presenter) {

            }

            @Override
            public void getChannalDataSuccess(List<CourseChannelBean> courseInfoBeanList) {
                // A null list is ignored, so no tree is built and the menu stays empty.
                if (courseInfoBeanList != null) {
                    parseData(courseInfoBeanList);
                }
            }

            @Override
            public void getChannalDataError(String message) {
                ToastUtils.showShortToast(message);
            }
        });
        coursePresenter = new GetCourseInfoListPresenter(new GetCourseInfoListContract.View() {
            @Override
            public void setPresenter(GetCourseInfoListContract.Presenter presenter) {

            }

            @Override
            public void getCourseInfoDataSuccess(List<CourseInfoBean> list) {
                if (list == null) {
                    noDataLat.setVisibility(View.VISIBLE);
                    noticeErv.setVisibility(View.GONE);
                } else {
                    noDataLat.setVisibility(View.GONE);
                    noticeErv.setVisibility(View.VISIBLE);
                    if (page == 1) {
                        adapter.clear();
                        if (list.size() == 0) {
                            noDataLat.setVisibility(View.VISIBLE);
                            noticeErv.setVisibility(View.GONE);
                        }
                    }
                    adapter.addAll(list);
                }
            }

            @Override
            public void getCourseInfoDataError(String message) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (page > 1) {
                    page--;
                }
                noticeErv.showError();
                ToastUtils.showShortToast(message);
            }
        });
        courseTypePresenter = new GetCourseTypePresenter(new GetCourseTypeContract.View() {
            @Override
            public void setPresenter(GetCourseTypeContract.Presenter presenter) {

            }

            @Override
            public void getDataSuccess(List<CoursePlayType> list) {
                // A default entry with an empty code, marked as selected, is placed first. Picking
                // it sets courseType to that empty code.
                typeList.add(new CoursePlayType("默认", "", true));
                typeList.addAll(list);
                popWindow.refreash(typeList);
            }

            @Override
            public void getDataError(String message) {
                ToastUtils.showShortToast(message);
            }
        });
    }

    private void loadData() {
        // Shows the spinner for the first request, because it does not come from a pull gesture.
        noticeErv.setRefreshing(true);
        Intent intent = getIntent();
        // If an extra is missing, STATE falls back to -1 and the string extras come back as null.
        STATE = intent.getIntExtra("STATE", -1);
        channalId = intent.getStringExtra("CHANNELID");
        Log.e("channalId", "" + channalId);
        title = intent.getStringExtra("TITLE");
        courseType = intent.getStringExtra("COURSETYPE");
        // The title is replaced only by a non-empty extra; otherwise the layout's own text stays.
        if (title != null && !"".equals(title)) {
            courseTitleTv.setText(title);
        }
        // channalId is turned into an empty string here because parseData compares it with string
        // channel ids. courseType gets no such change and stays null if its extra is missing.
        if (channalId == null) {
            channalId = "";
        }
        // The first page is requested in every launch mode. The channel and type requests follow
        // only in STATE 1.
        coursePresenter.getCourseInfoList("", "", page, ROWS, channalId, courseType);
        if (STATE == 1) {
            channalPresenter.getCourseChannal();
            courseTypePresenter.getCoursePlayType();
            openMenuIv.setVisibility(View.VISIBLE);
            screenTV.setVisibility(View.VISIBLE);
        } else {
            openMenuIv.setVisibility(View.GONE);
            screenTV.setVisibility(View.GONE);
            // The menu button is hidden, and this touch mode also stops the menu from being opened
            // by swiping.
            course_slide_menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }
    }

    @Override
    public void onRefresh() {
        // Starts again at page 1 with the current channel and type filters.
        page = 1;
        coursePresenter.getCourseInfoList("", "", page, ROWS, channalId, courseType);
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page before the request; getCourseInfoDataError moves it back if the
        // request fails.
        page++;
        coursePresenter.getCourseInfoList("", "", page, ROWS, channalId, courseType);
    }

    /**
     * Builds a tree up to three levels deep under a root node, matching children by parentId. The
     * channel whose id equals channalId sits at level 0, its direct children at level 1 and their
     * children at level 2; deeper descendants are left out. Example: with channels 5, 7 (parent 5)
     * and 9 (parent 7) and channalId "5", the tree is 5 > 7 > 9. Each level scans the whole list
     * again.
     */
    private void parseData(List<CourseChannelBean> list) {
        TreeNode roots = TreeNode.root();
        CourseChannelBean courseChannelInfo;
        for (int i = 0; i < list.size(); i++) {
            courseChannelInfo = list.get(i);
            // The tree is built only once, from the channel current at that time. Later clicks
            // change channalId but do not rebuild it. Without a channel id no channel matches.
            if (("" + courseChannelInfo.getChannelId()).equals(channalId)) {
                TreeNode node = new TreeNode(courseChannelInfo.getChannelName());
                node.setChannelId(courseChannelInfo.getChannelId());
                node.setLevel(0);
                for (int z = 0; z < list.size(); z++) {
                    if (courseChannelInfo.getChannelId() == list.get(z).getParentId()) {
                        TreeNode childNode = new TreeNode(list.get(z).getChannelName());
                        childNode.setChannelId(list.get(z).getChannelId());
                        childNode.setLevel(1);
                        for (int k = 0; k < list.size(); k++) {
                            if (list.get(z).getChannelId() == list.get(k).getParentId()) {
                                TreeNode grandchildNode = new TreeNode(new String(list.get(k).getChannelName()));
                                grandchildNode.setLevel(2);
                                grandchildNode.setChannelId(list.get(k).getChannelId());
                                childNode.addChild(grandchildNode);
                            }
                        }
                        node.addChild(childNode);
                    }
                }
                roots.addChild(node);
            }
        }
        MyNodeViewFactory factory = new MyNodeViewFactory();
        TreeView treeView = new TreeView(roots, mContext, factory);
        // Touches are not split between rows, so a second finger cannot press another row at the
        // same time.
        course_leftErv.setMotionEventSplittingEnabled(false);
        course_leftErv.setLayoutManager(new LinearLayoutManager(mContext));
        // This local adapter hides the list adapter field inside this method. Passing this as the
        // callback makes row clicks arrive at onChannelClick.
        TreeViewAdapter adapter = new TreeViewAdapter(mContext, roots, factory, this);
        adapter.setTreeView(treeView);
        course_leftErv.setAdapter(adapter);
    }

    @Override
    public void onChannelClick(TreeNode treeNode) {
        if (treeNode != null) {
            if ("全部".equals(treeNode.getValue().toString())) {
                courseTitleTv.setText("课程资源");
            } else {
                courseTitleTv.setText(treeNode.getValue().toString());
            }
            page = 1;
            channalId = "" + treeNode.getChannelId();
            coursePresenter.getCourseInfoList("", "", page, ROWS, channalId, courseType);
            if (!treeNode.hasChild()) {
                course_slide_menu.toggle();
            }
        }
    }

    /**
     * Marks only the picked entry as selected, takes its code as the new course type and reloads
     * from page 1 with the current channel. Example: picking position 0, the default entry, sets
     * courseType to an empty code.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            for (int i = 0; i < typeList.size(); i++) {
                if (i == position) {
                    typeList.get(i).setSelect(true);
                } else {
                    typeList.get(i).setSelect(false);
                }
            }
            courseType = typeList.get(position).getCode();
            page = 1;
            coursePresenter.getCourseInfoList("", "", page, ROWS, channalId, courseType);
            // The spinner is started by hand because this reload does not come from a pull
            // gesture.
            noticeErv.setRefreshing(true);
            // refreash redraws the selection marks, and dismiss then fires the listener that
            // restores the down arrow.
            popWindow.refreash(typeList);
            popWindow.dismiss();
        }
    };
}
