/*
 * Pairs a channel list view, which receives either the loaded channels or an error message, with a
 * presenter whose single call starts the load.
 */
package com.example.module.courses.contract;

import com.example.module.courses.data.bean.CourseChannelBean;

import java.util.List;

public interface GetCourseChannalContract {

    interface View {
        void setPresenter(GetCourseInfoListContract.Presenter presenter);

        void getChannalDataSuccess(List<CourseChannelBean> courseInfoBeanList);

        void getChannalDataError(String message);
    }

    interface Presenter {
        void getCourseChannal();
    }
}
