/*
 * Training-class category with string ids, names and an image, plus an int ChiledCount. Only
 * TypeName and TitleNav have setters, so just those two can change after the object is filled.
 */
package com.example.module.common.bean;

/**
 * 培训班类型
 */
public class TrainClassType {
    private String TypeId;
    private String TypeName;
    private String TitleNav;
    private String ShotName;
    private String Img;
    private int ChiledCount;

    public String getTypeId() {
        return TypeId;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getTitleNav() {
        return TitleNav;
    }

    public void setTitleNav(String titleNav) {
        TitleNav = titleNav;
    }

    public String getShotName() {
        return ShotName;
    }

    public String getImg() {
        return Img;
    }

    public int getChiledCount() {
        return ChiledCount;
    }
}
