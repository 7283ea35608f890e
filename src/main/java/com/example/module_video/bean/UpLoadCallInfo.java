package com.example.module_video.bean;

/**
 * 富媒体课程进度上传的返回（UploadCourseProcess 的 Data）
 */
public class UpLoadCallInfo {
    private String CurrentProgress;
}
