/*
 * Adds nothing to MyCourseListAdapter and only passes the context through, so channel course rows
 * bind exactly as that adapter binds them.
 */
package com.example.module.courses.adapter;

import android.content.Context;

import com.example.module.me.adapter.MyCourseListAdapter;

/**
 * 频道课程列表：与“我的课程”是同一列表（封面、名称、教师、进度，点击按课程类型打开播放页）
 */
public class ChannalCourseAdapter extends MyCourseListAdapter {

    public ChannalCourseAdapter(Context context) {
        super(context);
    }
}
