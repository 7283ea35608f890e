/*
 * Shows a short toast through the xUtils application context, so a caller needs no Activity.
 */
package com.example.module_video.utils;

import android.widget.Toast;

import org.xutils.x;

/**
 * 短提示，使用应用的 Context
 */
public class ToastUtil {
    public static void showToast(String msg) {
        Toast.makeText(x.app(), msg, Toast.LENGTH_SHORT).show();
    }
}
