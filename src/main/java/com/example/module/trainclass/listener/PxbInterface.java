/*
 * Declares the contract that PxbDataSource implements and the presenters call: each request method
 * takes its inputs plus a listener and returns nothing, reporting its outcome later through that
 * listener. Every listener has a success method and an error method carrying an int type and a
 * message; the data source passes -1 for a network failure and the server's Type value otherwise.
 */
package com.example.module.trainclass.listener;

import com.example.module.trainclass.bean.CourseInfo;
import com.example.module.trainclass.bean.PxbInfo;
import com.example.module.trainclass.bean.SignData;

import java.util.List;

public interface PxbInterface {

    void getPxbDetailInfo(String id, PxbInterface.LoadPxbDetailCallBack loadPxbDetailCallBack);

    void getSignListInfo(int trainingId, boolean isToday, int page, int rows, PxbInterface.LoadSignInfoCallBack loadSignInfoCallBack);

    void onStudentUp(int trainingId, PxbInterface.OnStudentUpCallBack onStudentUpCallBack);
    /**
     * Reuses OnStudentUpCallBack: the data source reports this call only through
     * onStudentDeleteSuccess and onStudentDeleteError, so an implementation may leave the two Up
     * methods empty.
     */
    void onStudentDelete(int trainingId,PxbInterface.OnStudentUpCallBack onStudentUpCallBack);
    void onStudentDown(int trainingId, PxbInterface.OnStudentDownCallBack onStudentDownCallBack);

    void onSign(int trainingId, String signType, double longitude, double latitude, String position, String qrCode, PxbInterface.OnSignCallBack onSignCallBack);

    void getPxbCourseList(int trainingId, int page , int rows, PxbInterface.GetPxbCourseListCallBack getPxbCourseListCallBack);

    void getPxbOrderString(int trainingId,PxbInterface.GetPxbOrderStringCallBack getPxbOrderStringCallBack);

    interface LoadPxbDetailCallBack{
        void loadDetailsInfoSuccess(PxbInfo pxbInfo);
        void loadDetailsInfoError(int type, String message);
    }

    interface LoadSignInfoCallBack{
        void loadSignInfoSuccess(List<SignData> signDataList);
        void loadSignInfoError(int type, String message);
    }

    interface OnStudentUpCallBack{

        void onStudentUpSuccess(String msg);
        void onStudentUpError(int type, String message);
        void onStudentDeleteSuccess(String msg);
        void onStudentDeleteError(int type, String message);
    }

    interface OnStudentDownCallBack{

        void onStudentDownSuccess(String msg);
        void onStudentDownError(int type, String message);
    }

    interface OnSignCallBack{

        void onSignSuccess();
        void onSignError(int type, String message);
    }

    interface GetPxbCourseListCallBack{

        void loadCourseListSuccess(List<CourseInfo> courseInfoList);
        void loadCourseListError(int type, String message);
    }
    /**
     * Has two failure paths: onGetPxbOrderFailure when the server answers with a Type other than
     * 1, and onGetPxbOrderError with the raw response detail when the request itself fails.
     */
    interface GetPxbOrderStringCallBack{

        void onGetPxbOrderSuccess(String orderString);
        void onGetPxbOrderFailure(int type,String msg);
        void onGetPxbOrderError(String msg);
    }

}
