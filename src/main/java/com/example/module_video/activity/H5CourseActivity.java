/*
 * Adds study-time tracking to the web course page. Time between each onResume and the following
 * onPause is added to studySeconds in whole seconds, and every pause uploads the running total for
 * courseId as a six-digit HHmmss string.
 */
package com.example.module_video.activity;

import android.os.Bundle;
import android.os.SystemClock;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.module_video.presenter.UploadH5TimePresenter;

import java.util.Locale;

/**
 * H5课件：网页展示课件，离开页面时上传本次学习的时长（HHmmss）
 */
@Route(path = "/video/H5CourseActivity")
public class H5CourseActivity extends WebCourseActivity {
    private UploadH5TimePresenter uploadH5TimePresenter;
    private long resumeTime;
    private long studySeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uploadH5TimePresenter = new UploadH5TimePresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Integer division drops the part of a second in each visit. Example: a total of 3725 s
        // gives 3725/3600 = 1, 3725/60%60 = 2, 3725%60 = 5, sent as "010205".
        studySeconds += (SystemClock.elapsedRealtime() - resumeTime) / 1000;
        uploadH5TimePresenter.uploadH5Time(String.format(Locale.US, "%02d%02d%02d",
                studySeconds / 3600, studySeconds / 60 % 60, studySeconds % 60), courseId);
    }
}
