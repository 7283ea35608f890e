/*
 * Banner list reply: a numeric Type, a Message and the LinkBean list in Data; getters return 0 or
 * null until the fields are filled.
 */
package com.example.module.home.data.bean;

import java.util.List;

/**
 * 轮播图接口返回
 */
public class LinkListBean {
    private int Type;
    private String Message;
    private List<LinkBean> Data;

    public int getType() {
        return Type;
    }

    public String getMessage() {
        return Message;
    }

    public List<LinkBean> getData() {
        return Data;
    }
}
