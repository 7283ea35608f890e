package com.example.module.common;

/**
 * 人脸服务的应用密钥：本构建的设置值（服务替身 seed.json 的 main.face 与之一致）
 */
public class Config {
    public static String apiKey = "local-face-api-key";
    public static String secretKey = "local-face-secret-key";
}
