package com.example.module.home.data.bean;

/**
 * 公告
 */
public class NoticeInfo {
    private String NoticeTitle;
    private String NoticeContent;

    public String getNoticeTitle() {
        return NoticeTitle;
    }

    public String getNoticeContent() {
        return NoticeContent;
    }
}
