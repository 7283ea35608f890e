package com.example.module_article.data;

import com.example.module.common.base.BasePresenter;
import com.example.module.common.base.BaseView;
import com.example.module.common.bean.TrainClassType;
import com.example.module_article.bean.NoticeInfo;

import java.util.List;

/**
 * The presenter's isRefresh flag decides which path is used: refresh and refreshTraining for the
 * first page, load and loadTraining for later pages.
 */
public interface NoticeListContract {
    interface Presenter extends BasePresenter {
        void getNoticeListRequest(int Page, boolean isRefresh);//获取公告列表
        void getTrainingTypeListRequest(String type, String Page, boolean isRefresh);//获取培训列表

    }

    interface View extends BaseView<Presenter> {
        boolean isActive();

        void load(List<NoticeInfo> noticeInfoList);//load更多获取的公告列表

        void refresh(List<NoticeInfo> noticeInfos);//刷新初始化的公告列表

        /**
         * errorCode is the server's Type (such as "401" when it rejects the session) and empty
         * when the request failed.
         */
        void showNoticeListError(String errorCode); //公告列表获取错误

        void loadTraining(List<TrainClassType> trainingList);//load更多获取的培训类型列表

        void refreshTraining(List<TrainClassType> trainingList);//刷新获取的培训类型列表

        void showTrainingListError(String errorCode); //培训类型列表获取错误
    }
}
