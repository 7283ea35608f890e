package com.example.module.home.presenter;

import com.example.module.common.bean.CourseInfoBean;
import com.example.module.home.Constants;
import com.example.module.home.data.bean.LinkListBean;
import com.example.module.home.data.source.HomeDataSource;
import com.example.module.home.data.source.RemoteHomeDataSource;

import java.util.List;

/**
 * 首页presenter：轮播图、推荐课程和各频道课程
 */
public class HomeFragmentPresenter implements HomeFragmentContract.Presenter {
    private HomeFragmentContract.View view;
    private HomeDataSource dataSource;

    public HomeFragmentPresenter(HomeFragmentContract.View view) {
        this.view = view;
        // The data source is created here rather than passed in, so this presenter always uses the
        // remote source.
        this.dataSource = new RemoteHomeDataSource();
        view.setPresenter(this);
    }

    @Override
    public void start() {
        dataSource.requestRollList(new HomeDataSource.RollCallback() {
            @Override
            public void onGetRollSuccess(LinkListBean linkListBean) {
                view.showRollList(linkListBean);
            }

            @Override
            public void onGetRollFailure(int type, String message) {
                // Banner requests have no separate error callback, so only success and failure
                // reach the view from here.
                view.showRollListFail(type, message);
            }
        });
        dataSource.requestRecommendCourse(new HomeDataSource.RecommendCourseCallback() {
            @Override
            public void onGetRecommendCourseSuccess(List<CourseInfoBean> courseInfoBeanList) {
                view.showRecommendCourseList(courseInfoBeanList);
            }

            @Override
            public void onGetRecommendCourseFailure(int type, String message) {
                view.showRecommendCourseListFail(type, message);
            }

            @Override
            public void onGetRecommendCourseError(String message) {
                view.showRecommendCourseListError(message);
            }
        });
        // One request per channel: business knowledge, science and humanities, then policies and
        // regulations.
        for (String code : new String[]{Constants.BUSINESS_KNOWLEDGE, Constants.SCIENCE_HUMANITIES, Constants.POLICIES_REGULATIONS}) {
            dataSource.requestOtherCourse(code, new HomeDataSource.OtherCourseCallback() {
                @Override
                public void onGetOtherCourseSuccess(List<CourseInfoBean> courseInfoBeanList) {
                    // The channel code is not passed on, and all three channels arrive through
                    // this same view method.
                    view.showOtherCourseList(courseInfoBeanList);
                }

                @Override
                public void onGetOtherCourseFailure(int type, String message) {
                    view.showOtherCourseListFail(type, message);
                }

                @Override
                public void onGetOtherCourseError(String message) {
                    view.showOtherCourseListError(message);
                }
            });
        }
    }
}
