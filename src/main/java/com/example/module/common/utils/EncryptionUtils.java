/*
 * Helpers for request signing: an HMAC-SHA1 over UTF-8 data keyed with SignInfo.privateKey,
 * encoded as upper-case hex, plus a compact timestamp and plain hex encoding of text.
 */
package com.example.module.common.utils;

import com.example.module.common.Constants;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口签名：HMAC-SHA1（以 SignInfo.privateKey 为密钥）与十六进制编码
 */
public class EncryptionUtils {
    /**
     * Upper-case digits, so every hex output here uses A to F.
     */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String encodeHmacSHA1(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(Constants.SignInfo.privateKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // HMAC-SHA1 gives 20 bytes, so the signature is always 40 hex characters.
            return hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Checked crypto exceptions are rethrown unchecked, so callers get no null.
            throw new IllegalStateException(e);
        }
    }

    public static String getSystemDateTime() {
        // Fourteen digits with no separators, in the device's default time zone.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    public static String str2HexStr(String str) {
        return hex(str.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // High nibble first; the & 0xF drops sign extension, so byte -1 (0xFF) gives "FF"
            // rather than an out-of-range index.
            sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        }
        return sb.toString();
    }
}
