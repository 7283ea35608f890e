/*
 * Reports a course as fully downloaded when its stored file list is non-empty and every file in it
 * has state 4, which DownManager sets after a completed download.
 */
package com.example.module_video.db;

import com.example.module_video.downmanager.DownFileInfo;

import java.util.List;

/**
 * 课程是否已全部下载完成
 */
public class DownFinishCourseDao {

    public boolean findFinishCourse(String courseId) {
        List<DownFileInfo> files = new DownCourseIndoDao().findDownFileList(courseId);
        // A course with no stored file records counts as not finished.
        if (files == null || files.isEmpty()) return false;
        for (DownFileInfo file : files) {
            if (file.getState() != 4) return false;
        }
        return true;
    }
}
