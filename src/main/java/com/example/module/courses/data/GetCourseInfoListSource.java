/*
 * Fetches one page of courses, rows entries long, filtered by key, teacher, channel id and course
 * type id, and reports the list or an error string.
 */
package com.example.module.courses.data;

import com.example.module.common.bean.CourseInfoBean;

import java.util.List;

public interface GetCourseInfoListSource {

    interface GetCourseInfoListCallBack {
        void getDataSuccess(List<CourseInfoBean> courseInfoBeans);

        void getDataError(String error);
    }

    void getCourseInfoList(String key, String teacher, int page, int rows, String channelId, String courseTypeId,
                                GetCourseInfoListCallBack callBack);
}
