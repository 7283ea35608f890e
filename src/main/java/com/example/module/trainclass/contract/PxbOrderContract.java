/*
 * Declares how a presenter fetches the order string for a project and hands it to its view, with
 * two separate failure callbacks.
 */
package com.example.module.trainclass.contract;

import com.example.module.common.base.BasePresenter;

public interface PxbOrderContract {


    /**
     * Unlike Presenter, this View extends no base interface, so this contract binds no presenter
     * to it.
     */
    interface View{
        /**
         * 获取订单信息成功
         * @param payOrder
         */
        void onGetOrderSuccess(String payOrder);

        void onGetOrderError(String msg);

        void onGetOrderFailure(int type , String msg);

    }

    interface Presenter extends BasePresenter{
        /**
         * 获取订单信息
         * @param projectId
         */
        void getPxbOrderString(int projectId);
    }
}
