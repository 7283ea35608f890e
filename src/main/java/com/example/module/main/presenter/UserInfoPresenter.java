/*
 * Fetches the current user's profile, sending the session sign in the ASPXAUTH header. If Type is
 * 1, the Data object is parsed into UserInfo and passed to onGetUserInfoSuc. Any other Type goes
 * to onGetUserInfoFail with the type and Message. A transport failure goes to onGetUserInfoError.
 * The User singleton is not updated here; that is left to the callback.
 */
package com.example.module.main.presenter;

import android.content.Context;

import com.example.module.common.bean.User;
import com.example.module.common.bean.UserInfo;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * 获取个人用户信息
 */


public class UserInfoPresenter {

    private MainCommonCallBack.UserInfoInterface callBack;

    private Context context;

    public UserInfoPresenter(MainCommonCallBack.UserInfoInterface callBack,Context context){
        this.callBack = callBack;
        this.context = context;
    }

    /**
     * 获取个人用户信息
     */
    public void GetUserInfo() {
        String url = "https://www.safety-college.example/api/mobile/GetUserInfo";

        Map<String, String> header = new HashMap<>();
        // The + "" turns a null sign into the text "null".
        header.put("ASPXAUTH", User.getInstance().getSign() + "");

        OkHttpUtil.Builder().build(this)
                .doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(header).build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                String result = info.getRetDetail();

                                JSONObject jsonObject = new JSONObject(result);
                                // optInt yields 0 when Type is missing, so such a response reaches
                                // onGetUserInfoFail with type 0.
                                int  type = jsonObject.optInt("Type");

                                if(1==type){
                                    // getJSONObject throws if Data is missing even when Type is 1,
                                    // and then neither success nor fail callback runs.
                                    JSONObject  object = jsonObject.getJSONObject("Data");
                                    // Data is turned back into a string so JsonUitl can map it
                                    // onto UserInfo.
                                    UserInfo userInfoBean = JsonUitl.stringToObject(object.toString(),
                                            UserInfo.class);
                                    callBack.onGetUserInfoSuc(userInfoBean);
                                }else {
                                    callBack.onGetUserInfoFail(type,jsonObject.optString("Message"));
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                // The error callback gets info.toString(), not the response body.
                                callBack.onGetUserInfoError(info.toString());
                            }
                        });
    }

}
