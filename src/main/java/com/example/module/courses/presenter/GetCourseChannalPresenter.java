/*
 * Relays a channel list load from GetCourseChannalDataSource to the view, passing success and
 * error results on unchanged.
 */
package com.example.module.courses.presenter;

import com.example.module.courses.contract.GetCourseChannalContract;
import com.example.module.courses.data.GetCourseChannalSource;
import com.example.module.courses.data.bean.CourseChannelBean;
import com.example.module.courses.data.source.GetCourseChannalDataSource;

import java.util.List;

/**
 * 课程频道的presenter
 */
public class GetCourseChannalPresenter implements GetCourseChannalContract.Presenter {
    private GetCourseChannalContract.View view;
    private GetCourseChannalSource source;

    public GetCourseChannalPresenter(GetCourseChannalContract.View view) {
        this.view = view;
        // The source is created here rather than passed in, so this presenter always reads from
        // GetCourseChannalDataSource.
        this.source = new GetCourseChannalDataSource();
    }

    @Override
    public void getCourseChannal() {
        // A new callback per call keeps no state between loads; each answer goes to the view
        // method for the same outcome.
        source.getCourseChannalList(new GetCourseChannalSource.GetCourseChannalCallBack() {
            @Override
            public void getDataSuccess(List<CourseChannelBean> list) {
                view.getChannalDataSuccess(list);
            }

            @Override
            public void getDataError(String error) {
                view.getChannalDataError(error);
            }
        });
    }
}
