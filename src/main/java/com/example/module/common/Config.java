/*
 * Holds the face service's API key and secret key as public, mutable statics.
 */
package com.example.module.common;

/**
 * 人脸服务的应用密钥：本构建的设置值
 */
public class Config {
    public static String apiKey = "local-face-api-key";
    public static String secretKey = "local-face-secret-key";
}
