/*
 * A view-side question holder filled through setters. The option list is a separate list of
 * AnswerItem that is set apart from the question's own fields.
 */
package com.example.module.me.bean;

import java.util.List;

/**
 * One questionnaire question as the view shows it: id, title, type and its options.
 */
public class AnSwerInfo {

    private String questionId;
    private String questionName;
    /**
     * The type is kept as a String, exactly as it was set.
     */
    private String questionType;
    /**
     * This stays null until setAnswerItemList is called.
     */
    private List<AnswerItem> answerItemList;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public List<AnswerItem> getAnswerItemList() {
        return answerItemList;
    }

    public void setAnswerItemList(List<AnswerItem> answerItemList) {
        this.answerItemList = answerItemList;
    }
}
