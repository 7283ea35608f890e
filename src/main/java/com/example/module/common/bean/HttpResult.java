/*
 * Response envelope carrying a numeric Type status and a Message; both have getters only.
 */
package com.example.module.common.bean;

/**
 * 接口返回的外层：{"Type":1,"Message":"..."}，Type 1 成功，401 登录失效
 */
public class HttpResult {
    private int Type;
    private String Message;

    public int getType() {
        return Type;
    }

    public String getMessage() {
        return Message;
    }
}
