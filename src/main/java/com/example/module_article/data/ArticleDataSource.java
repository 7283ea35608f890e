/*
 * Loads one page of articles for a category id and code. It reports a list, a failure with an
 * error code, or an error with no details.
 */
package com.example.module_article.data;

import com.example.module_article.bean.ArticleInfo;

import java.util.List;

public interface ArticleDataSource {
    interface ArticleCallBack {
        void onGetArticleSuccess(List<ArticleInfo> articleInfoList);

        void onArticleFailure(String errorCode);

        void onArticleError();
    }

    void getArticleList(String CategoryId, String CategoryCode, int page, ArticleCallBack callBack);
}
