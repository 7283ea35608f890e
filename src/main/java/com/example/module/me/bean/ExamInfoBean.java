package com.example.module.me.bean;

/**
 * One questionnaire of the QuestionNairesList (GetQuestionNaires); the list is passed on as is.
 */
public class ExamInfoBean {
}
