/*
 * One section of a Scorm course's JSON configuration, with an optional question.
 */
package com.example.module_video.bean;

/**
 * Scorm课程 json 配置中的一个小节：time 为小节开始的秒数
 */
public class PPtNodeBean {
    private String id;
    private String name;
    /**
     * Boxed Double, so it is null when the configuration omits it and unboxing it then throws.
     */
    private Double time;
    private QuestionBean question;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Double getTime() {
        return time;
    }

    public QuestionBean getQuestion() {
        return question;
    }
}
