/*
 * Requests the signed-in user's profile and sends a logout request, passing results to a
 * UserInfoInterface callback. The profile request posts only the stored sign as ASPXAUTH. On Type
 * 1 it converts the reply's Data object into a UserInfoBean. Logout posts a Mac parameter with a
 * caller-supplied sign and notifies the callback whatever the outcome.
 */
package com.example.module.me.presenter;

import android.content.Context;
import android.util.Log;

import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.me.bean.UserInfoBean;
import com.example.module.me.contract.UserInfoInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfoPresenter {
    private UserInfoInterface callBack;
    private  Context context;

    public UserInfoPresenter(UserInfoInterface callBack, Context context) {
        this.callBack = callBack;
        this.context = context;
    }

    /**
     * 请求个人信息数据
     */
    public void getUserInfoRequest() {
        String url = "https://www.academy.example/api/mobile/GetUserInfo";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        // The profile request carries no body parameters; the header alone identifies the user.
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                String result = info.getRetDetail();
                Log.e("getUserInfoRequest",result);
                JSONObject jsonObject = new JSONObject(result);
                // A missing or non-numeric Type, or a missing Data on success, throws out of
                // onSuccess before the callback is reached.
                int type = jsonObject.getInt("Type");
                if (type == 1) {
                    JSONObject object = jsonObject.getJSONObject("Data");
                    UserInfoBean userInfoBean = JsonUitl.stringToObject(object
                            .toString(), UserInfoBean.class);
                    callBack.responseUserInfo(userInfoBean, type);
                } else {
                    // Any non-1 Type is passed through with a null bean, so receivers must check
                    // for null before using it.
                    callBack.responseUserInfo(null, type);
                }
            }
            // A network failure is ignored here, so responseUserInfo is never called in that case.
            @Override
            public void onFailure(HttpInfo info) throws IOException {

            }
        });

    }
    // 退出登录
    public void loginOut(String mac,String sign) {
        // Logout sends mac as Mac and uses the sign passed in, not the stored one, as the
        // ASPXAUTH header.
        String url = "https://www.academy.example/api/LoginOut?";
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Mac", mac);
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", sign);
        OkHttpUtil httpUtil = OkHttpUtil.getDefault(this);
        // POST is set explicitly because this goes through the generic doAsync rather than
        // doPostAsync.
        httpUtil.doAsync(HttpInfo.Builder().addHeads(map).addParams(stringMap).setUrl(url).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // Success and failure both end in the same call without any data, so the caller
                // proceeds the same way whether or not the server accepted the logout.
                callBack.responseLoginOut();
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                callBack.responseLoginOut();
            }
        });
    }

}
