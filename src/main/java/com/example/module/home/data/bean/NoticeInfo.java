/*
 * An announcement with a title and content that can scroll in a marquee view.
 */
package com.example.module.home.data.bean;

import com.sunfusheng.marqueeview.IMarqueeItem;

/**
 * 公告
 */
public class NoticeInfo implements IMarqueeItem {
    private String NoticeTitle;
    private String NoticeContent;

    public String getNoticeTitle() {
        return NoticeTitle;
    }

    public String getNoticeContent() {
        return NoticeContent;
    }

    /**
     * The marquee text is the title alone; NoticeContent is not part of it.
     */
    @Override
    public CharSequence marqueeMessage() {
        return NoticeTitle;
    }
}
