/*
 * Builds the list's data source, registers itself with the view, and passes each page of results
 * to the view. A refresh request goes to view.refresh and any other request to view.load, with
 * both error paths ending in showArticleListError.
 */
package com.example.module_article.data;

import com.example.module_article.bean.ArticleInfo;

import java.util.List;

/**
 * Routes the article source's results to the view: a refresh for the first page, a load for later ones.
 */
public class ArticleListPresenter implements ArticleListContract.Presenter {
    private ArticleListContract.View mView;
    private ArticleDataSource mArticleDataSource;

    /**
     * The view gets its presenter during construction, so the view must accept setPresenter before
     * this constructor returns.
     */
    public ArticleListPresenter(ArticleListContract.View view) {
        mView = view;
        mArticleDataSource = new RemoteArticleDataSource();
        mView.setPresenter(this);
    }

    @Override
    public void getArticleListRequest(String CategoryId, String CategoryCode, int page, final boolean isRefresh) {
        mArticleDataSource.getArticleList(CategoryId, CategoryCode, page, new ArticleDataSource.ArticleCallBack() {
            @Override
            public void onGetArticleSuccess(List<ArticleInfo> articleInfoList) {
                if (isRefresh) {
                    mView.refresh(articleInfoList);
                } else {
                    mView.load(articleInfoList);
                }
            }

            @Override
            public void onArticleFailure(String errorCode) {
                // A failure passes the source's error code on unchanged.
                mView.showArticleListError(errorCode);
            }

            @Override
            public void onArticleError() {
                // An error without a code reaches the view as an empty code, so the view has one
                // error method for both cases.
                mView.showArticleListError("");
            }
        });
    }

    @Override
    public void start() {
        // The first load uses empty category id and code, page 1, and counts as a refresh.
        getArticleListRequest("", "", 1, true);
    }
}
