/*
 * Shows one finished exam from three intent extras: the exam info for its title, the server's
 * result, and the time used. Score, pass state, right answers out of the question count, passing
 * score and high score all come from the result as given. The back button only finishes the
 * screen.
 */
package com.example.module_examdetail.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.module.common.base.BaseActivity;
import com.example.module.common.bean.ExamInfoBean;
import com.example.module_examdetail.R;
import com.example.module_examdetail.bean.examresult.ExamResultBean;

/**
 * 考试结果: the score the server gave, pass or not, right answers and the time used.
 */
public class ExamResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);
        // Both serialized extras are required; the title and result lines below read them without
        // a null check.
        ExamResultBean result = (ExamResultBean) getIntent().getSerializableExtra("EXAM_RESULT");
        ExamInfoBean examInfoBean = (ExamInfoBean) getIntent().getSerializableExtra("EXAM_INFO");
        // The time used, counted in seconds: with no extra it is 0 and shows "用时 0分0秒", and 125
        // shows "用时 2分5秒".
        int examTime = getIntent().getIntExtra("EXAM_TIME", 0);

        ((TextView) findViewById(R.id.examResultTitleTv)).setText(examInfoBean.getExamTitle());
        ((TextView) findViewById(R.id.examResultScoreTv)).setText(result.getScore() + "分");
        ((TextView) findViewById(R.id.examResultPassTv)).setText(result.isPass() ? "考试通过" : "未通过");
        ((TextView) findViewById(R.id.examResultRightTv)).setText("答对 " + result.getRightCount() + "/"
                + result.getThemeCount() + " 题，及格分 " + result.getPassingScore() + "分，最高分 " + result.getHighScore() + "分");
        ((TextView) findViewById(R.id.examResultTimeTv)).setText("用时 " + examTime / 60 + "分" + examTime % 60 + "秒");
        findViewById(R.id.examResultBackRl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
