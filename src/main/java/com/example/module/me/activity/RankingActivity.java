/*
 * Shows ranking lists with one tab per rank type. Each tab selection asks the remote data source
 * for that type and replaces the adapter's rows with the answer. The first tab's list is loaded
 * explicitly at the end of onCreate.
 */
package com.example.module.me.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.module.common.base.BaseActivity;
import com.example.module.me.R;
import com.example.module.me.adapter.RankListAdapter;
import com.example.module.me.bean.RankListBean;
import com.example.module.me.model.RankListDataSource;
import com.example.module.me.model.RemoteRankListSource;

import java.util.List;

/**
 * 排行榜: one tab per rank type, each listing the ranks the server gives for it.
 */
@Route(path = "/module_me/RankingActivity")
public class RankingActivity extends BaseActivity {

    /**
     * RANK_TYPES and RANK_TITLES are parallel arrays, where tab position i sends RANK_TYPES[i].
     * For example, tab 1, "单位排行", loads type "2". Both arrays need the same length, or a tab would
     * index past RANK_TYPES.
     */
    private static final String[] RANK_TYPES = {"1", "2"};
    private static final String[] RANK_TITLES = {"学员排行", "单位排行"};

    private RankListAdapter rankListAdapter;
    /**
     * Every call goes to RemoteRankListSource, and each tab change makes a new request.
     */
    private RankListDataSource rankListSource = new RemoteRankListSource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        RelativeLayout rankBackRl = findViewById(R.id.rankBackRl);
        rankBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView rankRecyclerView = findViewById(R.id.rankRecyclerView);
        rankRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        rankListAdapter = new RankListAdapter(this);
        rankRecyclerView.setAdapter(rankListAdapter);

        TabLayout rankTabLayout = findViewById(R.id.rankTabLayout);
        // The tabs are added before the listener is attached, so selecting the first tab fires no
        // load. The explicit loadRank call at the end of onCreate covers it.
        for (String title : RANK_TITLES) {
            rankTabLayout.addTab(rankTabLayout.newTab().setText(title));
        }
        rankTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadRank(RANK_TYPES[tab.getPosition()]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Tapping the tab that is already selected does nothing, so it does not reload.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        loadRank(RANK_TYPES[0]);
    }

    private void loadRank(String rankType) {
        rankListSource.getRankList(rankType, new RankListDataSource.LoadRankListCallback() {
            @Override
            public void onRankListLoaded(List<RankListBean> rankListBeanList) {
                // Clearing first makes the rows of the previously shown type disappear, rather
                // than having the new rows appended to them.
                rankListAdapter.clear();
                rankListAdapter.addAll(rankListBeanList, true);
            }

            @Override
            public void onDataNotAvailable() {
                // With no data, the list is left empty rather than showing another tab's ranks.
                rankListAdapter.clear();
            }
        });
    }
}
