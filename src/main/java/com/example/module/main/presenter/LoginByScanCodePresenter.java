/*
 * Confirms a QR-code login on behalf of the logged-in user. It posts the scanned token and the
 * user id, plus a signed token built from the signing constants, the current date-time and the
 * user id. The session sign goes in the ASPXAUTH header. The result is shown as a toast through
 * the stored context, which is the only state the class keeps.
 */
package com.example.module.main.presenter;

import android.content.Context;
import android.widget.Toast;

import com.example.module.common.Constants;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.utils.EncryptionUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * 扫码登录的数据请求处理
 */


public class LoginByScanCodePresenter {

    /**
     * Used only to show toasts when the response arrives, so it must still be valid at that point.
     */
    Context context;

    public LoginByScanCodePresenter(Context context){
        this.context = context;
    }



    public void LoginByScan(String token) {

        String url = "https://www.safety-college.example/api/appauth/LoginQRCode";

        //加密请求参数
        // The digest and the token carry the same date-time, read once.
        String dateTime = EncryptionUtils.getSystemDateTime();
        // The HMAC input is privateKey&appid&dateTime&version&userId, in that exact order and
        // joined by "&"; any change to the order or separator changes the digest.
        String SHA1 = EncryptionUtils.encodeHmacSHA1(Constants.SignInfo.privateKey + "&" + Constants.SignInfo.appid
                + "&" + dateTime + "&" + Constants.SignInfo.version + "&" + User.getInstance().getUserId());

        // The hex string holds the digest followed by the same fields except the private key, so
        // the fields that were signed travel alongside the digest.
        String jy = EncryptionUtils.str2HexStr(SHA1 + "&" + Constants.SignInfo.appid
                + "&" + dateTime + "&" + Constants.SignInfo.version + "&" + User.getInstance().getUserId());

        //添加post参数
        Map<String, String> params = new HashMap<>();
        params.put("token", token);

        params.put("ac", User.getInstance().getUserId());

        params.put("jytoken", jy);

        Map<String, String> header = new HashMap<>();
        // The + "" turns a null sign into the text "null" instead of leaving a null header value.
        header.put("ASPXAUTH", User.getInstance().getSign() + "");

        OkHttpUtil.Builder().build(this)
                .doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(header).addParams(params).build(),
                        new Callback() {

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                            }

                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                // On Type 1 the web page is logged in and the phone's own user
                                // stays logged in; any other Type toasts the server Message.
                                // Transport failures show nothing, because onFailure is empty.
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                // getInt and getString throw when Type or Message is missing; the
                                // callback declares Exception, so such a failure leaves this
                                // method without showing a toast.
                                int type = jsonObject.getInt("Type");
                                final String message = jsonObject.getString("Message");
                                if (type == 1) {
                                    Toast.makeText(context, "扫码登录成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                }

                            }
                        });


    }


}
