/*
 * Links the article list view and its presenter.
 */
package com.example.module_article.data;

import com.example.module.common.base.BasePresenter;
import com.example.module.common.base.BaseView;
import com.example.module_article.bean.ArticleInfo;

import java.util.List;

public interface ArticleListContract {
    interface Presenter extends BasePresenter {
        /**
         * isRefresh chooses whether the view gets the results through refresh or through load.
         */
        void getArticleListRequest(String CategoryId, String CategoryCode, int page, boolean isRefresh);
    }

    interface View extends BaseView<Presenter> {
        void refresh(List<ArticleInfo> articleInfoList);

        void load(List<ArticleInfo> articleInfoList);

        /**
         * Receives either the source's error code or an empty string when the source gave no code.
         */
        void showArticleListError(String errorCode);

        boolean isActive();
    }
}
