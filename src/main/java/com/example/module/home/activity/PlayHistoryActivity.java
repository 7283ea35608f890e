/*
 * Shows the signed-in user's course play history in two groups, today and earlier. onCreate binds
 * the views, starts the first load, and wires the back button and pull-to-refresh. Each load posts
 * Type=All with the ASPXAUTH sign header to the history endpoint. The reply's Data.List is parsed
 * into CourseInfoBean items and split by how many days separate each item's active date from now.
 * The items are then wrapped in two HistotyCourseBean groups and handed to the adapter.
 * histotyCourseBeanList is shared across loads and is cleared when each reply reaches onSuccess.
 */
package com.example.module.home.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.module.common.base.BaseActivity;
import com.example.module.common.bean.CourseInfoBean;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.utils.DialogShowUtils;
import com.example.module.common.utils.TimeUtil;
import com.example.module.home.Constants;
import com.example.module.home.R;
import com.example.module.home.adapter.HistoryEntityAdapter;
import com.example.module.home.data.bean.HistotyCourseBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayHistoryActivity extends BaseActivity {

    ImageView noDataIv;
    RelativeLayout backRat;
    SwipeRefreshLayout historySrlt;
    RecyclerView historyRv;
    LinearLayoutManager mLinearLayoutManager;

    HistoryEntityAdapter historyEntityAdapter;

    /**
     * Reused by every load; the adapter is given this same list instance each time.
     */
    List<HistotyCourseBean> histotyCourseBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        initView();
        // The first load starts before the listeners are wired. The spinner set in initView stays
        // on until a reply arrives.
        loadDatas();
        initListener();

    }

    private void initView() {
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        historySrlt = (SwipeRefreshLayout) findViewById(R.id.historySrlt);
        historyRv = (RecyclerView) findViewById(R.id.historyRv);

        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        historyRv.setItemAnimator(new DefaultItemAnimator());
        historyRv.setLayoutManager(mLinearLayoutManager);

        historyEntityAdapter = new HistoryEntityAdapter(getApplicationContext());
        historyRv.setAdapter(historyEntityAdapter);

        // The spinner is switched on by hand for the first load because no swipe started it; the
        // request callbacks switch it off.
        historySrlt.setRefreshing(true);
    }

    public void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initPullRefresh();
    }

    public void loadDatas() {
        getHistoryList();
    }

    public void initPullRefresh() {
        historySrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is posted 500 ms later through a Handler created here, on the thread
                // running onRefresh. The spinner stays on until the reply's callback clears it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getHistoryList();

                    }
                }, 500);

            }
        });
    }

    public void getHistoryList() {
        String url = Constants.GET_HISTORY_COURSE;
        Map<String, String> map = new HashMap<>();
        // A null sign is sent as the text "null".
        map.put("ASPXAUTH", "" + User.getInstance().getSign());

        Map<String, String> stringMap = new HashMap<>();
        // Type is fixed at All, and no paging parameters are sent.
        stringMap.put("Type", "All");

        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).addParams(stringMap).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                // The spinner is stopped first, so it stops even when the reply is a 401 or the
                // parsing below throws.
                if (historySrlt.isRefreshing()) {
                    historySrlt.setRefreshing(false);
                }
                List<CourseInfoBean> TodayList = new ArrayList<>();
                List<CourseInfoBean> YesterDayList = new ArrayList<>();
                List<CourseInfoBean> EarlierList = new ArrayList<>();
                // Old groups are dropped only once a reply reaches onSuccess; onFailure leaves the
                // list as it was.
                histotyCourseBeanList.clear();

                JSONObject jsonObject = new JSONObject(info.getRetDetail());

                String type = jsonObject.optString("Type");
                // Type "401" opens the logged-out dialog and returns without touching the views or
                // the adapter.
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(PlayHistoryActivity.this);
                    return;
                }

                // Only 401 is checked, so for every other Type the code reads Data.List directly.
                JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                List<CourseInfoBean> courseInfoList = JsonUitl.stringToList(jsonArray.toString(), CourseInfoBean.class);
                // A null or empty list shows the no-data image. The two groups are still built
                // below, both empty.
                if (courseInfoList != null && courseInfoList.size() > 0) {

                    noDataIv.setVisibility(View.GONE);
                    historyRv.setVisibility(View.VISIBLE);
                    for (CourseInfoBean courseInfo : courseInfoList) {
                        // A daysBetween result below 1 counts as today. For example, a result of 0
                        // puts the item in TodayList and a result of 2 puts it in EarlierList.
                        if (TimeUtil.daysBetween(courseInfo.getActiveDate(), TimeUtil.getNowTime()) < 1) {
                            TodayList.add(courseInfo);
                        } else {
                            EarlierList.add(courseInfo);
                        }
                    }
                } else {
                    noDataIv.setVisibility(View.VISIBLE);
                    historyRv.setVisibility(View.GONE);
                }

                // On this path both groups are always added in this order, even when empty, so the
                // adapter receives exactly two groups.
                HistotyCourseBean histotyCourseBean_today = new HistotyCourseBean("今天", TodayList);
                HistotyCourseBean histotyCourseBean_earlier = new HistotyCourseBean("更早", EarlierList);

                histotyCourseBeanList.add(histotyCourseBean_today);
                histotyCourseBeanList.add(histotyCourseBean_earlier);

                historyEntityAdapter.setData(histotyCourseBeanList);

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // A failed request shows the no-data image but leaves the adapter's data as it
                // was, so groups loaded earlier are hidden, not removed.
                if (historySrlt.isRefreshing()) {
                    historySrlt.setRefreshing(false);
                }
                noDataIv.setVisibility(View.VISIBLE);
                historyRv.setVisibility(View.GONE);

            }
        });
    }
}
