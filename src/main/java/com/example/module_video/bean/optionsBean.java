/*
 * One option of a Scorm section question: letter and text.
 */
package com.example.module_video.bean;

/**
 * Scorm小节问题的一个选项：flag 为 A-D
 */
public class optionsBean {
    private String flag;
    private String title;

    public String getFlag() {
        return flag;
    }

    public String getTitle() {
        return title;
    }
}
