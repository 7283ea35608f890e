package com.example.module.common.bean;

/** A course play type of the filter list: its name, its code (the CourseType sent), and whether it is picked. */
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
