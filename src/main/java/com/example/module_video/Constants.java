package com.example.module_video;

import android.os.Environment;

/**
 * 视频模块常量
 */
public class Constants {
    /** 课程下载根目录，以"/"结尾：课程文件存放在 downrootPath + 课程名 + "/" 下 */
    public static String downrootPath = Environment.getExternalStorageDirectory().getPath() + "/safetyacademy/download/";
}
