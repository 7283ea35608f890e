/*
 * Pairs a course play type view, given the type list or an error message, with a presenter whose
 * one call starts the load.
 */
package com.example.module.courses.contract;

import com.example.module.common.bean.CoursePlayType;

import java.util.List;

public interface GetCourseTypeContract {

    interface View {
        void setPresenter(GetCourseTypeContract.Presenter presenter);

        void getDataSuccess(List<CoursePlayType> list);

        void getDataError(String message);
    }

    interface Presenter {
        void getCoursePlayType();
    }
}
