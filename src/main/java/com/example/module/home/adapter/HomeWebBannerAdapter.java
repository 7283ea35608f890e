/*
 * Holds a context and a list of banner links, both passed in at construction.
 */
package com.example.module.home.adapter;

import android.content.Context;

import com.example.module.home.data.bean.LinkBean;

import java.util.List;

/**
 * 首页轮播数据
 */
public class HomeWebBannerAdapter {
    private Context context;
    private List<LinkBean> linkBeanList;

    /**
     * Keeps the caller's list reference, so later changes to that list show here.
     */
    public HomeWebBannerAdapter(Context context, List<LinkBean> linkBeanList) {
        this.context = context;
        this.linkBeanList = linkBeanList;
    }
}
