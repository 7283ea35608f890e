/*
 * Holds the endpoint addresses the data sources post to, each ending in "?", and three string keys
 * used elsewhere in the module.
 */
package com.example.module_article;

public class Constants {
    /**
     * GET_ARTICLE_LIST is read by RemoteArticleDataSource, the channel address by
     * RemoteChannelArticleDataSource, the notice and training-type addresses by
     * RemoteNoticeDataSource, and the hot-search address by RemoteHotSearchHistorySource.
     */
    public static final String GET_ARTICLE_LIST = "https://www.training-portal.example/api/mobile/GetArticleInfoList?";
    public static final String GET_ARTICLE_CHANNEL_LIST = "https://www.training-portal.example/api/mobile/GetArticleChannelInfoList?";
    public static final String GET_NOTICE_LIST = "https://www.training-portal.example/api/mobile/GetNoticeInfoList?";
    public static final String TRAIN_TYPE_LIST = "https://www.training-portal.example/api/mobile/GetTrainingTypeList?";
    public final static String GET_HOT_SEARCH_HISTORY= "https://www.training-portal.example/api/appguid/GetHotSearchHistory?";
    public static final String CADRE_EDUCATION_NEWS = "cadreEducationNews";
    public static final String NEWS_HOT = "newsHot";
    public static final String ORDINARY = "ordinary";
}
