/*
 * Links the notice list screen to RemoteNoticeDataSource: the view asks for a page, and the
 * presenter fetches it and hands the result back through either refresh or load, depending on the
 * flag the caller passed. The constructor registers itself with the view, and start loads page 1
 * as a refresh. Both request kinds turn a transport failure into an empty error code, so the view
 * handles one error method per list.
 */
package com.example.module_article.data;

import com.example.module.common.bean.TrainClassType;
import com.example.module_article.bean.NoticeInfo;

import java.util.List;

public class NoticeListPresenter implements NoticeListContract.Presenter {
    private NoticeListContract.View mView;
    private NoticeDataSource mNoticeDataSource;

    public NoticeListPresenter(NoticeListContract.View view) {
        this.mView = view;
        // The data source is created here, so every presenter posts to the remote endpoints.
        mNoticeDataSource = new RemoteNoticeDataSource();
        // setPresenter runs last, after both fields are set, so the view can call straight back
        // into the presenter.
        mView.setPresenter(this);
    }

    /**
     * 获取公告列表
     */
    @Override
    public void getNoticeListRequest(int Page, final boolean isRefresh) {
        mNoticeDataSource.getNoticeList(Page, new NoticeDataSource.NoticeCallBack() {
            @Override
            public void onGetNoticeSuccess(List<NoticeInfo> noticeInfoList) {
                // isRefresh is captured by the callback, so the mode chosen when the request was
                // made decides where the reply goes, even if another request is made meanwhile.
                if (isRefresh) {
                    mView.refresh(noticeInfoList);
                } else {
                    mView.load(noticeInfoList);
                }
            }

            @Override
            public void onNoticeFailure(String error) {
                mView.showNoticeListError(error);
            }

            @Override
            public void onNoticeError() {
                mView.showNoticeListError("");
            }
        });
    }

    /**
     * 获取培训类型
     */
    @Override
    public void getTrainingTypeListRequest(String type, String Page, final boolean isRefresh) {
        mNoticeDataSource.getTrainingTypeList(type, Page, new NoticeDataSource.GetTrainingTypeListCallBack() {
            @Override
            public void onGetTrainingTypeListSuccess(List<TrainClassType> TrainingList) {
                if (isRefresh) {
                    mView.refreshTraining(TrainingList);
                } else {
                    mView.loadTraining(TrainingList);
                }
            }

            @Override
            public void onTrainingTypeListFailure(String errorCode) {
                mView.showTrainingListError(errorCode);
            }

            @Override
            public void onTrainingTypeListError() {
                mView.showTrainingListError("");
            }
        });
    }

    @Override
    public void start() {
        getNoticeListRequest(1, true);
    }
}
