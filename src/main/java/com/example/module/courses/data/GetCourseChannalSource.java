/*
 * Fetches the course channel list and reports it to the callback, either as the list or as an
 * error string.
 */
package com.example.module.courses.data;

import com.example.module.courses.data.bean.CourseChannelBean;

import java.util.List;

public interface GetCourseChannalSource {

    interface GetCourseChannalCallBack {
        void getDataSuccess(List<CourseChannelBean> list);

        void getDataError(String error);
    }

    void getCourseChannalList(GetCourseChannalCallBack callBack);
}
