/*
 * Holds a question's id, title, type and score from the constructor. Its option list is attached
 * afterwards through setItemInfoList.
 */
package com.example.module.me.bean;

import java.util.List;

/**
 * One question as the server sends it: id, title, type, score and its options.
 */
public class ThemeInfo {

    private int ThemeId;
    private String ThemeTitle;
    private String ThemeType;
    /**
     * The score is set only by the constructor, and no getter exposes it.
     */
    private double ThemeScore;
    /**
     * This is null until setItemInfoList is called, because the constructor does not set it.
     */
    private List<ItemInfo> ItemInfoList;

    public ThemeInfo(int themeId, String themeTitle, String themeType, double themeScore) {
        ThemeId = themeId;
        ThemeTitle = themeTitle;
        ThemeType = themeType;
        ThemeScore = themeScore;
    }

    public int getThemeId() {
        return ThemeId;
    }

    public String getThemeTitle() {
        return ThemeTitle;
    }

    public String getThemeType() {
        return ThemeType;
    }

    public List<ItemInfo> getItemInfoList() {
        return ItemInfoList;
    }

    public void setItemInfoList(List<ItemInfo> itemInfoList) {
        ItemInfoList = itemInfoList;
    }
}
