/*
 * File checks: existence that tolerates null or empty paths, and deletion of regular files only.
 */
package com.example.module.common.utils;

import java.io.File;

public class FileUtil {
    public static boolean isFileExist(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Directories and missing paths return false without deleting anything.
        return file.isFile() && file.delete();
    }
}
