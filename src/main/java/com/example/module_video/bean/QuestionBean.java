/*
 * Question of a Scorm section: its title, the sorted correct letters and its options.
 */
package com.example.module_video.bean;

import java.util.List;

/**
 * Scorm小节的问题；answer 为按字母排序的正确选项，如"AB"
 */
public class QuestionBean {
    private String title;
    private String answer;
    private List<optionsBean> options;

    public String getTitle() {
        return title;
    }

    public String getAnswer() {
        return answer;
    }

    public List<optionsBean> getOptions() {
        return options;
    }
}
