/*
 * Runs each download on its own thread, resuming from a .tmp file beside the target and renaming
 * it into place when complete. download registers a cancel handle in DownInfoList and saves state
 * 1; the thread streams bytes and updates progress, then posts the final state to the main thread,
 * which saves it. pause removes and cancels the handle and saves state 2, so a later download call
 * resumes from the bytes already in the .tmp file.
 */
package com.example.module_video.downmanager;

import android.os.Handler;
import android.os.Looper;

import com.example.module_video.db.DownFileDao;

import org.xutils.common.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 课程下载：用 OkHttp 把文件续传到播放器读取的下载目录，状态与进度写入下载记录
 */
public class DownManager {
    private static final DownManager INSTANCE = new DownManager();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final DownFileDao downFileDao = new DownFileDao();

    public static DownManager getInstance() {
        return INSTANCE;
    }

    public void download(final DownFileInfo info) {
        final String key = info.getKey();
        // Presence of the key means a transfer for this file is already running, so a second call
        // does nothing.
        if (DownInfoList.downloadInfoMap.containsKey(key)) return;
        final File file = new File(info.getFilePath());
        file.getParentFile().mkdirs();
        final File part = new File(file.getPath() + ".tmp");
        info.setState(1);
        DownInfoList.downMap.put(key, info);
        downFileDao.saveDownFileInfo(info);
        final Call call = client.newCall(new Request.Builder().url(info.getUrl())
                .header("Range", "bytes=" + part.length() + "-").build());
        DownInfoList.downloadInfoMap.put(key, new Callback.Cancelable() {
            @Override
            public void cancel() {
                call.cancel();
            }

            @Override
            public boolean isCancelled() {
                return call.isCanceled();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 2 is the result unless every completion check below passes.
                int state = 2;
                try (Response response = call.execute()) {
                    // Only a 206 reply honours the range; any other reply restarts from zero, and
                    // the stream below then overwrites the .tmp file instead of appending.
                    long done = response.code() == 206 ? part.length() : 0;
                    long total = done + response.body().contentLength();
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(part, done > 0)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0 && !call.isCanceled()) {
                            out.write(buf, 0, n);
                            done += n;
                            // Example: 40 MB already on disk and a 60 MB body give a total of 100
                            // MB; after 10 more MB progress is 50. A total of 0 or less gives 0.
                            info.setProgress(total > 0 ? (int) (done * 100 / total) : 0);
                        }
                    }
                    // The file is renamed only after a full, successful, uncancelled transfer, so
                    // the player path never points at a partial file.
                    if (response.isSuccessful() && !call.isCanceled() && part.renameTo(file)) {
                        state = 4;
                        info.setProgress(100);
                    }
                } catch (Exception e) {
                    state = 2;
                }
                final int result = state;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCanceled()) return; // paused: pause() saved the state, a resumed task owns the key
                        info.setState(result);
                        // Removing the key lets a later download call start this file again.
                        DownInfoList.downloadInfoMap.remove(key);
                        downFileDao.saveDownFileInfo(info);
                    }
                });
            }
        }).start();
    }

    public void pause(DownFileInfo info) {
        // The handle is removed before cancelling so a download call right after can register a
        // fresh one; with no running task the state is still saved as 2.
        Callback.Cancelable task = DownInfoList.downloadInfoMap.remove(info.getKey());
        if (task != null) task.cancel();
        info.setState(2);
        downFileDao.saveDownFileInfo(info);
    }
}
