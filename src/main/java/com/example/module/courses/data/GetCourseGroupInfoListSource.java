/*
 * Fetches one page of course groups, sized by rows, and reports either the list or an error string
 * to the callback.
 */
package com.example.module.courses.data;

import com.example.module.courses.data.bean.CourseGroupInfo;

import java.util.List;

public interface GetCourseGroupInfoListSource {

    interface GetCourseGroupInfoListCallBack {
        void getDataSuccess(List<CourseGroupInfo> list);

        void getDataError(String error);
    }

    void getCourseGroupinfoList(int page, int rows, GetCourseGroupInfoListCallBack callBack);
}
