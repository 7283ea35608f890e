/*
 * Saves objects to a file path and restores them with Java serialization; errors are logged and
 * never thrown.
 */
package com.example.module.common.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象的序列化存取
 */
public class BaseUtils {
    /** 文件不存在或读取失败时返回 null */
    public static Object restoreObject(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        // Any read error, such as a corrupt stream or an unknown class, returns null, just as a
        // missing file does.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            Log.e("BaseUtils", "读取失败 " + path, e);
            return null;
        }
    }

    public static void saveObject(String path, Object object) {
        File file = new File(path);
        // Missing parent directories are created first; a bare file name has no parent and skips
        // this step.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // Opening the stream truncates an existing file, so if writeObject then fails (for example
        // with an object that is not Serializable), the old content is already gone.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
        } catch (Exception e) {
            Log.e("BaseUtils", "保存失败 " + path, e);
        }
    }
}
