/*
 * Callbacks used while a course plays: the course detail and progress arrive through
 * CourseDetailCallBack, and the end of a video through VideoCompelteInterface.
 */
package com.example.module_video.callback;

import com.example.module_video.bean.CourseInfo;

/**
 * 课程播放相关回调
 */
public interface ChnnelCallBack {

    /** 课程详情与学习进度 */
    interface CourseDetailCallBack {
        void onCourseDetail(CourseInfo courseInfo);

        void onCurrentProgress(String currentProgress);
    }

    /** 视频播放完成 */
    interface VideoCompelteInterface {
        /**
         * Receives the playback position and total time at the moment the video completes.
         */
        void VideoCompelteListener(int currentPosition, int totalTime);
    }
}
