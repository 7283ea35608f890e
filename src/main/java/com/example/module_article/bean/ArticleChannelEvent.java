package com.example.module_article.bean;

/**
 * Posted when a channel is picked: the article list shows that channel's articles.
 */
public class ArticleChannelEvent {
    public String mCurrentChannelID;

    public ArticleChannelEvent(String currentChannelID) {
        mCurrentChannelID = currentChannelID;
    }
}
