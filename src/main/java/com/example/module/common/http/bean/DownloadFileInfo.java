/*
 * Holds one download's source URL, target file name and optional progress callback. No save
 * directory is given at construction: doDownloadFileAsync sets it before the request starts, so
 * getSaveFileDir returns null until then.
 */
package com.example.module.common.http.bean;

import com.example.module.common.http.callback.ProgressCallback;

/**
 * 一个下载任务：地址、保存目录与文件名
 */
public class DownloadFileInfo {
    private String url;
    private String saveFileDir;
    private String saveFileName;
    private ProgressCallback progressCallback;

    public DownloadFileInfo(String url, String saveFileName, ProgressCallback progressCallback) {
        this.url = url;
        this.saveFileName = saveFileName;
        this.progressCallback = progressCallback;
    }

    public String getUrl() {
        return url;
    }

    public String getSaveFileDir() {
        return saveFileDir;
    }

    public void setSaveFileDir(String saveFileDir) {
        this.saveFileDir = saveFileDir;
    }

    public String getSaveFileName() {
        return saveFileName;
    }

    public ProgressCallback getProgressCallback() {
        return progressCallback;
    }
}
