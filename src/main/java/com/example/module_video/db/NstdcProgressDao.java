/*
 * Holds the playback position of single-video courses in nstdc_progress, one row per course, with
 * a time node string and a mode. The lookup returns -1 when no row exists, which tells add from
 * update; the mode-only update switches a row's mode without touching its position, and
 * findCourseNum collects every course of one mode.
 */
package com.example.module_video.db;

import org.xutils.db.table.DbModel;

import java.util.HashMap;
import java.util.List;

/**
 * 单视频课程（Mp4）的本地播放进度，每门课一行；mode 为 online/offline
 */
public class NstdcProgressDao {

    /** 本地保存的进度（毫秒），没有记录时为 -1 */
    public int findProgress(String courseId) {
        // A null courseId yields no rows and so -1.
        List<DbModel> rows = VideoDb.query("SELECT ms FROM nstdc_progress WHERE courseId = ?", courseId);
        return rows.isEmpty() ? -1 : rows.get(0).getInt("ms", -1);
    }

    public void addNstdcProgress(String username, String courseId, int ms, String timeNode, String mode) {
        VideoDb.exec("INSERT INTO nstdc_progress (username, courseId, ms, timeNode, mode) VALUES (?, ?, ?, ?, ?)",
                username, courseId, ms, timeNode, mode);
    }

    public void updateProgress(String courseId, int ms, String timeNode, String mode) {
        VideoDb.exec("UPDATE nstdc_progress SET ms = ?, timeNode = ?, mode = ? WHERE courseId = ?", ms, timeNode, mode, courseId);
    }

    public void updateProgress(String courseId, String mode) {
        VideoDb.exec("UPDATE nstdc_progress SET mode = ? WHERE courseId = ?", mode, courseId);
    }

    /** 某种 mode 的课程：课程id 到时间节点 */
    public HashMap<String, String> findCourseNum(String mode) {
        HashMap<String, String> map = new HashMap<>();
        for (DbModel row : VideoDb.query("SELECT courseId, timeNode FROM nstdc_progress WHERE mode = ?", mode)) {
            // If a course has more than one row of this mode, the last row read overwrites earlier
            // ones in the map.
            map.put(row.getString("courseId"), row.getString("timeNode"));
        }
        return map;
    }
}
