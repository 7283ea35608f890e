package com.example.module.me.contract;

import com.example.module.common.base.BasePresenter;
import com.example.module.common.base.BaseView;
import com.example.module.common.bean.CourseInfoBean;

import java.util.List;

/**
 * The presenter's isRefresh flag decides the path: refresh for the first page, load for later
 * pages.
 */
public interface MyCourseListContract {
    interface Presenter extends BasePresenter {
        void getMyCourseListRequest(int flag, int page, int rows, boolean isRefresh);//获取我的课程列表
    }

    interface View extends BaseView<Presenter> {
        boolean isActive();

        void refresh(List<CourseInfoBean> courseInfoBeanList);//刷新第一页

        void load(List<CourseInfoBean> courseInfoBeanList);//加载更多

        void showCourseListNormal();

        void showCourseListFail(int type, String message);

        void showCourseListError(String message);
    }
}
