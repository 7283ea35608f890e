/*
 * Forwards a paged course request for one training class to its own PxbDataSource and passes the
 * result or the error straight on to the view. It does no filtering or paging of its own.
 */
package com.example.module.trainclass.presenter;

import com.example.module.trainclass.bean.CourseInfo;
import com.example.module.trainclass.contract.PxbCourseListContract;
import com.example.module.trainclass.listener.PxbInterface;
import com.example.module.trainclass.source.PxbDataSource;

import java.util.List;

/**
 * Forwards the course-list request to PxbDataSource and maps its callbacks onto the view.
 */
public class PxbCoursePresenter implements PxbCourseListContract.Presenter {

    /**
     * Never set to null here, so the callbacks below assume the view is still there when the
     * response arrives.
     */
    private PxbCourseListContract.View mView;
    private PxbDataSource source;

    public PxbCoursePresenter(PxbCourseListContract.View view) {
        mView = view;
        // Each presenter makes its own data source; none is shared between screens.
        source = new PxbDataSource();
    }

    @Override
    public void getPxbCourseList(int trainingId, int page, int rows) {
        source.getPxbCourseList(trainingId, page, rows, new PxbInterface.GetPxbCourseListCallBack() {
            @Override
            public void loadCourseListSuccess(List<CourseInfo> courseInfoList) {
                mView.loadCourseListSuccess(courseInfoList);
            }

            @Override
            public void loadCourseListError(int type, String message) {
                // The error type from the source becomes the view's error code unchanged.
                mView.onError(type, message);
            }
        });
    }

    /**
     * Does nothing: the list loads only when the view calls getPxbCourseList itself.
     */
    @Override
    public void start() {

    }
}
