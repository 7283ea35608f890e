package com.example.module_article.bean;

/**
 * 公告: NoticeContent is the address of the notice's page.
 */
public class NoticeInfo {
    private String NoticeTitle;
    private String NoticeContent;
    private String CreateDate;

    public String getNoticeTitle() {
        return NoticeTitle;
    }

    public String getNoticeContent() {
        return NoticeContent;
    }

    public String getCreateDate() {
        return CreateDate;
    }
}
