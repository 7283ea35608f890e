/*
 * Loads the ranks of one rank type and reports either the list or that no data is available.
 */
package com.example.module.me.model;

import com.example.module.me.bean.RankListBean;

import java.util.List;

/**
 * 排行榜数据源
 */
public interface RankListDataSource {

    void getRankList(String rankType, LoadRankListCallback callback);

    interface LoadRankListCallback {
        void onRankListLoaded(List<RankListBean> rankListBeanList);

        void onDataNotAvailable();
    }
}
