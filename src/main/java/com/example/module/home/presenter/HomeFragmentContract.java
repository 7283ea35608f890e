package com.example.module.home.presenter;

import com.example.module.common.bean.CourseInfoBean;
import com.example.module.home.data.bean.LinkListBean;

import java.util.List;

public interface HomeFragmentContract {

    interface View {
        boolean isActive();

        void showRollList(LinkListBean info);

        /**
         * Receives the numeric type and message from a banner failure.
         */
        void showRollListFail(int Type, String message);

        void showRollListError(String message);

        void showRecommendCourseList(List<CourseInfoBean> courseInfoBeanList);

        void showRecommendCourseListFail(int type, String message);

        void showRecommendCourseListError(String message);

        void showOtherCourseList(List<CourseInfoBean> courseInfoBeanList);

        void showOtherCourseListFail(int type, String message);

        void showOtherCourseListError(String message);

        /**
         * HomeFragmentPresenter calls this from its constructor, so a view has its presenter
         * before start can run.
         */
        void setPresenter(Presenter presenter);
    }

    interface Presenter {
        void start();
    }
}
