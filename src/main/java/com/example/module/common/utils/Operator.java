/*
 * Lazily created singleton that encrypts UTF-8 text with AES under a fixed key, in ECB mode with
 * PKCS5 padding, and returns Base64 without line breaks.
 */
package com.example.module.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密（密钥为本构建的设置值），结果为 Base64 文本
 */
public class Operator {
    /**
     * Its UTF-8 length must be 16, 24 or 32 bytes, or cipher init throws.
     */
    private static final String KEY = "local-aes-key-16";
    private static Operator instance;

    public static synchronized Operator getInstance() {
        if (instance == null) {
            instance = new Operator();
        }
        return instance;
    }

    public String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        // Padding rounds up to whole 16-byte blocks: 5 bytes of text give 16 bytes, which become
        // 24 Base64 characters.
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
