package com.example.module.me.bean;

/**
 * One option of a questionnaire question: its letter and its text.
 */
public class AnswerItem {

    private String ThemeItemFlag;
    private String ThemeItemTitle;

    public String getThemeItemFlag() {
        return ThemeItemFlag;
    }

    public void setThemeItemFlag(String themeItemFlag) {
        ThemeItemFlag = themeItemFlag;
    }

    public String getThemeItemTitle() {
        return ThemeItemTitle;
    }

    public void setThemeItemTitle(String themeItemTitle) {
        ThemeItemTitle = themeItemTitle;
    }
}
