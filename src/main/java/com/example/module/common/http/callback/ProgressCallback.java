package com.example.module.common.http.callback;

import com.example.module.common.http.HttpInfo;

/**
 * 上传/下载进度回调，按需覆写
 */
public class ProgressCallback {
    /** 进度（主线程） */
    public void onProgressMain(int percent, long bytesWritten, long contentLength, boolean done) {
    }

    /** 结束（主线程） */
    public void onResponseMain(String filePath, HttpInfo info) {
    }

    /** 结束（请求线程） */
    public void onResponseSync(String filePath, HttpInfo info) {
    }
}
