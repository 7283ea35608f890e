/*
 * Callbacks for fetching user info: success with the UserInfo, failure with a type code and
 * message, or an error message.
 */
package com.example.module.main.presenter;

import com.example.module.common.bean.UserInfo;

/*
 * 主页面公共回调
 */
public interface MainCommonCallBack {

    interface UserInfoInterface {
        void onGetUserInfoSuc(UserInfo userInfo);

        void onGetUserInfoFail(int type, String message);

        void onGetUserInfoError(String message);
    }
}
