/*
 * Read-only message-centre entry with id, title, type and creation date, all kept as strings; no
 * method here sets them.
 */
package com.example.module.home.data.bean;

/**
 * 消息中心的消息
 */
public class MessageContentBean {
    private String Id;
    private String Title;
    private String Type;
    private String Createdate;

    public String getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public String getType() {
        return Type;
    }

    public String getCreatedate() {
        return Createdate;
    }
}
