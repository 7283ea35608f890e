/*
 * Runs HttpInfo requests with OkHttp and hands the results back on the main thread. Every instance
 * starts from one shared base client (30-second timeouts plus HeaderInterceptor) and derives a new
 * client only when a read timeout is set. The async methods build a Request from the HttpInfo and
 * enqueue it. They write the status and body into that same HttpInfo with setResult, then post the
 * Callback or ProgressCallback to the main looper. doPostSync fills the HttpInfo on the calling
 * thread. The optional tag is attached to the requests that buildRequest makes.
 */
package com.example.module.common.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.example.module.common.http.bean.DownloadFileInfo;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.callback.ProgressCallback;
import com.example.module.common.http.interceptor.HeaderInterceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp 封装：异步请求的回调都回到主线程
 */
public class OkHttpUtil {
    private static final String TAG = "OkHttpUtil";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(new HeaderInterceptor())
            .build();
    /**
     * Handler on the main looper; every callback whose name ends in Main, and every Callback
     * method, is posted through it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OkHttpClient client;
    private final String downloadFileDir;
    private final Object requestTag;

    private OkHttpUtil(Builder builder, Object requestTag) {
        // Only a positive read timeout derives a new client; zero or a negative value keeps the
        // shared base client and its 30-second read timeout. For example, setReadTimeout(120)
        // gives a 120-second read timeout with the other settings unchanged.
        OkHttpClient c = BASE_CLIENT;
        if (builder.readTimeout > 0) {
            c = c.newBuilder().readTimeout(builder.readTimeout, TimeUnit.SECONDS).build();
        }
        this.client = c;
        this.downloadFileDir = builder.downloadFileDir;
        this.requestTag = requestTag;
    }

    public static Builder Builder() {
        return new Builder();
    }

    /**
     * Each call builds a new wrapper over the base client, with no tag and no download directory.
     */
    public static OkHttpUtil getDefault() {
        return new Builder().build(null);
    }

    public static OkHttpUtil getDefault(Object requestTag) {
        return new Builder().build(requestTag);
    }

    public static final class Builder {
        private String downloadFileDir;
        private int readTimeout;

        public Builder setDownloadFileDir(String downloadFileDir) {
            this.downloadFileDir = downloadFileDir;
            return this;
        }

        /** 秒 */
        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public OkHttpUtil build(Object requestTag) {
            return new OkHttpUtil(this, requestTag);
        }
    }

    /** 按 setRequestType 的方式请求 */
    public void doAsync(HttpInfo info, Callback callback) {
        // Any request type other than GET (2), including 0 or unknown values, is sent as POST.
        enqueue(info, info.getRequestType() == HttpInfo.GET ? HttpInfo.GET : HttpInfo.POST, callback);
    }

    public void doPostAsync(HttpInfo info, Callback callback) {
        enqueue(info, HttpInfo.POST, callback);
    }

    public void doGetAsync(HttpInfo info, Callback callback) {
        enqueue(info, HttpInfo.GET, callback);
    }

    /** 同步 POST，结果填入 info */
    public HttpInfo doPostSync(HttpInfo info) {
        // This blocks the calling thread. A failure while connecting or reading the body becomes
        // code -1 with a message instead of being thrown.
        try (Response response = client.newCall(buildRequest(info, HttpInfo.POST)).execute()) {
            readResponse(info, response);
        } catch (IOException e) {
            info.setResult(-1, "网络异常：" + e.getMessage());
        }
        return info;
    }

