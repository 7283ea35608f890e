/*
 * Relays the course play type load from GetCourseTypeDataSource to the view, passing the list or
 * the error message on as received.
 */
package com.example.module.courses.presenter;

import com.example.module.common.bean.CoursePlayType;
import com.example.module.courses.contract.GetCourseTypeContract;
import com.example.module.courses.data.GetCourseTypeSource;
import com.example.module.courses.data.source.GetCourseTypeDataSource;

import java.util.List;

/**
 * 课程类型的presenter
 */
public class GetCourseTypePresenter implements GetCourseTypeContract.Presenter {
    private GetCourseTypeContract.View view;
    private GetCourseTypeSource source;

    public GetCourseTypePresenter(GetCourseTypeContract.View view) {
        this.view = view;
        // Created here rather than injected, so every instance uses GetCourseTypeDataSource.
        this.source = new GetCourseTypeDataSource();
    }

    @Override
    public void getCoursePlayType() {
        // No state is kept between calls; each answer maps to the view method of the same name.
        source.getCourseType(new GetCourseTypeSource.GetCourseTypeCallBack() {
            @Override
            public void getDataSuccess(List<CoursePlayType> list) {
                view.getDataSuccess(list);
            }

            @Override
            public void getDataError(String error) {
                view.getDataError(error);
            }
        });
    }
}
