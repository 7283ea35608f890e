/*
 * Connects the training detail screen to PxbDataSource: each public method forwards its arguments
 * to a data source this presenter creates for itself, then hands the listener's result to the
 * view. Most failures go to mView.onError with the server type, or -1 for a network failure, while
 * onStudentUp and onStudentDelete failures go to dedicated view methods that receive only the
 * message. Nothing beyond the view and the data source is stored, and the presenter imposes no
 * order on its requests.
 */
package com.example.module.trainclass.presenter;

import com.example.module.trainclass.bean.PxbInfo;
import com.example.module.trainclass.bean.SignData;
import com.example.module.trainclass.contract.PxbDetailContract;
import com.example.module.trainclass.listener.PxbInterface;
import com.example.module.trainclass.source.PxbDataSource;

import java.util.List;

public class PxbDetailPresenter implements PxbDetailContract.Presenter {

    /**
     * Set once in the constructor; every listener below reports into it.
     */
    private PxbDetailContract.View mView;
    private PxbDataSource source;

    public PxbDetailPresenter(PxbDetailContract.View view) {
        mView = view;
        // Created here and kept private, so every request from this presenter goes through this
        // one instance.
        source = new PxbDataSource();
    }

    @Override
    public void getPxbDetailInfo(String id) {
        source.getPxbDetailInfo(id, new PxbInterface.LoadPxbDetailCallBack() {
            @Override
            public void loadDetailsInfoSuccess(PxbInfo pxbInfo) {
                mView.loadDetailsInfoSuccess(pxbInfo);
            }

            @Override
            public void loadDetailsInfoError(int type, String message) {
                // Forwards the server's Type, or -1 on network failure, so the view can tell a
                // connection problem from a rejected request.
                mView.onError(type, message);
            }
        });
    }

    @Override
    public void getSignListInfo(int trainingId, boolean isToday, int page, int rows) {
        source.getSignListInfo(trainingId, isToday, page, rows, new PxbInterface.LoadSignInfoCallBack() {
            @Override
            public void loadSignInfoSuccess(List<SignData> signDataList) {
                mView.loadSignInfoSuccess(signDataList);
            }

            @Override
            public void loadSignInfoError(int type, String message) {
                mView.onError(type, message);
            }
        });
    }

    @Override
    public void onStudentUp(int trainingId) {
        source.onStudentUp(trainingId, new PxbInterface.OnStudentUpCallBack() {
            @Override
            public void onStudentUpSuccess(String msg) {
                mView.onStudentUpSuccess(msg);
            }

            // The error type is dropped here; the view only receives the message text.
            @Override
            public void onStudentUpError(int type, String message) {
                mView.onStudentUpFail(message);
            }

            // Left empty because PxbDataSource.onStudentUp never invokes the delete methods of
            // this listener.
            @Override
            public void onStudentDeleteSuccess(String msg) {

            }

            @Override
            public void onStudentDeleteError(int type, String message) {

            }
        });
    }

    @Override
    public void onStudentDelete(int trainingId) {
        source.onStudentDelete(trainingId, new PxbInterface.OnStudentUpCallBack() {
            @Override
            public void onStudentUpSuccess(String msg) {

            }

            // Empty for the mirror reason: PxbDataSource.onStudentDelete reports only through the
            // delete methods.
            @Override
            public void onStudentUpError(int type, String message) {

            }

            @Override
            public void onStudentDeleteSuccess(String msg) {
                mView.onStudentDeleteSuccess(msg);
            }

            @Override
            public void onStudentDeleteError(int type, String message) {
                mView.onStudentDeleteFail(message);
            }
        });
    }



    @Override
    public void onStudentDown(int trainingId) {
        source.onStudentDown(trainingId, new PxbInterface.OnStudentDownCallBack() {
            @Override
            public void onStudentDownSuccess(String msg) {
                mView.onStudentDownSuccess(msg);
            }

            @Override
            public void onStudentDownError(int type, String message) {
                mView.onError(type, message);
            }
        });
    }

    @Override
    public void onSign(int trainingId, String signType, double longitude, double latitude, String position, String qrCode) {
        source.onSign(trainingId, signType, longitude, latitude, position, qrCode, new PxbInterface.OnSignCallBack() {
            @Override
            public void onSignSuccess() {
                mView.onSignSuccess();
            }

            @Override
            public void onSignError(int type, String message) {
                mView.onError(type, message);
            }
        });
    }

    /**
     * Required by the contract but does nothing; nothing is loaded until one of the methods above
     * is called.
     */
    @Override
    public void start() {

    }
}
