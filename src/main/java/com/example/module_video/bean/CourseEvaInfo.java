/*
 * Page of course comments: the total Count and the comment beans, named after the server's keys.
 */
package com.example.module_video.bean;

import java.util.List;

/**
 * 课程评论列表（getCourseCommentList 的 Data）
 */
public class CourseEvaInfo {
    private int Count;
    private List<CourseEvaluateBean> List;

    public int getCount() {
        return Count;
    }

    public List<CourseEvaluateBean> getList() {
        return List;
    }
}
