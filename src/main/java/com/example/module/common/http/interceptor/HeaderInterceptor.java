/*
 * Rewrites each outgoing OkHttp request with a User-Agent from UserAgentUtil, then passes it on
 * down the chain.
 */
package com.example.module.common.http.interceptor;

import com.example.module.common.http.util.UserAgentUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();//原始请求
        // header() replaces any User-Agent already set instead of adding a second one.
        Request request = originRequest.newBuilder()
                .header("User-Agent", UserAgentUtil.getUserAgent())
                .build();
        return chain.proceed(request);
    }
}
