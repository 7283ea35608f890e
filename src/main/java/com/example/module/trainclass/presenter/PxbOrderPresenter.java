/*
 * Requests the order string for a training and relays the outcome to PxbOrderContract.View,
 * keeping the data source's three result paths apart: success with the order string, a server-side
 * failure with its type and message, and a transport error with the raw response detail.
 */
package com.example.module.trainclass.presenter;

import com.example.module.trainclass.contract.PxbOrderContract;
import com.example.module.trainclass.listener.PxbInterface;
import com.example.module.trainclass.source.PxbDataSource;

public class PxbOrderPresenter implements PxbOrderContract.Presenter {

    private PxbOrderContract.View view;
    private PxbDataSource source;

    public PxbOrderPresenter(PxbOrderContract.View view){
        this.view = view;
        source = new PxbDataSource();
    }

    @Override
    public void getPxbOrderString(int trainingId) {
        source.getPxbOrderString(trainingId, new PxbInterface.GetPxbOrderStringCallBack() {
            @Override
            public void onGetPxbOrderSuccess(String orderString) {
                view.onGetOrderSuccess(orderString);
            }

            @Override
            public void onGetPxbOrderFailure(int type, String msg) {
                view.onGetOrderFailure(type, msg);
            }

            @Override
            public void onGetPxbOrderError(String msg) {
                view.onGetOrderError(msg);
            }
        });
    }

    /**
     * Does nothing; the order is fetched only through getPxbOrderString.
     */
    @Override
    public void start() {

    }
}
