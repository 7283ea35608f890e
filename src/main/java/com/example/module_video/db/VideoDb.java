/*
 * Gives the db DAOs one xUtils database, video.db in the app's database directory, with five
 * tables created on demand. exec and query bind their arguments in order to the statement's ?
 * markers through sql, and both fetch the database through db, so every statement runs after the
 * CREATE TABLE IF NOT EXISTS statements. Database errors come out as unchecked
 * IllegalStateException, so DAO callers need no try blocks.
 */
package com.example.module_video.db;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 视频模块的本地数据库（xUtils DbManager）：学习进度、离线进度与下载记录
 */
class VideoDb {
    private static final String[] TABLES = {
            "CREATE TABLE IF NOT EXISTS nstdc_progress (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, courseId TEXT, ms INTEGER, timeNode TEXT, mode TEXT)",
            "CREATE TABLE IF NOT EXISTS node_progress (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, courseId TEXT, nodeId TEXT, ms INTEGER)",
            "CREATE TABLE IF NOT EXISTS node_save (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, courseId TEXT, nodeId TEXT, nodePosition INTEGER, data TEXT, mode TEXT)",
            "CREATE TABLE IF NOT EXISTS down_course (courseId TEXT PRIMARY KEY, username TEXT, courseInfo TEXT)",
            "CREATE TABLE IF NOT EXISTS down_file (fileKey TEXT PRIMARY KEY, courseId TEXT, courseName TEXT, downName TEXT, url TEXT, state INTEGER, progress INTEGER)"};

    static DbManager db() {
        try {
            DbManager db = x.getDb(new DbManager.DaoConfig()
                    .setDbDir(x.app().getDatabasePath("video.db").getParentFile()).setDbName("video.db"));
            // IF NOT EXISTS makes this repeatable: tables are created on the first call and left
            // as they are afterwards, so existing data is kept.
            for (String sql : TABLES) db.execNonQuery(sql);
            return db;
        } catch (DbException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 执行一条带参数的更新语句 */
    static void exec(String sql, Object... args) {
        try {
            db().execNonQuery(sql(sql, args));
        } catch (DbException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 执行一条带参数的查询语句；各条件都是 “列 = ?”，值为 null 时如 SQL 的 = NULL 一样查不到记录 */
    static List<DbModel> query(String sql, Object... args) {
        // Any null argument short-circuits to an empty list before the database is opened.
        if (Arrays.asList(args).contains(null)) return new ArrayList<DbModel>();
        try {
            List<DbModel> rows = db().findDbModelAll(sql(sql, args));
            // A fresh empty list replaces null so callers can call isEmpty or get without a null
            // check.
            return rows == null ? new ArrayList<DbModel>() : rows;
        } catch (DbException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SqlInfo sql(String sql, Object... args) {
        SqlInfo info = new SqlInfo(sql);
        // Arguments bind by position, so their order must match the ? markers from left to right;
        // the key is left empty.
        for (Object arg : args) info.addBindArg(new KeyValue("", arg));
        return info;
    }
}
