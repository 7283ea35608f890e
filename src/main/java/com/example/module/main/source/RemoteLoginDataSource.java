package com.example.module.main.source;

import com.example.module.common.bean.UserInfo;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.main.Constants;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/*
 * 登录：账号、密码和MAC地址提交到服务器，成功时返回用户信息（含sign）
 */
public class RemoteLoginDataSource implements LoginDataSource {

    @Override
    public void requestLogin(String userName, String passWord, String mac, final LoginCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("UserAccount", userName);
        params.put("PassWord", passWord);
        params.put("Mac", mac);
        // Unlike the home module, this uses OkHttpUtil's default instance.
        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder().setUrl(Constants.LOGIN).addParams(params).build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        // optInt gives 0 when Type is missing. A reply without Type is therefore
                        // reported as failure 0, the same code used below for a network failure.
                        int type = jsonObject.optInt("Type");
                        if (type == 1) {
                            // Data is turned back into text so JsonUitl can map it onto UserInfo.
                            callback.onLoginSuccess(JsonUitl.stringToObject(jsonObject.getJSONObject("Data").toString(), UserInfo.class));
                        } else {
                            // Passes on the server's Type as the error code. Its Message is an
                            // empty string when missing.
                            callback.onLoginFailure(type, jsonObject.optString("Message"));
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // Code 0 with a fixed message marks a failure to reach the server.
                        callback.onLoginFailure(0, "网络连接失败，请稍后重试");
                    }
                });
    }
}
