/*
 * Connects the course list view to its data source: the constructor builds its own
 * GetCourseInfoListDataSource, and getCourseInfoList forwards every search argument unchanged. The
 * source's success list goes to the view's getCourseInfoDataSuccess after its size is logged, and
 * its error text goes to getCourseInfoDataError.
 */
package com.example.module.courses.presenter;

import android.util.Log;

import com.example.module.common.bean.CourseInfoBean;
import com.example.module.courses.contract.GetCourseInfoListContract;
import com.example.module.courses.data.GetCourseInfoListSource;
import com.example.module.courses.data.source.GetCourseInfoListDataSource;

import java.util.List;

/**
 * 课程列表的presenter
 */
public class GetCourseInfoListPresenter implements GetCourseInfoListContract.Presenter {

    private GetCourseInfoListContract.View view;
    private GetCourseInfoListSource source;

    public GetCourseInfoListPresenter(GetCourseInfoListContract.View view) {
        this.view = view;
        // The source is fixed here and cannot be replaced from outside.
        this.source = new GetCourseInfoListDataSource();
    }

    @Override
    public void getCourseInfoList(final String keywords, String teacher, int page, int rows, final String channalId,String courseTypeId) {
        // Results arrive asynchronously, so the view is called whenever the request finishes.
        source.getCourseInfoList(keywords, teacher, page, rows,channalId,courseTypeId, new GetCourseInfoListSource.GetCourseInfoListCallBack() {

            @Override
            public void getDataSuccess(List<CourseInfoBean> courseInfoBeans) {
                Log.e("zzzzzzzzzzzzzzz", courseInfoBeans.size() + " ");
                view.getCourseInfoDataSuccess(courseInfoBeans);
            }

            @Override
            public void getDataError(String error) {
                view.getCourseInfoDataError(error);
            }
        });
    }

    /**
     * Nothing is loaded on start; data is fetched only through getCourseInfoList.
     */
    @Override
    public void start() {

    }
}
