/*
 * Read-write access to the down_file table, one row per download task keyed by course name plus
 * file name. Saving inserts a row only when the key is new and then always overwrites state and
 * progress. toInfos turns rows back into DownFileInfo for this class and DownCourseIndoDao.
 */
package com.example.module_video.db;

import com.example.module_video.bean.NodeBean;
import com.example.module_video.downmanager.DownFileInfo;

import org.xutils.db.table.DbModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务记录，key 为 课程名 + 文件名
 */
public class DownFileDao {

    public DownFileInfo findDownFileInfo(String key) {
        List<DownFileInfo> list = toInfos(VideoDb.query("SELECT * FROM down_file WHERE fileKey = ?", key));
        // When several rows match, only the first is returned; when none match, null is returned.
        return list.isEmpty() ? null : list.get(0);
    }

    /** 新任务加入记录，已有的更新状态与进度 */
    public void saveDownFileInfo(DownFileInfo info) {
        // INSERT OR IGNORE keeps an existing row's names and url, so only the UPDATE below changes
        // a task that is already recorded.
        VideoDb.exec("INSERT OR IGNORE INTO down_file (fileKey, courseName, downName, url) VALUES (?, ?, ?, ?)",
                info.getKey(), info.getCourseName(), info.getDownName(), info.getUrl());
        VideoDb.exec("UPDATE down_file SET state = ?, progress = ? WHERE fileKey = ?", info.getState(), info.getProgress(), info.getKey());
    }

    static List<DownFileInfo> toInfos(List<DbModel> rows) {
        List<DownFileInfo> list = new ArrayList<>();
        for (DbModel row : rows) {
            String courseName = row.getString("courseName");
            String downName = row.getString("downName");
            // A downName equal to the course name marks a whole-course file with no node;
            // otherwise a NodeBean is rebuilt with downName as its id. courseName.equals throws if
            // the column is null.
            DownFileInfo info = new DownFileInfo(courseName,
                    courseName.equals(downName) ? null : new NodeBean(downName, null, null, null), row.getString("url"));
            // A missing state or progress reads as 0.
            info.setState(row.getInt("state", 0));
            info.setProgress(row.getInt("progress", 0));
            list.add(info);
        }
        return list;
    }
}
