/*
 * Keeps chapter study records that could not be sent, one row per course and chapter in node_save,
 * together with the chapter position last played. isExite picks between update and insert,
 * findCourselist reads back every record of one mode, and deleteofflineInfo removes a record by
 * course and chapter.
 */
package com.example.module_video.db;

import org.xutils.db.table.DbModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 未能提交的章节学习记录（SyncUserStudyData 的 Data 数组），以及课程最后播放的章节位置
 */
public class NodeSaveDao {

    /** 课程最后保存的章节位置，没有时为 -1 */
    public int findPosition(String courseId) {
        // Rows are read newest first by id, so when a course has several chapter rows the position
        // of the most recently inserted one wins.
        List<DbModel> rows = VideoDb.query("SELECT nodePosition FROM node_save WHERE courseId = ? ORDER BY id DESC", courseId);
        return rows.isEmpty() ? -1 : rows.get(0).getInt("nodePosition", -1);
    }

    public boolean isExite(String courseId, String nodeId) {
        // Used to choose between updateVedioProgress, which touches only existing rows, and
        // insertVedioProgress, which always adds one.
        return !VideoDb.query("SELECT id FROM node_save WHERE courseId = ? AND nodeId = ?", courseId, nodeId).isEmpty();
    }

    public void updateVedioProgress(String courseId, String nodeId, int nodePosition, String data, String mode) {
        VideoDb.exec("UPDATE node_save SET nodePosition = ?, data = ?, mode = ? WHERE courseId = ? AND nodeId = ?",
                nodePosition, data, mode, courseId, nodeId);
    }

    public void insertVedioProgress(String username, String courseId, String nodeId, int nodePosition, String data, String mode) {
        VideoDb.exec("INSERT INTO node_save (username, courseId, nodeId, nodePosition, data, mode) VALUES (?, ?, ?, ?, ?, ?)",
                username, courseId, nodeId, nodePosition, data, mode);
    }

    public void deleteofflineInfo(String courseId, String nodeId) {
        VideoDb.exec("DELETE FROM node_save WHERE courseId = ? AND nodeId = ?", courseId, nodeId);
    }

    /** 某种 mode 的记录，每条为 [课程id, 章节id, Data] */
    public ArrayList<List<String>> findCourselist(String mode) {
        ArrayList<List<String>> list = new ArrayList<>();
        for (DbModel row : VideoDb.query("SELECT courseId, nodeId, data FROM node_save WHERE mode = ?", mode)) {
            // Each entry is a fixed-size list from Arrays.asList in the order course id, chapter
            // id, data; a null mode gives an empty result.
            list.add(Arrays.asList(row.getString("courseId"), row.getString("nodeId"), row.getString("data")));
        }
        return list;
    }
}
