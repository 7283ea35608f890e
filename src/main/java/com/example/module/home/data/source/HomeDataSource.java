package com.example.module.home.data.source;

import com.example.module.common.bean.CourseInfoBean;
import com.example.module.home.data.bean.LinkListBean;

import java.util.List;

/**
 * 首页数据源
 */
public interface HomeDataSource {

    interface RollCallback {
        void onGetRollSuccess(LinkListBean linkListBean);

        void onGetRollFailure(int type, String message);
    }

    interface RecommendCourseCallback {
        void onGetRecommendCourseSuccess(List<CourseInfoBean> courseInfoBeanList);

        void onGetRecommendCourseFailure(int type, String message);

        void onGetRecommendCourseError(String message);
    }

    interface OtherCourseCallback {
        void onGetOtherCourseSuccess(List<CourseInfoBean> courseInfoBeanList);

        void onGetOtherCourseFailure(int type, String message);

        void onGetOtherCourseError(String message);
    }

    void requestRollList(RollCallback callback);

    void requestRecommendCourse(RecommendCourseCallback callback);

    /**
     * The channel code selects which channel's courses are fetched. HomeFragmentPresenter calls
     * this once for each of three channel codes.
     */
    void requestOtherCourse(String ChannelCode, OtherCourseCallback callback);
}
