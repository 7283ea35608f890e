/*
 * Describes one download: the course name, a file name that is the course name for a whole-course
 * video or the chapter id for a chapter, and the source url. getKey joins the two names to index
 * running downloads in DownInfoList, and getFilePath builds the target file under
 * Constants.downrootPath with the extension taken from the url.
 */
package com.example.module_video.downmanager;

import com.example.module_video.Constants;
import com.example.module_video.bean.NodeBean;

/**
 * 一个下载任务：state 1 下载中，2 等待/暂停，4 已完成；progress 为 0-100
 */
public class DownFileInfo {
    private String courseName;
    private String downName;
    private String url;
    /**
     * Stays 0 until DownManager sets 1 on start and 2 or 4 when the transfer ends.
     */
    private int state;
    private int progress;

    /** node 为空时下载整个课程视频，文件名为课程名；否则为章节id */
    public DownFileInfo(String courseName, NodeBean node, String url) {
        this.courseName = courseName;
        this.downName = node == null ? courseName : node.getNodeId();
        this.url = url;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getDownName() {
        return downName;
    }

    public String getUrl() {
        return url;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /** 播放器读取的本地路径：downrootPath + 课程名 + "/" + 文件名 + "." + 扩展名 */
    public String getFilePath() {
        // Example: course "Java", no chapter, url ending "/a.mp4?t=1" gives downrootPath +
        // "Java/Java.mp4".
        return Constants.downrootPath + courseName + "/" + downName + "." + Filehelper.getInstance().getExtensionName(url);
    }

    public String getKey() {
        return courseName + downName;
    }
}
