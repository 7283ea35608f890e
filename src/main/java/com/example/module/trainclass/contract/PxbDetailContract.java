package com.example.module.trainclass.contract;

import com.example.module.common.base.BasePresenter;
import com.example.module.common.base.BaseView;
import com.example.module.trainclass.bean.PxbInfo;
import com.example.module.trainclass.bean.SignData;

import java.util.List;

/**
 * Contract for the training class detail screen: each Presenter request reports its result back
 * through the matching View callbacks.
 */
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

        /**
         * Unlike up and delete, onStudentDown has only a success callback declared here.
         */
        void onStudentDownSuccess(String s);

        void onError(int type, String msg);
        void loadDetailsInfoSuccess(PxbInfo pxbInfo);
        void onSignSuccess();
        void loadSignInfoSuccess(List<SignData> pxbInfo);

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
        void getPxbDetailInfo(String applyID);
        void onSign(int way,String trainClassID , double x, double y,String qhh, String qrCode);
        void getSignListInfo(int way,boolean isSign,int page,int rows);


    }
}
