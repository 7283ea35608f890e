/*
 * Login source: requestLogin takes user name, password and mac, and reports through LoginCallback
 * either the UserInfo or an error code with message.
 */
package com.example.module.main.source;

import com.example.module.common.bean.UserInfo;

/*
 * 登录数据源
 */
public interface LoginDataSource {

    void requestLogin(String userName, String passWord, String mac, LoginCallback callback);

    interface LoginCallback {
        void onLoginSuccess(UserInfo userInfo);

        void onLoginFailure(int errorCode, String errorMsg);
    }
}
