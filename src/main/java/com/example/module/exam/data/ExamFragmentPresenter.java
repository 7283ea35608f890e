/*
 * Wraps RemoteExamDataSource and turns each of its three callback outcomes into a view call.
 */
package com.example.module.exam.data;

import com.example.module.common.bean.ExamInfoBean;

import java.util.List;

/**
 * 考试列表: one page of exams of a type, handed to the view as a refresh (first page) or a load.
 */
public class ExamFragmentPresenter implements ExamFragmentContract.Presenter {
    private ExamFragmentContract.View mView;
    private ExamDataSource mExamDataSource;

    public ExamFragmentPresenter(ExamFragmentContract.View view) {
        mView = view;
        mExamDataSource = new RemoteExamDataSource();
        // Hands itself to the view from the constructor, so the view gets its presenter without a
        // separate call.
        mView.setPresenter(this);
    }

    @Override
    public void getExamListRequest(int page, String type, String examType, String keyWord, final boolean isRefresh) {
        // Page size is fixed at 10 rows.
        mExamDataSource.getExamList(page, 10, type, examType, keyWord, new ExamDataSource.LoadExamCallback() {
            @Override
            public void onExamLoaded(List<ExamInfoBean> examInfoBeanList) {
                // showNormal runs only on success, before the rows are handed over; the failure
                // paths never call it.
                mView.showNormal();
                if (isRefresh) {
                    mView.refresh(examInfoBeanList);
                } else {
                    mView.load(examInfoBeanList);
                }
            }

            @Override
            public void onExamLoadedFail(String type, String message) {
                // The failure type is passed on as the view's errorCode.
                mView.showLoadedFail(type, message);
            }

            @Override
            public void onDataNotAvailable() {
                mView.showError();
            }
        });
    }

    @Override
    public void start() {
        // Loads page one with every filter empty, as a refresh.
        getExamListRequest(1, "", "", "", true);
    }
}
