/*
 * Builds a User-Agent header value from the system http.agent property, or from the Android
 * release and device model when that property is empty.
 */
package com.example.module.common.http.util;

import android.os.Build;

/**
 * 请求头 User-Agent
 */
public class UserAgentUtil {
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        if (agent == null || agent.isEmpty()) {
            agent = "Dalvik (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        StringBuilder sb = new StringBuilder();
        // OkHttp 只接受可打印的 ASCII 头
        for (char c : agent.toCharArray()) {
            // Any character outside 0x20–0x7E, such as one in a non-ASCII model name, becomes '?'.
            sb.append(c > '\u001f' && c < '\u007f' ? c : '?');
        }
        return sb.toString();
    }
}
