/*
 * Read-only channel record holding its id, its parent channel's id and its name; it has getters
 * and no setters.
 */
package com.example.module.courses.data.bean;

/**
 * 课程频道
 */
public class CourseChannelBean {
    private int ChannelId;
    private int ParentId;
    private String ChannelName;

    public int getChannelId() {
        return ChannelId;
    }

    public int getParentId() {
        return ParentId;
    }

    public String getChannelName() {
        return ChannelName;
    }
}
