/*
 * A filter option that pairs a display name with a code. select is the only field that can change
 * after construction.
 */
package com.example.module.common.bean;

/**
 * 课程播放类型（筛选项），select 为本地选中状态
 */
public class CoursePlayType {
    private String Name;
    private String Code;
    private boolean select;

    public CoursePlayType(String name, String code, boolean select) {
        this.Name = name;
        this.Code = code;
        this.select = select;
    }

    public String getName() {
        return Name;
    }

    public String getCode() {
        return Code;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
