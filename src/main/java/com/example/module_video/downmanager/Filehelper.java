/*
 * Small path helpers for downloaded files: the extension from a url or path, whether a regular
 * file exists, and how many files in a directory end with a given extension.
 */
package com.example.module_video.downmanager;

import java.io.File;

/**
 * 下载文件的路径工具
 */
public class Filehelper {
    private static final Filehelper INSTANCE = new Filehelper();

    public static Filehelper getInstance() {
        return INSTANCE;
    }

    /** 地址或路径的扩展名（不含"."），如 "a/b.mp4?x=1" 为 "mp4" */
    public String getExtensionName(String path) {
        if (path == null) return "";
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') && dot >= 0 ? path.substring(dot + 1) : "";
    }

    public boolean fileIsExists(String path) {
        return new File(path).isFile();
    }

    /** 目录下该扩展名的文件个数 */
    public int GetMp4Num(String dir, String extensionName) {
        // listFiles returns null for a missing directory, which gives a count of 0.
        File[] files = new File(dir).listFiles();
        int count = 0;
        if (files != null) {
            for (File f : files) if (f.isFile() && f.getName().endsWith("." + extensionName)) count++;
        }
        return count;
    }
}