    /** 上传 addUploadFile 给出的文件（multipart），结果交给其 ProgressCallback */
    public void doUploadFileAsync(final HttpInfo info) {
        final ProgressCallback callback = info.getUploadCallback();
        final String filePath = info.getUploadFilePath();
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Form params become text parts ahead of the file part, and a null value is sent as an
        // empty string.
        for (Map.Entry<String, String> e : info.getParams().entrySet()) {
            body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        final File file = new File(filePath);
        // The file part uses the file's own name as its filename and application/octet-stream as
        // its type.
        body.addFormDataPart(info.getUploadParamName(), file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        Request.Builder request = new Request.Builder().url(info.getUrl()).post(body.build());
        addHeads(request, info);
        client.newCall(request.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                info.setResult(-1, "网络异常：" + e.getMessage());
                finishProgress(callback, filePath, info);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    readResponse(info, response);
                } finally {
                    response.close();
                }
                // Progress is not tracked while the file is sent. On a 2xx reply, one 100% event
                // is posted, with the file's length as both the written and the total byte count.
                if (info.isSuccessful()) {
                    final long size = file.length();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgressMain(100, size, size, true);
                        }
                    });
                }
                // Runs for success and failure alike. It is queued after the 100% post, so on the
                // main thread the progress event arrives before onResponseMain.
                finishProgress(callback, filePath, info);
            }
        });
    }

    /** 下载 addDownloadFile 给出的文件到 setDownloadFileDir 的目录 */
    public void doDownloadFileAsync(final HttpInfo info) {
        // Each download is its own concurrent call, but all of them write into the one shared
        // HttpInfo, so after several finish it holds whichever result was set last.
        for (final DownloadFileInfo fileInfo : info.getDownloadFiles()) {
            String dir = downloadFileDir;
            if (dir == null) {
                // Without setDownloadFileDir, files go to the system temp directory.
                dir = System.getProperty("java.io.tmpdir") + File.separator;
            }
            // The chosen directory is written back into the DownloadFileInfo so callers can tell
            // where the file was saved.
            fileInfo.setSaveFileDir(dir);
            final ProgressCallback callback = fileInfo.getProgressCallback();
            final File target = new File(dir, fileInfo.getSaveFileName());
            client.newCall(new Request.Builder().url(fileInfo.getUrl()).build()).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    info.setResult(-1, "网络异常：" + e.getMessage());
                    finishProgress(callback, target.getAbsolutePath(), info);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // A non-2xx status saves nothing and reports the code. On success,
                        // retDetail holds the saved file's absolute path instead of a response
                        // body.
                        if (!response.isSuccessful()) {
                            info.setResult(response.code(), "下载失败：" + response.code());
                        } else {
                            save(response.body(), target, callback);
                            info.setResult(response.code(), target.getAbsolutePath());
                        }
                    } catch (IOException e) {
                        info.setResult(-1, "保存失败：" + e.getMessage());
                    } finally {
                        response.close();
                    }
                    // Runs once the response is closed, whatever the outcome, including save
                    // errors reported as -1.
                    finishProgress(callback, target.getAbsolutePath(), info);
                }
            });
        }
    }

    private void save(ResponseBody body, File target, final ProgressCallback callback) throws IOException {
        // If the directories cannot be made, opening the output stream throws, and the download
        // ends as a save failure with code -1.
        target.getParentFile().mkdirs();
        final long total = body.contentLength();
        long done = 0;
        int lastPercent = -1;
        byte[] buf = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                // Percent is a whole number from 0 to 100, and stays 0 throughout when the length
                // is unknown (contentLength -1). For example, 40,960 of 102,400 bytes gives
                // 4,096,000 / 102,400 = 40.
                final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                // An event is posted only when the whole percent changes, so a file yields at most
                // 101 events rather than one per 8 KB buffer.
                if (callback != null && percent != lastPercent) {
                    lastPercent = percent;
                    // Copied into a final local because the posted Runnable runs later and needs
                    // the count as it is at this moment.
                    final long written = done;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // The done flag is true only when the byte count equals the declared
                            // length, so it stays false when the length is unknown.
                            callback.onProgressMain(percent, written, total, written == total);
                        }
                    });
                }
            }
        }
    }

    /**
     * With no ProgressCallback, nothing is reported. Otherwise onResponseSync runs at once on the
     * OkHttp thread, and onResponseMain is then queued for the main thread.
     */
    private void finishProgress(final ProgressCallback callback, final String filePath, final HttpInfo info) {
        if (callback == null) {
            return;
        }
        callback.onResponseSync(filePath, info);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponseMain(filePath, info);
            }
        });
    }

    private void enqueue(final HttpInfo info, int method, final Callback callback) {
        Request request;
        try {
            request = buildRequest(info, method);
        } catch (IllegalArgumentException e) {
            info.setResult(-1, "请求地址错误：" + info.getUrl());
            deliver(info, callback);
            return;
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                info.setResult(-1, "网络异常：" + e.getMessage());
                deliver(info, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Reads the whole body as a string. A failure while reading becomes -1, and
                    // the finally block closes the response in every case.
                    readResponse(info, response);
                } catch (IOException e) {
                    info.setResult(-1, "网络异常：" + e.getMessage());
                } finally {
                    response.close();
                }
                deliver(info, callback);
            }
        });
    }

    /**
     * Success versus failure is decided by the status code alone. Exceptions thrown by the
     * callback are caught and logged, so they do not reach the main looper.
     */
    private void deliver(final HttpInfo info, final Callback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (info.isSuccessful()) {
                        callback.onSuccess(info);
                    } else {
                        callback.onFailure(info);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "回调异常 " + info.getUrl(), e);
                }
            }
        });
    }

    private static void readResponse(HttpInfo info, Response response) throws IOException {
        ResponseBody body = response.body();
        // The body is read in full even for error statuses. For a 404, the detail is the failure
        // prefix, the code and then the server's text.
        String text = body == null ? "" : body.string();
        if (response.isSuccessful()) {
            info.setResult(response.code(), text);
        } else {
            info.setResult(response.code(), "请求失败：" + response.code() + " " + text);
        }
    }

    private Request buildRequest(HttpInfo info, int method) {
        Request.Builder request = new Request.Builder();
        if (requestTag != null) {
            request.tag(requestTag);
        }
        addHeads(request, info);
        if (method == HttpInfo.GET) {
            // For GET, params are appended as query parameters after any already in the URL, and
            // paramJson is ignored.
            HttpUrl.Builder url = HttpUrl.get(info.getUrl()).newBuilder();
            for (Map.Entry<String, String> e : info.getParams().entrySet()) {
                url.addQueryParameter(e.getKey(), e.getValue());
            }
            return request.url(url.build()).get().build();
        }
        RequestBody body;
        // A JSON body, when set, takes the place of the form params, which are then not sent.
        if (info.getParamJson() != null) {
            body = RequestBody.create(JSON, info.getParamJson());
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : info.getParams().entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            body = form.build();
        }
        return request.url(info.getUrl()).post(body).build();
    }

    private static void addHeads(Request.Builder request, HttpInfo info) {
        for (Map.Entry<String, String> e : info.getHeads().entrySet()) {
            // Headers with null values are skipped, and header() replaces any value set earlier
            // for the same name.
            if (e.getValue() != null) {
                request.header(e.getKey(), e.getValue());
            }
        }
    }
}
