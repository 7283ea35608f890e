/*
 * Relays one training class's assessment list from a data source to the view, choosing refresh or
 * load by the caller's flag.
 */
package com.example.module.exam.data;

import com.example.module.common.bean.ExamInfoBean;

import java.util.List;

/**
 * 培训班评估列表
 */
public class TrainAssessPresenter implements TrainExamContract.Presenter {
    private TrainExamContract.View mView;
    private TrainExamDataSource mDataSource;

    public TrainAssessPresenter(TrainExamContract.View view) {
        // Defaults to the remote assessment source.
        this(view, new RemoteTrainAssessDataSource());
    }

    /**
     * Package-private so another source can be supplied, as TrainExamPresenter does for class
     * exams.
     */
    TrainAssessPresenter(TrainExamContract.View view, TrainExamDataSource dataSource) {
        mView = view;
        mDataSource = dataSource;
        mView.setPresenter(this);
    }

    @Override
    public void getExamListRequest(String trainId, final boolean isRefresh) {
        // The whole list for trainId comes in one call with no page number, so isRefresh alone
        // decides whether the rows replace or append.
        mDataSource.getExamList(trainId, new TrainExamDataSource.LoadExamCallback() {
            @Override
            public void onExamLoaded(List<ExamInfoBean> examInfoBeanList) {
                if (isRefresh) {
                    mView.refresh(examInfoBeanList);
                } else {
                    mView.load(examInfoBeanList);
                }
            }

            @Override
            public void onExamLoadedFail(String type, String message) {
                mView.showFail(type, message);
            }

            @Override
            public void onExamLoadedError() {
                mView.showError();
            }
        });
    }

    @Override
    public void start() {
    }
}
