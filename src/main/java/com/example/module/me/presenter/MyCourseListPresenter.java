/*
 * Passes course-list requests to RemoteMyCourseDataSource and routes each outcome to the view. The
 * isRefresh flag given with the request picks refresh or load for the data. Failures and errors
 * reach the view the same way whatever the flag.
 */
package com.example.module.me.presenter;

import com.example.module.common.bean.CourseInfoBean;
import com.example.module.me.contract.MyCourseListContract;
import com.example.module.me.model.MyCourseDataSource;
import com.example.module.me.model.RemoteMyCourseDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the user's courses from the remote source and hands each page to the view.
 */
public class MyCourseListPresenter implements MyCourseListContract.Presenter {
    private MyCourseListContract.View mView;
    private MyCourseDataSource mMyCourseDataSource;

    /**
     * The presenter registers itself with the view here, so the view gets its presenter as soon as
     * it is constructed.
     */
    public MyCourseListPresenter(MyCourseListContract.View view) {
        mView = view;
        mMyCourseDataSource = new RemoteMyCourseDataSource();
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    /**
     * isRefresh is captured by the callback, so each reply is routed by the flag of the request
     * that caused it.
     */
    @Override
    public void getMyCourseListRequest(int flag, int page, int rows, final boolean isRefresh) {
        mMyCourseDataSource.getMyCourseList(flag, page, rows, new MyCourseDataSource.LoadMyCoursesCallback() {
            @Override
            public void onMyCourseLoaded(List<CourseInfoBean> courseInfoBeanList) {
                if (isRefresh) {
                    mView.refresh(courseInfoBeanList);
                } else {
                    mView.load(courseInfoBeanList);
                }
            }

            @Override
            public void onDataNotAvailable() {
                // With no data, a refresh passes an empty list so the old rows are cleared. A load
                // instead calls showCourseListNormal and leaves the rows already shown.
                if (isRefresh) {
                    mView.refresh(new ArrayList<CourseInfoBean>());
                } else {
                    mView.showCourseListNormal();
                }
            }

            @Override
            public void onMyCourseLoadedFail(int type, String message) {
                mView.showCourseListFail(type, message);
            }

            @Override
            public void onMyCourseLoadedError(String error) {
                mView.showCourseListError(error);
            }
        });
    }
}
