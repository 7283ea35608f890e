/*
 * Contract between the exam screen and its presenter. The view asks for a paper, then submits the
 * answers with that paper's ticket. Each request reports back through one of three callbacks:
 * success, fail (the server replied with a Type other than 1, plus its Message) or error (the
 * request itself failed).
 */
package com.example.module_examdetail.presenter;

import com.example.module.common.base.BasePresenter;
import com.example.module.common.base.BaseView;
import com.example.module_examdetail.bean.AnSwerInfo;
import com.example.module_examdetail.bean.SaveQuestionInfo;
import com.example.module_examdetail.bean.examresult.ExamResultBean;

import org.json.JSONException;

import java.util.List;

/**
 * 考试: fetch the paper, submit the answers.
 */
public interface ExamDetailContract {

    interface View extends BaseView<Presenter> {
        /**
         * The ticket must be kept and passed back unchanged to submitAnswer for the same exam.
         */
        void onGetExamSuccess(List<AnSwerInfo> dataItems, String ticket);

        void onGetExamFail(int type, String message);

        void onGetExamError(String message);

        void onSubmitAnswerSuccess(ExamResultBean resultInfo);

        void onSubmitAnswerFail(int type, String message);

        void onSubmitAnswerError(String message);
    }

    interface Presenter extends BasePresenter {
        void requestExamDetail(String examId);

        void submitAnswer(List<SaveQuestionInfo> list, String examId, String ticket) throws JSONException;
    }
}
