/*
 * Exchanges the face service's API key and secret for an access token. A singleton posts a
 * client_credentials form to the token endpoint on a new background thread and keeps the token in
 * a volatile field that getAccessToken reads. It then delivers either the parsed AccessToken or a
 * FaceError to the listener on the main thread. A JSON body containing access_token counts as
 * success; any other body, an I/O failure or unparsable JSON becomes an error.
 */
package com.example.module.common;

import android.os.Handler;
import android.os.Looper;

import com.example.module.common.bean.AccessToken;
import com.example.module.common.exception.FaceError;
import com.example.module.common.http.util.JsonUitl;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 人脸服务：用 AK/SK 换取 access_token
 */
public class APIService {
    private static final String TOKEN_URL = "https://aip.baidubce.com/oauth/2.0/token";
    private static APIService instance;
    /**
     * Every token request shares this client; only the connect timeout (30 s) is changed, so
     * OkHttp's defaults apply to the rest.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).build();
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread
     * finished the request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Written by the request thread and read from others, hence volatile. It is null until a
     * request succeeds, and a later failure leaves the last good token in place.
     */
    private volatile String accessToken;

    private APIService() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized APIService getInstance() {
        if (instance == null) {
            instance = new APIService();
        }
        return instance;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** 在后台线程请求，结果回到主线程 */
    public void initAccessTokenWithAkSk(final OnResultListener<AccessToken> listener, final String ak, final String sk) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FormBody body = new FormBody.Builder()
                        .add("grant_type", "client_credentials")
                        .add("client_id", ak)
                        .add("client_secret", sk)
                        .build();
                AccessToken token = null;
                FaceError error = null;
                // try-with-resources closes the response and releases its connection once the body
                // has been read.
                try (Response response = client.newCall(new Request.Builder().url(TOKEN_URL).post(body).build()).execute()) {
                    String text = response.body().string();
                    JSONObject json = new JSONObject(text);
                    if (json.has("access_token")) {
                        token = JsonUitl.stringToObject(text, AccessToken.class);
                        accessToken = token.getAccessToken();
                    } else {
                        // Code 110 marks a reply that came back without a token; its text is
                        // error_description, else error, else an empty string.
                        error = new FaceError(110, json.optString("error_description", json.optString("error")));
                    }
                } catch (IOException | org.json.JSONException e) {
                    // Code -1 marks transport failures and JSON parse failures.
                    error = new FaceError(-1, "获取token失败：" + e.getMessage());
                }
                // Copied into finals so that the main-thread Runnable can capture them.
                final AccessToken result = token;
                final FaceError fail = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null listener the token is still stored; only the callback is
                        // skipped.
                        if (listener == null) {
                            return;
                        }
                        if (fail != null) {
                            listener.onError(fail);
                        } else {
                            listener.onResult(result);
                        }
                    }
                });
            }
        }).start();
    }
}
