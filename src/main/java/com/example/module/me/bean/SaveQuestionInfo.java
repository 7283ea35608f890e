/*
 * The answer to one question, built with its id and text fixed. The chosen letters can be replaced
 * later through the setter.
 */
package com.example.module.me.bean;

/**
 * One answered questionnaire question to submit: its id, its text and the chosen option letters.
 */
public class SaveQuestionInfo {

    private String questionId;
    private String questionContent;
    /**
     * This is the only field with a setter, so a selection can change after construction while the
     * id and content stay fixed.
     */
    private String questionSelect;

    public SaveQuestionInfo(String questionId, String questionContent, String questionSelect) {
        this.questionId = questionId;
        this.questionContent = questionContent;
        this.questionSelect = questionSelect;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public String getQuestionSelect() {
        return questionSelect;
    }

    public void setQuestionSelect(String questionSelect) {
        this.questionSelect = questionSelect;
    }
}
