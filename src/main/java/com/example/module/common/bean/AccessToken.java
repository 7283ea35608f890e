/*
 * Holds the token endpoint's reply; only access_token is exposed, through a getter.
 */
package com.example.module.common.bean;

/**
 * 人脸服务的 access_token
 */
public class AccessToken {
    private String access_token;
    private long expires_in;

    public String getAccessToken() {
        return access_token;
    }
}
