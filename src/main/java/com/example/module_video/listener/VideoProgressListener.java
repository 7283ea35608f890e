/*
 * Receives whole seconds from VideoControlView, at most once per changed second.
 */
package com.example.module_video.listener;

/**
 * 播放进度，单位为整秒
 */
public interface VideoProgressListener {
    void onVideoProgress(int currentProgress);
}
