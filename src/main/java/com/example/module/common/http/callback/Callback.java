/*
 * Receives the result of an async request; which method runs depends on isSuccessful.
 */
package com.example.module.common.http.callback;

import com.example.module.common.http.HttpInfo;

import java.io.IOException;

/**
 * 异步请求回调，两个方法都在主线程执行
 */
public interface Callback {
    void onSuccess(HttpInfo info) throws Exception;

    void onFailure(HttpInfo info) throws IOException;
}
