/*
 * Delivers the courses of a series, together with an int course id.
 */
package com.example.module_video.callback;

import com.example.module_video.bean.CourseInfo;

import java.util.List;

/**
 * 系列课程列表回调
 */
public interface GetSeriesListCallBack {
    void onSeriesList(List<CourseInfo> courseInfoList, int lastCourseId);
}
