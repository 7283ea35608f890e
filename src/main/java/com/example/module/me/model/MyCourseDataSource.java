/*
 * Loads one page of the user's courses and reports the result through one of four callbacks.
 */
package com.example.module.me.model;

import com.example.module.common.bean.CourseInfoBean;

import java.util.List;

/**
 * 我的课程数据源
 */
public interface MyCourseDataSource {

    void getMyCourseList(int isFinish, int page, int pageCount, LoadMyCoursesCallback callback);

    /**
     * No data, a server failure with a type, and an error are reported separately from a loaded
     * list.
     */
    interface LoadMyCoursesCallback {
        void onMyCourseLoaded(List<CourseInfoBean> courseInfoBeanList);

        void onDataNotAvailable();

        void onMyCourseLoadedFail(int type, String message);

        void onMyCourseLoadedError(String error);
    }
}
