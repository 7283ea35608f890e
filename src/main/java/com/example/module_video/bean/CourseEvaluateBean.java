/*
 * One comment, read-only. Score and CreateDate are kept as strings, so any numeric or date
 * handling is left to the caller.
 */
package com.example.module_video.bean;

/**
 * 课程的一条评论
 */
public class CourseEvaluateBean {
    private String UserName;
    private String Content;
    private String Score;
    private String CreateDate;

    public String getUserName() {
        return UserName;
    }

    public String getContent() {
        return Content;
    }

    public String getScore() {
        return Score;
    }

    public String getCreateDate() {
        return CreateDate;
    }
}
