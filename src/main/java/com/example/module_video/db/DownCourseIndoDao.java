/*
 * Stores and reads the courses that were added to the download list. A course row keeps the
 * CourseInfo as Gson JSON; each of its download tasks is saved through DownFileDao and then tagged
 * with the courseId. Whether a course counts as downloaded is decided only by its down_course row.
 */
package com.example.module_video.db;

import com.example.module_video.bean.CourseInfo;
import com.example.module_video.downmanager.DownFileInfo;
import com.google.gson.Gson;

import org.xutils.db.table.DbModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 已加入下载列表的课程：课程信息（离线播放用）和它的下载任务
 */
public class DownCourseIndoDao {
    private final Gson gson = new Gson();

    public void insertDownCoureseInfo(String username, String courseId, CourseInfo info, ArrayList<DownFileInfo> downFileInfos) {
        // INSERT OR REPLACE means adding the same course again overwrites its stored info.
        VideoDb.exec("INSERT OR REPLACE INTO down_course (courseId, username, courseInfo) VALUES (?, ?, ?)",
                courseId, username, gson.toJson(info));
        DownFileDao downFileDao = new DownFileDao();
        for (DownFileInfo file : downFileInfos) {
            // The file row is saved first, since the UPDATE only tags a row that already exists
            // with this courseId.
            downFileDao.saveDownFileInfo(file);
            VideoDb.exec("UPDATE down_file SET courseId = ? WHERE fileKey = ?", courseId, file.getKey());
        }
    }

    public void updateDownCoureseInfo(String courseId, CourseInfo info) {
        VideoDb.exec("UPDATE down_course SET courseInfo = ? WHERE courseId = ?", gson.toJson(info), courseId);
    }

    /** 不在下载列表中时为 null */
    public CourseInfo findCourseInfo(String courseId) {
        List<DbModel> rows = VideoDb.query("SELECT courseInfo FROM down_course WHERE courseId = ?", courseId);
        // Only the first row is read; null is returned when the course has no row.
        return rows.isEmpty() ? null : gson.fromJson(rows.get(0).getString("courseInfo"), CourseInfo.class);
    }

    /** 课程的下载任务，不在下载列表中时为 null */
    public List<DownFileInfo> findDownFileList(String courseId) {
        // Returns null, not an empty list, when the course row is missing, so callers can tell a
        // course that was never added from one with no files.
        if (findCourseInfo(courseId) == null) return null;
        return DownFileDao.toInfos(VideoDb.query("SELECT * FROM down_file WHERE courseId = ?", courseId));
    }
}
