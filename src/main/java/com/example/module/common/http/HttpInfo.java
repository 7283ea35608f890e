/*
 * Describes one HTTP request and later holds its outcome. Callers fill a Builder and call build,
 * and the constructor copies each builder field by reference, so the maps and list are shared, not
 * copied. OkHttpUtil in the same package reads the package-private getters to form the request. It
 * then calls setResult with the status code and the body text, after which isSuccessful and
 * getRetDetail report the result.
 */
package com.example.module.common.http;

import com.example.module.common.http.bean.DownloadFileInfo;
import com.example.module.common.http.callback.ProgressCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一次请求的参数与结果，由 OkHttpUtil 执行后填入结果
 */
public class HttpInfo {
    /** setRequestType 的取值 */
    public static final int POST = 1;
    public static final int GET = 2;

    private String url;
    /**
     * Only GET (2) makes doAsync send a GET; any other value, including unknown ones, is sent as
     * POST.
     */
    private int requestType = POST;
    private Map<String, String> params;
    private Map<String, String> heads;
    /**
     * When non-null, this replaces the form params as the POST body.
     */
    private String paramJson;
    private String uploadParamName;
    private String uploadFilePath;
    private ProgressCallback uploadCallback;
    private List<DownloadFileInfo> downloadFiles;

    /**
     * Stays 0 until a result is set, so isSuccessful is false before the request has run.
     */
    private int retCode;
    private String retDetail;

    private HttpInfo(Builder builder) {
        url = builder.url;
        requestType = builder.requestType;
        params = builder.params;
        heads = builder.heads;
        paramJson = builder.paramJson;
        uploadParamName = builder.uploadParamName;
        uploadFilePath = builder.uploadFilePath;
        uploadCallback = builder.uploadCallback;
        downloadFiles = builder.downloadFiles;
    }

    public static Builder Builder() {
        return new Builder();
    }

    public static final class Builder {
        private String url;
        private int requestType = POST;
        /**
         * LinkedHashMap keeps insertion order, which is the order the params appear in the query
         * string, the form body or the multipart parts.
         */
        private Map<String, String> params = new LinkedHashMap<>();
        /**
         * HashMap keeps no order; adding a key again replaces its earlier value.
         */
        private Map<String, String> heads = new HashMap<>();
        private String paramJson;
        private String uploadParamName;
        private String uploadFilePath;
        private ProgressCallback uploadCallback;
        private List<DownloadFileInfo> downloadFiles = new ArrayList<>();

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /** 1 POST，2 GET */
        public Builder setRequestType(int requestType) {
            this.requestType = requestType;
            return this;
        }

        /**
         * Merges into the params already added: a repeated key keeps its latest value, and a null
         * map is ignored.
         */
        public Builder addParams(Map<String, String> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public Builder addHead(String key, String value) {
            heads.put(key, value);
            return this;
        }

        public Builder addHeads(Map<String, String> heads) {
            if (heads != null) {
                this.heads.putAll(heads);
            }
            return this;
        }

        /** 以 JSON 文本作请求体 */
        public Builder addParamJson(String json) {
            this.paramJson = json;
            return this;
        }

        /** 以键值对组成的 JSON 对象作请求体 */
        public Builder addParamsJson(Map<String, String> params) {
            // Overwrites any earlier addParamJson; each value becomes a JSON string member of one
            // object.
            this.paramJson = new JSONObject(params).toString();
            return this;
        }

        /**
         * Only one upload is held, so a second call replaces the first.
         */
        public Builder addUploadFile(String paramName, String filePath, ProgressCallback callback) {
            this.uploadParamName = paramName;
            this.uploadFilePath = filePath;
            this.uploadCallback = callback;
            return this;
        }

        /**
         * Each call adds one more entry, and doDownloadFileAsync starts a separate request for
         * each one.
         */
        public Builder addDownloadFile(DownloadFileInfo fileInfo) {
            downloadFiles.add(fileInfo);
            return this;
        }

        public HttpInfo build() {
            return new HttpInfo(this);
        }
    }

    public String getUrl() {
        return url;
    }

    int getRequestType() {
        return requestType;
    }

    Map<String, String> getParams() {
        return params;
    }

    Map<String, String> getHeads() {
        return heads;
    }

    String getParamJson() {
        return paramJson;
    }

    String getUploadParamName() {
        return uploadParamName;
    }

    String getUploadFilePath() {
        return uploadFilePath;
    }

    ProgressCallback getUploadCallback() {
        return uploadCallback;
    }

    public List<DownloadFileInfo> getDownloadFiles() {
        return downloadFiles;
    }

    /**
     * Package-private, so results come from OkHttpUtil. A later call overwrites an earlier one,
     * which matters when several downloads share one HttpInfo.
     */
    void setResult(int retCode, String retDetail) {
        this.retCode = retCode;
        this.retDetail = retDetail;
    }

    /** HTTP 状态码；网络异常时为 -1 */
    public int getRetCode() {
        return retCode;
    }

    /** 响应体；失败时为错误说明 */
    public String getRetDetail() {
        return retDetail;
    }

    /**
     * True for any 2xx code; for example 204 passes. The -1 used for network errors and the 0 held
     * before a result both count as failure.
     */
    public boolean isSuccessful() {
        return retCode >= 200 && retCode < 300;
    }

    @Override
    public String toString() {
        return "HttpInfo{url=" + url + ", retCode=" + retCode + ", retDetail=" + retDetail + "}";
    }
}
