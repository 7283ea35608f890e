/*
 * Declares two asynchronous requests, one for notices and one for training types, each reporting
 * through its own three-way callback. That callback gives a parsed list on success, the server's
 * status code when the server answers with a failure, and a call with no arguments when the
 * request itself fails.
 */
package com.example.module_article.data;

import com.example.module.common.bean.TrainClassType;
import com.example.module_article.bean.NoticeInfo;

import java.util.List;

public interface NoticeDataSource {
    interface NoticeCallBack {
        //成功获取
        void onGetNoticeSuccess(List<NoticeInfo> noticeInfoList);

        //异常返回
        void onNoticeFailure(String errorCode);

        //请求失败
        void onNoticeError();
    }

    /**
     * 获取公告
     */
    void getNoticeList(int Page, NoticeCallBack callBack);

    interface GetTrainingTypeListCallBack {
        //成功获取
        void onGetTrainingTypeListSuccess(List<TrainClassType> TrainingList);

        //异常返回
        void onTrainingTypeListFailure(String errorCode);

        //请求失败
        void onTrainingTypeListError();
    }


    /**
     * 获取培训类型
     */
    void getTrainingTypeList(String type, String Page, GetTrainingTypeListCallBack callBack);
}
