/*
 * A titled group of play-history courses; the title and the list are set once in the constructor
 * and only read after.
 */
package com.example.module.home.data.bean;

import com.example.module.common.bean.CourseInfoBean;

import java.util.List;

/**
 * 播放历史分组（今天/更早）
 */
public class HistotyCourseBean {
    private String groupTitle;
    private List<CourseInfoBean> courseList;

    /**
     * Stores the list reference as given, so the caller's later changes to it show through
     * getCourseList.
     */
    public HistotyCourseBean(String groupTitle, List<CourseInfoBean> courseList) {
        this.groupTitle = groupTitle;
        this.courseList = courseList;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public List<CourseInfoBean> getCourseList() {
        return courseList;
    }
}
