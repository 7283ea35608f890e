package com.example.module.me.bean;

/**
 * One option of a question as the server sends it (ThemeItemFlag, ThemeItemTitle).
 */
public class ItemInfo {

    private String ThemeItemFlag;
    private String ThemeItemTitle;

    public ItemInfo(String themeItemFlag, String themeItemTitle) {
        ThemeItemFlag = themeItemFlag;
        ThemeItemTitle = themeItemTitle;
    }

    public String getThemeItemFlag() {
        return ThemeItemFlag;
    }

    public String getThemeItemTitle() {
        return ThemeItemTitle;
    }
}
