/*
 * Declares the calls a presenter takes for one training class (report, cancel report, the down
 * call, load detail, sign in, load sign records) and the callbacks its view gets back. Results
 * arrive as separate success and failure methods rather than return values, so each presenter call
 * is expected to end in one of the matching view callbacks.
 */
package com.example.module.trainclass.contract;

import com.example.module.common.base.BasePresenter;
import com.example.module.common.base.BaseView;
import com.example.module.trainclass.bean.PxbInfo;
import com.example.module.trainclass.bean.SignData;

import java.util.List;

public interface PxbDetailContract {
    interface View extends BaseView<Presenter>{

        /**
         * 学生上报
         * */
        void onStudentUpSuccess(String msg);
        void onStudentUpFail(String msg);

        /**
         * 学生取消上报
         * */
        void onStudentDeleteSuccess(String msg);
        void onStudentDeleteFail(String msg);

        void onStudentDownSuccess(String s);

        void onError(int type, String msg);
        void loadDetailsInfoSuccess(PxbInfo pxbInfo);
        void onSignSuccess();
        void loadSignInfoSuccess(List<SignData> signDataList);

    }

    interface Presenter extends BasePresenter{
        /**
         * 学生上报
         */
        void onStudentUp(int pxbID);

        /**
         * 学生取消上报
         */
        void onStudentDelete(int pxbID);

        void onStudentDown(int pxbID);

        /**
         * 获取详情页信息
         * */
        void getPxbDetailInfo(String id);
        /**
         * Carries the sign type, the device coordinates, a position text and a QR code value in
         * one call, and success is reported through onSignSuccess with no arguments.
         */
        void onSign(int trainingId, String signType, double longitude, double latitude, String position, String qrCode);
        /**
         * Paged by page and rows, with isToday choosing between today's records and the rest.
         */
        void getSignListInfo(int trainingId, boolean isToday, int page, int rows);


    }
}
