/*
 * Loads a questionnaire's questions by id and submits answered questions, each with its own
 * success, failure and error callbacks.
 */
package com.example.module.me.model;

import com.example.module.me.bean.AnSwerInfo;
import com.example.module.me.bean.SaveQuestionInfo;

import org.json.JSONException;

import java.util.List;

/**
 * 培训考核详情数据源: loads a questionnaire's questions and submits the answers.
 */
public interface TrainAssessDataSource {

    void requestExam(String examID, ExamCallback callback);

    /**
     * This may throw JSONException directly, so callers must handle that as well as the callbacks.
     */
    void submitExam(List<SaveQuestionInfo> saveQuestionInfoList, String examId, SubmitExamCallback callback) throws JSONException;

    interface ExamCallback {
        void onGetExamSuccess(List<AnSwerInfo> anSwerInfoList);

        void onGetExamFailure(int type, String message);

        void onGetExamError(String error);
    }

    interface SubmitExamCallback {
        void onSubmitExamSuccess();

        void onSubmitFailure(int type, String message);

        void onSubmitError(String error);
    }
}
