/*
 * Shared static maps keyed by DownFileInfo.getKey: cancel handles of running downloads, whose
 * presence blocks a second start, and the task objects themselves.
 */
package com.example.module_video.downmanager;

import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 正在进行的下载：key 为 课程名 + 文件名
 */
public class DownInfoList {
    public static Map<String, Callback.Cancelable> downloadInfoMap = new HashMap<>();
    public static Map<String, DownFileInfo> downMap = new HashMap<>();
}
