/*
 * One hot search term, held in Keyword, which can only be read.
 */
package com.example.module_article.bean;

/**
 * 热门搜索词
 */
public class HotSearchHistory {
    private String Keyword;

    public String getKeyword() {
        return Keyword;
    }
}
