/*
 * Loads the questions of a training-class evaluation by exam id and stacks one question view per
 * question in a LinearLayout. Each question view is bound by ExamSubmitAdapter.bindQuestion to its
 * own SaveQuestionInfo, which collects the answer as the user taps or types. On submit those
 * answers are copied into the data source's own bean type and sent with a blocking progress
 * dialog. A 401 from either call shows the re-login dialog; any other failure shows the message.
 */
package com.example.module_examdetail.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.module.common.base.BaseActivity;
import com.example.module.common.bean.ExamInfoBean;
import com.example.module.common.utils.AlertDialogUtils;
import com.example.module.common.utils.ToastUtils;
import com.example.module.me.bean.AnswerItem;
import com.example.module.me.model.TrainAssessDataSource;
import com.example.module.me.model.TrainAssessDetailDataSource;
import com.example.module_examdetail.R;
import com.example.module_examdetail.adapter.ExamSubmitAdapter;
import com.example.module_examdetail.bean.AnSwerInfo;
import com.example.module_examdetail.bean.SaveQuestionInfo;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训班评估: the questionnaire's questions one under another, answered as in an exam, then submitted.
 */
@Route(path = "/examdetail/TrainAssessDetailActivity")
public class TrainAssessDetailActivity extends BaseActivity {

    /**
     * Serves both the question request and the submission.
     */
    private TrainAssessDataSource dataSource = new TrainAssessDetailDataSource();
    /**
     * One entry per shown question, in question order; bindQuestion writes answers into these, and
     * submit reads them.
     */
    private List<SaveQuestionInfo> questionInfos = new ArrayList<>();
    /**
     * Read from the EXAM_INFO extra; its title and exam id are used for the header and both
     * requests.
     */
    private ExamInfoBean examInfoBean;
    private ProgressDialog progressDialog;
    /** The 401 dialog, kept so onDestroy dismisses it. */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_assess_detail);
        // A required extra; the next line reads its title without a check.
        examInfoBean = (ExamInfoBean) getIntent().getSerializableExtra("EXAM_INFO");
        ((TextView) findViewById(R.id.assessDetailTitleTv)).setText(examInfoBean.getExamTitle());
        findViewById(R.id.assessDetailBackRl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.assessSubmitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // The exam id goes to the source as a string, in the same form submit uses.
        dataSource.requestExam(String.valueOf(examInfoBean.getExamId()), new TrainAssessDataSource.ExamCallback() {
            @Override
            public void onGetExamSuccess(List<com.example.module.me.bean.AnSwerInfo> list) {
                showQuestions(list);
            }

            @Override
            public void onGetExamFailure(int type, String message) {
                showFail(type, message);
            }

            @Override
            public void onGetExamError(String error) {
                // The error text is not shown; any network error gets the same fixed toast.
                ToastUtils.showShortToast("网络连接失败");
            }
        });
    }

    /**
     * Converts each question from the data source's bean into this module's AnSwerInfo, since
     * bindQuestion only takes that type.
     */
    private void showQuestions(List<com.example.module.me.bean.AnSwerInfo> list) {
        LinearLayout questionLat = findViewById(R.id.assessQuestionLat);
        for (int i = 0; i < list.size(); i++) {
            com.example.module.me.bean.AnSwerInfo question = list.get(i);
            AnSwerInfo info = new AnSwerInfo();
            info.questionId = question.getQuestionId();
            info.questionName = question.getQuestionName();
            info.questionType = question.getQuestionType();
            // Options keep their flag (the letter) and title, in the source's order.
            info.answerItemList = new ArrayList<>();
            for (AnswerItem item : question.getAnswerItemList()) {
                info.answerItemList.add(new AnSwerInfo.AnswerItem(item.getThemeItemFlag(), item.getThemeItemTitle()));
            }
            // Holds the answer to this question, starting with only the question id.
            SaveQuestionInfo saveInfo = new SaveQuestionInfo();
            saveInfo.setQuestionId(info.questionId);
            // Added in the same order as the views, so index i here is question i on screen.
            questionInfos.add(saveInfo);
            // A new view for each question has no tag yet, so bindQuestion fills it in fully.
            View view = getLayoutInflater().inflate(R.layout.viewpager_exam_item, questionLat, false);
            // Index i sets the number shown before the title, starting at 1.
            ExamSubmitAdapter.bindQuestion(view, i, info, saveInfo);
            questionLat.addView(view);
        }
    }

    /**
     * Copies every question's id, text answer and selected option letters, in display order.
     * Questions left unanswered are copied as they are.
     */
    private void submit() {
        List<com.example.module.me.bean.SaveQuestionInfo> answers = new ArrayList<>();
        for (SaveQuestionInfo info : questionInfos) {
            // Converts back into the bean type the data source accepts.
            answers.add(new com.example.module.me.bean.SaveQuestionInfo(info.getQuestionId(),
                    info.getQuestionContent(), info.getQuestionSelect()));
        }
        // Indeterminate and not cancelable, so every outcome below must dismiss it.
        progressDialog = ProgressDialog.show(this, "", "正在提交...", true, false);
        try {
            dataSource.submitExam(answers, String.valueOf(examInfoBean.getExamId()), new TrainAssessDataSource.SubmitExamCallback() {
                @Override
                public void onSubmitExamSuccess() {
                    progressDialog.dismiss();
                    ToastUtils.showShortToast("提交成功");
                    // Closes the screen after a successful submit.
                    finish();
                }

                @Override
                public void onSubmitFailure(int type, String message) {
                    progressDialog.dismiss();
                    // A 401 shows the re-login dialog, and other failures a toast.
                    showFail(type, message);
                }

                @Override
                public void onSubmitError(String error) {
                    progressDialog.dismiss();
                    ToastUtils.showShortToast("网络连接失败");
                }
            });
        } catch (JSONException e) {
            // If submitExam throws a JSONException, only the dialog is dismissed and no message is
            // shown.
            progressDialog.dismiss();
        }
    }

    /**
     * Shared by the load and the submit failures.
     */
    private void showFail(int type, String message) {
        // The existing dialog is passed in and the returned one kept, so onDestroy can dismiss
        // whichever is showing.
        if (type == 401) {
            alertDialog = AlertDialogUtils.show401Dialog(alertDialog, this, true);
        } else {
            ToastUtils.showShortToast(message);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a 401 dialog still on screen as the activity goes away.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
