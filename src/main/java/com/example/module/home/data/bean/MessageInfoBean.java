package com.example.module.home.data.bean;

import java.util.List;

/**
 * 评论及其回复
 */
public class MessageInfoBean {
    private int Id;
    private String Content;
    private String UserName;
    private String CreateDate;
    /**
     * transient keeps the replies out of Java serialization and out of JSON mappers that skip
     * transient fields. The list is only filled through the setter.
     */
    private transient List<MessageInfoBean> getChildMsgList;

    public int getId() {
        return Id;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getUserName() {
        return UserName;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public List<MessageInfoBean> getGetChildMsgList() {
        return getChildMsgList;
    }

    public void setGetChildMsgList(List<MessageInfoBean> getChildMsgList) {
        this.getChildMsgList = getChildMsgList;
    }
}
