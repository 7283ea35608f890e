/*
 * Keeps login-related flags and values in the "save_data" preferences: the remember-password flag,
 * the saved user name and password, a fingerprint switch for each user, and the logged-out flag.
 * Reads default to false or an empty string.
 */
package com.example.module.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录相关的本地记录：记住的账号密码、指纹登录开关、是否已退出登录
 */
public class SaveDataUtil {
    private final SharedPreferences sp;

    public SaveDataUtil(Context context) {
        sp = context.getSharedPreferences("save_data", Context.MODE_PRIVATE);
    }

    public void setOutLogin(boolean outLogin) {
        sp.edit().putBoolean("outLogin", outLogin).apply();
    }

    public void setIsSavePw(boolean isSavePw) {
        sp.edit().putBoolean("isSavePw", isSavePw).apply();
    }

    public boolean getIsSavePw() {
        return sp.getBoolean("isSavePw", false);
    }

    /**
     * Both values are written in one edit, so they are saved together.
     */
    public void setUserAndPw(String userName, String passWord) {
        sp.edit().putString("userName", userName).putString("passWord", passWord).apply();
    }

    public String getUserName() {
        // Empty string when nothing has been saved yet.
        return sp.getString("userName", "");
    }

    public String getPassWord() {
        return sp.getString("passWord", "");
    }

    /**
     * The key holds the user name, so each account has its own switch: user u1 uses
     * "fingerprint_u1", and a null name uses "fingerprint_null".
     */
    public void setIsFingerprint(String userName, boolean isFingerprint) {
        sp.edit().putBoolean("fingerprint_" + userName, isFingerprint).apply();
    }

    public boolean getIsFingerprint(String userName) {
        return sp.getBoolean("fingerprint_" + userName, false);
    }
}
