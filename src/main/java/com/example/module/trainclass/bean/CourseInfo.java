/*
 * Holds one course's fields as Strings with read-only getters. It implements Serializable, so an
 * instance can be put in an Intent extra or a Bundle.
 */
package com.example.module.trainclass.bean;

import java.io.Serializable;

/**
 * One course of a training class, as GetClassCourseInfoList lists it.
 */
public class CourseInfo implements Serializable {
    private String CourseId;
    private String CourseName;
    private String CourseImg;
    private String TeacherName;
    /**
     * BrowseScore and Credit are Strings, so any arithmetic on them needs parsing first.
     */
    private String BrowseScore;
    private String Credit;
    private String CourseType;
    private String OnlineUrl;

    public String getCourseId() {
        return CourseId;
    }

    public String getCourseName() {
        return CourseName;
    }

    public String getCourseImg() {
        return CourseImg;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public String getBrowseScore() {
        return BrowseScore;
    }

    public String getCredit() {
        return Credit;
    }

    public String getCourseType() {
        return CourseType;
    }

    public String getOnlineUrl() {
        return OnlineUrl;
    }
}
