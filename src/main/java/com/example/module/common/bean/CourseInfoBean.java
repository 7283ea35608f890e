/*
 * Read-only course record: eight string fields, each exposed by a getter and none with a setter.
 * Values such as the score and the date are kept as strings, so callers must parse them if they
 * need numbers or times.
 */
package com.example.module.common.bean;

/**
 * 一门课程
 */
public class CourseInfoBean {
    private String CourseId;
    private String CourseName;
    private String CourseImg;
    private String CourseType;
    private String TeacherName;
    private String BrowseScore;
    private String OnlineUrl;
    private String ActiveDate;

    public String getCourseId() {
        return CourseId;
    }

    public String getCourseName() {
        return CourseName;
    }

    public String getCourseImg() {
        return CourseImg;
    }

    public String getCourseType() {
        return CourseType;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public String getBrowseScore() {
        return BrowseScore;
    }

    public String getOnlineUrl() {
        return OnlineUrl;
    }

    public String getActiveDate() {
        return ActiveDate;
    }
}
