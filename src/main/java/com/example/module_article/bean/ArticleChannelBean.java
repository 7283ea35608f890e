/*
 * A channel's id and name; ChannelArticleActivity uses the id as a tab tag and the name as its
 * text.
 */
package com.example.module_article.bean;

/**
 * 资讯频道
 */
public class ArticleChannelBean {
    private String ChannelId;
    private String ChannelName;

    public String getChannelId() {
        return ChannelId;
    }

    public String getChannelName() {
        return ChannelName;
    }
}
