/*
 * Read-only banner or link record with name, icon, date, URL, type and extra data, all strings; no
 * method sets them, so each getter returns null until something fills the fields.
 */
package com.example.module.home.data.bean;

/**
 * 轮播图/链接
 */
public class LinkBean {
    private String Name;
    private String Icon;
    private String Date;
    private String Url;
    private String Type;
    private String OtherData;

    public String getName() {
        return Name;
    }

    public String getIcon() {
        return Icon;
    }

    public String getDate() {
        return Date;
    }

    public String getUrl() {
        return Url;
    }

    public String getType() {
        return Type;
    }

    public String getOtherData() {
        return OtherData;
    }
}
