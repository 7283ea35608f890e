/*
 * Callback contract delivering loaded user info with a status code, and logout completion.
 */
package com.example.module.me.contract;

import com.example.module.me.bean.UserInfoBean;

public interface UserInfoInterface {

    void responseUserInfo(UserInfoBean userInfo, int code);

    void responseLoginOut();
}
