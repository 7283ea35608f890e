/*
 * Loads the list of article channels. The callback gets the channels, a failure with a type and
 * message, or an error with no details.
 */
package com.example.module_article.data;

import com.example.module_article.bean.ArticleChannelBean;

import java.util.List;

public interface ChannelArticleDataSource {
    interface ChannelArticleCallBack {
        void onGetChannelSuccess(List<ArticleChannelBean> articleChannelBeans);

        void onGetChannelFailure(String type, String message);

        /**
         * Gives no message; ChannelArticleActivity shows a fixed network-failure toast for it.
         */
        void onGetChannelError();
    }

    void getChannelList(ChannelArticleCallBack callBack);
}
