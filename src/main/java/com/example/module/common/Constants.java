/*
 * Groups the request-signing values (private key, app id and version) as compile-time constants
 * under one nested class.
 */
package com.example.module.common;

/**
 * 公共常量
 */
public class Constants {
    /** 接口签名参数：本构建的设置值 */
    public static class SignInfo {
        public static final String privateKey = "local-sign-private-key";
        public static final String appid = "local-app-id";
        public static final String version = "1.0";
    }
}
