/*
 * One home-page entrance: a title and an icon resource id, both set once and only read.
 */
package com.example.module.home.data.bean;

/**
 * 首页入口
 */
public class HomeEntrance {
    private String title;
    private int iconRes;

    public HomeEntrance(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
