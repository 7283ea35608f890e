// Stand-in for the LogUtils of the utilcode library (com.blankj.utilcode), which isn't to be had offline here:
// e(Object...) logs its arguments at error level through android.util.Log, the first one as the tag.
package com.blankj.utilcode.util;

import android.util.Log;

import java.util.Arrays;

public final class LogUtils {
    private LogUtils() {
    }

    public static void e(Object... contents) {
        String tag = contents.length > 1 ? String.valueOf(contents[0]) : "LogUtils";
        Object[] rest = contents.length > 1 ? Arrays.copyOfRange(contents, 1, contents.length) : contents;
        Log.e(tag, Arrays.toString(rest));
    }
}
