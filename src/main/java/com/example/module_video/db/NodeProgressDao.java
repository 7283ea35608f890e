/*
 * Stores one playback position in milliseconds per course and chapter in node_progress. Updating
 * changes nothing when no row exists, and adding never checks for an existing one, so a -1 from
 * the lookup is what decides between the two.
 */
package com.example.module_video.db;

import org.xutils.db.table.DbModel;

import java.util.List;

/**
 * 多章节课程每个章节的本地播放进度（毫秒）
 */
public class NodeProgressDao {

    /** 没有记录时为 -1 */
    public int findNodeProgress(String courseId, String nodeId) {
        List<DbModel> rows = VideoDb.query("SELECT ms FROM node_progress WHERE courseId = ? AND nodeId = ?", courseId, nodeId);
        // Null ids make VideoDb.query return no rows, so they also give -1; a row with no ms value
        // gives -1 through the default.
        return rows.isEmpty() ? -1 : rows.get(0).getInt("ms", -1);
    }

    public void updateNodeProgress(String courseId, String nodeId, int ms) {
        VideoDb.exec("UPDATE node_progress SET ms = ? WHERE courseId = ? AND nodeId = ?", ms, courseId, nodeId);
    }

    public void addNodeProgress(String username, String courseId, String nodeId, int ms) {
        VideoDb.exec("INSERT INTO node_progress (username, courseId, nodeId, ms) VALUES (?, ?, ?, ?)", username, courseId, nodeId, ms);
    }
}
