/*
 * Links the login screen and its presenter: the view gets its presenter through BaseView, and the
 * presenter hands login requests from the view on and reports the outcome back as success or as a
 * failure code with a message.
 */
package com.example.module.main.presenter;

import com.example.module.common.base.BasePresenter;
import com.example.module.common.base.BaseView;

/*
 * login mvp 接口
 */


public interface LoginContract {

    interface View extends BaseView<Presenter>{
        // 登录成功
        void onLoginSuccess();
        // 登录失败
        void showLoginFailure(int errorCode, String errorMsg);
    }

    interface Presenter extends BasePresenter{
        // loginActivity 请求登录
        void requestLogin(String userName, String passWord, String mac);
    }
}
