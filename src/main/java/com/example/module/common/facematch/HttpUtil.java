/*
 * Sends a JSON body by synchronous POST through one shared OkHttp client, with a 30-second connect
 * timeout and a 60-second read timeout, and returns the response body as text.
 */
package com.example.module.common.facematch;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 人脸服务的同步 POST（JSON 请求体，access_token 放在地址上）
 */
public class HttpUtil {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

    public static String post(String requestUrl, String accessToken, String params) throws Exception {
        String url = requestUrl + "?access_token=" + accessToken;
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        // This blocks the calling thread. The body is read whatever the HTTP status, and
        // try-with-resources closes the response afterwards.
        try (Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            return response.body().string();
        }
    }
}
