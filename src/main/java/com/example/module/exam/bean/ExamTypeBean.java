/*
 * Read-only exam type: its id, used as a tab tag, and its display name.
 */
package com.example.module.exam.bean;

/**
 * 考试分类
 */
public class ExamTypeBean {
    private String TypeId;
    private String TypeName;

    public String getTypeId() {
        return TypeId;
    }

    public String getTypeName() {
        return TypeName;
    }
}
