package com.example.module_examdetail.bean;

/**
 * 一道试题的作答: the chosen option letters (choice types) or the written text (other types).
 * Every field starts as "", which means not answered.
 */
public class SaveQuestionInfo {
    private String questionId = "";
    private String questionType = "";
    private String questionSelect = "";
    private String questionContent = "";

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getQuestionSelect() {
        return questionSelect;
    }

    public void setQuestionSelect(String questionSelect) {
        this.questionSelect = questionSelect;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }
}
