/*
 * Pairs a course list view, given either the fetched courses or an error message, with a presenter
 * that fetches one page filtered by keyword, teacher, channel and course type.
 */
package com.example.module.courses.contract;

import com.example.module.common.bean.CourseInfoBean;

import java.util.List;

public interface GetCourseInfoListContract {

    interface View {
        void setPresenter(GetCourseInfoListContract.Presenter presenter);

        void getCourseInfoDataSuccess(List<CourseInfoBean> courseInfoBeanList);

        void getCourseInfoDataError(String message);
    }

    interface Presenter {
        void getCourseInfoList(String keywords, String teacher, int page, int rows, String channalId, String courseTypeId);

        void start();
    }
}
