/*
 * Locates the app's UserFace picture folder on external storage and creates it when storage is
 * mounted. The path is fixed when the class loads, so BaseApplication must already be set up by
 * then.
 */
package com.example.module.common.utils;

import android.os.Environment;

import com.example.module.common.base.BaseApplication;

import java.io.File;

public class FileUtils {

    // 私有构造方法
    private FileUtils() {
    }

    // 根目录
    private static final String SD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    // 位图路径
    public static final String PICTURE_DIR = SD_ROOT +
            File.separator + BaseApplication.getIns().getPackageName() +
            File.separator + "UserFace" +
            File.separator;

    // SD是否存在
    public static boolean sdExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 初始化文件夹
     **/
    public static boolean initPictureDir() {
        // Returns true when the folder already existed or mkdirs created it, and false when
        // storage isn't mounted or creation failed.
        if (sdExist()) {
            File file = new File(PICTURE_DIR);
            boolean isExist = file.exists();
            boolean isFinish = file.mkdirs();
            if (isExist || isFinish) {

                return true;
            }
        }
        return false;
    }


}
