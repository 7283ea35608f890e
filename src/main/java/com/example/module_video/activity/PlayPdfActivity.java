package com.example.module_video.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 文档（Office）课程：只传入 COURSE_ID，取课程详情后展示课程文档
 */
@Route(path = "/video/PlayPdfActivity")
public class PlayPdfActivity extends WebCourseActivity {
}
