/*
 * Pairs the course-list screen of a training class with its presenter. The presenter takes a
 * training id, a page and a page size. The view then gets either the courses or an error code with
 * a message.
 */
package com.example.module.trainclass.contract;

import com.example.module.common.base.BasePresenter;
import com.example.module.common.base.BaseView;
import com.example.module.trainclass.bean.CourseInfo;

import java.util.List;

/**
 * Contract for the course list of one training class.
 */
public interface PxbCourseListContract {
    interface View extends BaseView<Presenter> {
        void loadCourseListSuccess(List<CourseInfo> courseInfos);

        /**
         * Receives the type and message passed by the data source's error callback.
         */
        void onError(int code, String msg);
    }

    interface Presenter extends BasePresenter {
        void getPxbCourseList(int trainingId, int page, int rows);
    }
}
