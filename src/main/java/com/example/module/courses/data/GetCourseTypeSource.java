/*
 * Fetches the course play types and reports the list or an error string to the callback.
 */
package com.example.module.courses.data;

import com.example.module.common.bean.CoursePlayType;

import java.util.List;

public interface GetCourseTypeSource {

    interface GetCourseTypeCallBack {
        void getDataSuccess(List<CoursePlayType> list);

        void getDataError(String error);
    }

    void getCourseType(GetCourseTypeCallBack callBack);
}
