/*
 * Runs a timed exam screen: it reads the exam from the launching Intent, asks ExamDetailPresenter
 * for the questions, and shows one question per page in a ViewPager that only the buttons and the
 * answer card can move. Once questions arrive, a java.util.Timer posts one message per second to
 * handlerTime, which counts down the shared minute and second fields. Starting and stopping that
 * timer go through handlerStopTime, and isPause records a pause so that onResume can restart it.
 * Submitting, whether chosen in the dialog or forced at time-up, first passes through
 * facematch_match. The FaceMatchPresenter callback then sends questionInfos and the exam id to the
 * presenter, and a successful submit opens ExamResultActivity.
 */
package com.example.module_examdetail.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.module.common.activity.FaceDetectExpActivity;
import com.example.module.common.base.BaseActivity;
import com.example.module.common.bean.ExamInfoBean;
import com.example.module.common.bean.User;
import com.example.module.common.facematch.FaceCallBack;
import com.example.module.common.facematch.FaceMatchPresenter;
import com.example.module.common.utils.AlertDialogUtils;
import com.example.module.common.utils.ProgressDlgUtil;
import com.example.module.common.utils.SPUtils;
import com.example.module.common.utils.TimeUtil;
import com.example.module.common.utils.ToastUtils;
import com.example.module.common.widget.NoScrollViewPager;
import com.example.module_examdetail.R;
import com.example.module_examdetail.adapter.ExamGridViewAdapter;
import com.example.module_examdetail.adapter.ExamSubmitAdapter;
import com.example.module_examdetail.bean.AnSwerInfo;
import com.example.module_examdetail.bean.SaveQuestionInfo;
import com.example.module_examdetail.bean.examresult.ExamResultBean;
import com.example.module_examdetail.presenter.ExamDetailContract;
import com.example.module_examdetail.presenter.ExamDetailPresenter;
import com.example.module_examdetail.widget.ViewPagerScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * 考试内容activity
 */

@Route(path = "/examdetail/ExamDetailActivity")
public class ExamDetailActivity extends BaseActivity implements ExamDetailContract.View {
    private RelativeLayout examDetailBackRl;
    private TextView examDetailTitleTv;
    private TextView timeLimitTv;

    private TextView tv_exam_total;
    /**
     * Paging and scrolling are disabled in initViews, so only setCurrentItem calls from the
     * buttons and the answer-card grid change the question.
     */
    private NoScrollViewPager viewPager;
    private PopupWindow mPopWindow;
    private LinearLayout ll_exam_pull;
    private Button btn_exam_previous, btn_exam_next;

    /**
     * One inflated page view per question, added in onGetExamSuccess in the same order as
     * anSwerInfoList.
     */
    ExamSubmitAdapter pagerAdapter;
    List<View> viewItems = new ArrayList<View>();
    /**
     * Holds the answers to submit, one entry per question at the same index as anSwerInfoList,
     * each created holding only its question id; it is exposed both as a public field and through
     * getQuestionInfos.
     */
    public List<SaveQuestionInfo> questionInfos = new ArrayList<SaveQuestionInfo>();

    /**
     * Empty until onGetExamSuccess replaces it with the presenter's list, so the page counter and
     * last-page test depend on that call having happened.
     */
    private List<AnSwerInfo> anSwerInfoList = new ArrayList<AnSwerInfo>();
    /**
     * progressDialog is reused for loading and for submitting; progressFaceDialog is shown only
     * while a captured face is being matched.
     */
    private ProgressDialog progressDialog, progressFaceDialog;
    private ExamDetailContract.Presenter mExamDetailPresenter;
    /**
     * The exam id as a string, used both for the question request and for submitAnswer.
     */
    private String ExamID = "";
    private ExamInfoBean examInfoBean;
    /**
     * Time limit in seconds, computed as minutes times 60 in loadDatas; 0 means no limit and no
     * countdown messages are sent.
     */
    private int time;
    /**
     * Elapsed-seconds counter, incremented on every timer tick even without a limit, and passed to
     * the result screen as EXAM_TIME.
     */
    int examTimer = 0;
    /**
     * minute and second are the remaining time shown in timeLimitTv, changed only by handlerTime
     * and set to -1 in onDestroy.
     */
    int minute = 0;
    int second = 0;
    private FaceMatchPresenter faceMatchPresenter;
    /**
     * Request code that links the face-capture activity started in facematch_match to
     * onActivityResult.
     */
    private static final int REQUEST_CODE_MARCH = 100;

    AlertDialog showSubmitDlg;

    /**
     * Set whenever the countdown is paused (dialog, back, onPause), so onResume knows to send the
     * restart message.
     */
    boolean isPause = false;
    /**
     * Created with the no-argument Handler constructor, it binds to the Looper of the thread that
     * builds the activity, so the Timer-thread ticks update the views on that thread; each message
     * is one second.
     */
    Handler handlerTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Below two remaining minutes the text turns red, for example 01:59 is red and 02:00
            // is black.
            if (minute < 2) {
                timeLimitTv.setTextColor(Color.RED);
            } else {
                timeLimitTv.setTextColor(Color.BLACK);
            }
            if (minute == 0) {
                if (second == 0) {
                    // timeUpCount ensures that only the first tick reaching 00:00 triggers face
                    // verification, even if more ticks were queued before the timer is cancelled.
                    timeUpCount++;
                    if (timeUpCount == 1) {
                        isTimeEnd = true;//考试时间结束
                        facematch_match();
                    }
                    timeLimitTv.setText("00:00");
                    // Timer.cancel drops its scheduled task, so clearing timerTask is enough for
                    // startTime to build a new Timer and task later.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask = null;
                    }
                } else {
                    // Last minute: 00:10 becomes 00:09 and is written with a padded second, while
                    // 00:15 becomes 00:14.
                    second--;
                    if (second >= 10) {
                        timeLimitTv.setText("0" + minute + ":" + second);
                    } else {
                        timeLimitTv.setText("0" + minute + ":0" + second);
                    }
                }
            } else {
                if (second == 0) {
                    // Minute rollover, e.g. 10:00 becomes 09:59 (second 59, minute 9, padded to
                    // "09:59").
                    second = 59;
                    minute--;
                    if (minute >= 10) {
                        timeLimitTv.setText(minute + ":" + second);
                    } else {
                        timeLimitTv.setText("0" + minute + ":" + second);
                    }
                } else {
                    second--;
                    // Covers both paddings, e.g. 12:05 becomes "12:04" and 08:30 becomes "08:29".
                    if (second >= 10) {
                        if (minute >= 10) {
                            timeLimitTv.setText(minute + ":" + second);
                        } else {
                            timeLimitTv.setText("0" + minute + ":" + second);
                        }
                    } else {
                        if (minute >= 10) {
                            timeLimitTv.setText(minute + ":0" + second);
                        } else {
                            timeLimitTv.setText("0" + minute + ":0" + second);
                        }
                    }
                }

            }
        }
    };


    Timer timer;
    TimerTask timerTask;
    /**
     * what 0 stops and what 1 starts the timer, so start and stop run on the handler's thread in
     * queue order with the tick messages.
     */
    private Handler handlerStopTime = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    stopTime();
                    break;
                case 1:
                    startTime();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Value received with the questions in onGetExamSuccess and sent back with the answers in
     * submitAnswer.
     */
    String ticket;
    String startTime;

    /**
     * Tells the face-match success callback whether to take the time-up path (showExamTimeEnd) or
     * submit at once.
     */
    boolean isTimeEnd = false;
    int timeUpCount;

    /**
     * Decides whether a face capture is needed before submitting. If isFace is true, it reports
     * success straight away. If needFace is set, it always opens the capture screen. Otherwise it
     * draws (int)(Math.random()*9), a value from 0 to 8, and asks for capture when the draw is
     * below getFaceNumber. For example, a face number of 3 means draws 0–2 need capture (3 in 9),
     * 0 never does and 9 or more always does.
     */
    public void facematch_match() {

        Log.e("sx", "刷脸isFace===" + User.getInstance().isFace());

        if (User.getInstance().isFace()) {
            // Calling the callback directly runs the same success path as a real match: time-up
            // submit or immediate submit.
            faceMatchPresenter.faceCallBack.faceMatchResult("success");
            // 重置为不需要刷脸
            User.getInstance().setNeedFace(false);
            User.getInstance().save();
        } else {

            // 随机概率出现人脸识别页面
            if (User.getInstance().isNeedFace()) {
                // 进行人脸识别
                Intent intent = new Intent(ExamDetailActivity.this, FaceDetectExpActivity.class);
                // The outcome arrives in onActivityResult with REQUEST_CODE_MARCH; leaving for
                // this screen also fires onPause, which pauses the countdown.
                startActivityForResult(intent, REQUEST_CODE_MARCH);
            } else {

                int randomDraw = (int) (0 + (Math.random() * (9 - 0)));
                Log.e("sx", "刷脸2randomDraw===" + randomDraw + "   getFaceNumber==" + User.getInstance().getFaceNumber());

                if (randomDraw >= User.getInstance().getFaceNumber()) {
                    faceMatchPresenter.faceCallBack.faceMatchResult("success");

                    User.getInstance().setNeedFace(false);
                    User.getInstance().save();
                } else {
                    Intent intent = new Intent(ExamDetailActivity.this, FaceDetectExpActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_MARCH);
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With a captured file, the stored FACE_URL image and the capture path are sent for
        // matching, and faceMatchResult later dismisses progressFaceDialog; cancelling the capture
        // closes the exam without submitting, and any other result does nothing.
        if (requestCode == REQUEST_CODE_MARCH && resultCode == RESULT_OK && data != null) {
            progressFaceDialog = ProgressDlgUtil.showPD(this, "验证中...");
            // 进行人脸识别
            String filePath = data.getStringExtra("file_path");
            String imagePath = (String) SPUtils.get(this, "FACE_URL", "");
            Log.e("ImagePath", imagePath + "        " + filePath + "   ");
            faceMatchPresenter.face_match(imagePath, filePath);

        } else if (requestCode == REQUEST_CODE_MARCH && resultCode == RESULT_CANCELED) {
            finish();
            return;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadDatas, which writes the title view, and before
        // initListener, which attaches to the found views; faceMatchPresenter is built only after
        // the question request has been sent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_content);
        initViews();
        loadDatas();
        initListener();

        isTimeEnd = false;

        faceMatchPresenter = new FaceMatchPresenter(new FaceCallBack.FaceMatchCallBack() {
            @Override
            public void faceMatchResult(String result) {
                if (progressFaceDialog != null) {
                    progressFaceDialog.dismiss();
                }
                // The success path shows a non-cancelable progress dialog that stays until one of
                // the onSubmitAnswer callbacks dismisses it.
                if (result.equals("success")) {

                    if (isTimeEnd) {
                        showExamTimeEnd();
                    } else {
                        try {
                            progressDialog = ProgressDialog.show(ExamDetailActivity.this, "", "正在提交答案...", true, false);
                            // submitAnswer declares JSONException; here it is only printed.
                            mExamDetailPresenter.submitAnswer(questionInfos, ExamID, ticket);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // On a failed match the exam stays open and nothing is submitted.
                    ToastUtils.showShortToast("抱歉，您没有通过人脸验证");
                }
            }

            @Override
            public void getFaceInfoResult(String image) {

            }

            @Override
            public void getFaceInfoError(String error) {
                // An error in fetching face information dismisses the match dialog and shows the
                // error text as a toast.
                if (progressFaceDialog != null) {
                    progressFaceDialog.dismiss();
                }
                ToastUtils.showShortToast(error);
            }
        });
    }

    public void initViews() {
        examDetailBackRl = (RelativeLayout) findViewById(R.id.examDetailBackRl);
        examDetailTitleTv = (TextView) findViewById(R.id.examDetailTitleTv);
        viewPager = (NoScrollViewPager) findViewById(R.id.vp_eaxm_contain);
        viewPager.setPagerEnabled(false);
        viewPager.setScrollEnabled(false);
        // Must follow the viewPager lookup, because it swaps the scroller inside that very
        // instance.
        initViewPagerScroll();
        timeLimitTv = (TextView) findViewById(R.id.tv_exam_timeLimit);
        tv_exam_total = (TextView) findViewById(R.id.tv_exam_totalcount);
        btn_exam_previous = (Button) findViewById(R.id.btn_exam_previous);
        btn_exam_next = (Button) findViewById(R.id.btn_exam_next);
        ll_exam_pull = (LinearLayout) findViewById(R.id.ll_exam_pullmore);
    }

    public void initListener(){
        examDetailBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back area pauses the countdown before asking; dialog type 1 finishes the
                // activity on confirm and restarts the timer on cancel.
                isPause = true;
                Message msg = new Message();
                msg.what = 0;
                handlerStopTime.sendMessage(msg);
                showExamDialog("退出提示", "是否放弃考试？", 1);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                // Example with 5 questions: selecting position 4 shows "(5/5)" and turns the next
                // button into the submit button; any other position restores it.
                tv_exam_total.setText("试题 (" + (position + 1) + "/" + anSwerInfoList.size() + ")");
                if (position + 1 == anSwerInfoList.size()) {
                    btn_exam_next.setText("交卷");
                    btn_exam_next.setTextColor(getResources().getColor(R.color.colorPrimaryBlue));
                    btn_exam_next.setBackground(getResources().getDrawable(R.drawable.red_shape_radius));
                } else {
                    btn_exam_next.setText("下一题");
                    btn_exam_next.setTextColor(getResources().getColor(R.color.white));
                    btn_exam_next.setBackground(getResources().getDrawable(R.drawable.white_shape_radius));
                }
            }

            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        btn_exam_previous.setOnClickListener(new View.OnClickListener() {//上一题
            @Override
            public void onClick(View view) {
                // On the first page this only shows a toast; otherwise it moves back one page.
                if (viewPager.getCurrentItem() == 0) {
                    ToastUtils.showShortToast("已经是第一题");
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            }
        });
        btn_exam_next.setOnClickListener(new View.OnClickListener() {//下一题
            @Override
            public void onClick(View view) {
                // On the last page the next button becomes submit: it compares against
                // viewItems.size(), which equals the question count once loaded.
                if (viewPager.getCurrentItem() + 1 == viewItems.size()) {
                    isPause = true;
                    Message msg = new Message();
                    msg.what = 0;
                    handlerStopTime.sendMessage(msg);
                    // Types "0", "1" and "2" count as answered when questionSelect is non-empty,
                    // while all other types need questionContent. The first unanswered question
                    // shows the incomplete warning and stops the scan.
                    for (int i = 0; i < questionInfos.size(); i++) {
                        if (questionInfos.get(i).getQuestionType().equals("0") || questionInfos.get(i).getQuestionType().equals("1") || questionInfos.get(i).getQuestionType().equals("2")) {
                            if (questionInfos.get(i).getQuestionSelect().equals("")) {
                                showExamDialog("交卷提醒", "试卷未做完，是否确认提交考试", 2);
                                return;
                            }
                        } else {
                            if (questionInfos.get(i).getQuestionContent().equals("")) {
                                showExamDialog("交卷提醒", "试卷未做完，是否确认提交考试", 2);
                                return;
                            }
                        }

                    }

                    showExamDialog("交卷提醒", "是否确认提交考试", 2);
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });

        // Opens the answer-card popup for jumping straight to a question.
        ll_exam_pull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExamPopwindow();
            }
        });
    }

    /**
     * 考试参数加载（考试科目名称，限制时间）
     */
    public void loadDatas() {
        // Requires the EXAM_INFO extra; a missing extra or a non-numeric time limit throws here
        // before any view is filled.
        examInfoBean = (ExamInfoBean) getIntent().getSerializableExtra("EXAM_INFO");
        examDetailTitleTv.setText(examInfoBean.getExamTitle());

        ExamID = String.valueOf(examInfoBean.getExamId());
        // Example: a limit of "45" gives time 2700, then minute 2700/60 = 45 and second 2700 -
        // 45*60 = 0; a limit of "0" skips this and leaves 00:00 unused.
        time = Integer.parseInt(examInfoBean.getTimeLimit()) * 60;//考试限制时间
        if (time != 0) {
            minute = time;
            second = 0;
            minute = time / 60;
            second = time - minute * 60;
        }
        // Dismissed by whichever onGetExam callback the presenter calls.
        progressDialog = ProgressDialog.show(this, "", "正在获取试卷...", true, false);
        mExamDetailPresenter = new ExamDetailPresenter(this);
        mExamDetailPresenter.requestExamDetail(ExamID);
    }

    /**
     * startTime is the only place the countdown is scheduled. It runs with a zero delay and then
     * every 1000 ms, so the first tick is immediate and 45:00 shows 44:59 right away.
     */
    private void startTime() {
        // 已在计时（例如onResume已启动过），不再重复安排同一个任务
        if (timer != null) {
            return;
        }
        if (timer == null) {
            timer = new Timer();
        }

        if (timerTask == null) {
            timerTask = new TimerTask() {

                @Override

                public void run() {

                    // This runs on the Timer's own thread, so it only counts and sends a message;
                    // all view work stays in handlerTime.
                    examTimer++;

                    if (time != 0) {
                        Message msg = new Message();
                        msg.what = 0;
                        handlerTime.sendMessage(msg);
                    }
                }

            };

        }
        // Both are fresh after the guards above, because stopTime nulls them and a cancelled Timer
        // cannot schedule again.
        if (timer != null && timerTask != null) {
            timer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * 暂停记时器
     */
    private void stopTime() {
        // Cancels and nulls both objects so a later startTime builds new ones instead of reusing
        // cancelled ones.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Restarts the countdown only after an earlier pause; on first launch isPause is false, so
        // the timer waits for onGetExamSuccess.
        if (isPause) {
            Message msg = new Message();
            msg.what = 1;
            handlerStopTime.sendMessage(msg);
            isPause = false;
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        // Any time the screen leaves the foreground, including the face-capture screen, the
        // countdown stops here and resumes in onResume.
        isPause = true;
        Message msg = new Message();
        msg.what = 0;
        handlerStopTime.sendMessage(msg);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops ticking and dismisses the dialogs held in fields so their windows are not left on
        // a destroyed activity.
        stopTime();
        minute = -1;
        second = -1;
        if (showSubmitDlg != null && showSubmitDlg.isShowing()) {
            showSubmitDlg.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 获取试题数据成功
     */
    @Override
    public void onGetExamSuccess(List<AnSwerInfo> dataItems, String ticket) {

        // Stored for the later submitAnswer call.
        this.ticket = ticket;

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        anSwerInfoList = dataItems;

        // Builds exactly one page view and one SaveQuestionInfo per question, keeping the indices
        // of viewItems, questionInfos and anSwerInfoList aligned.
        for (int i = 0; i < anSwerInfoList.size(); i++) {
            viewItems.add(getLayoutInflater().inflate(R.layout.viewpager_exam_item, null));
            SaveQuestionInfo saveQuestionInfo = new SaveQuestionInfo();
            saveQuestionInfo.setQuestionId(dataItems.get(i).questionId);
            questionInfos.add(saveQuestionInfo);
        }

        // With no limit the label reads as unlimited, and the timer started below only counts
        // examTimer.
        if (time == 0) {
            timeLimitTv.setText("无限制");
        }
        // The countdown begins only once questions exist, and it goes through handlerStopTime so
        // the start is ordered with other timer messages.
        Message msg = new Message();
        msg.what = 1;
        handlerStopTime.sendMessage(msg);

        startTime = TimeUtil.getNowTime();

        pagerAdapter = new ExamSubmitAdapter(this, viewItems, anSwerInfoList);
        tv_exam_total.setText("试题 (1/" + anSwerInfoList.size() + ")");
        viewPager.setAdapter(pagerAdapter);
        // Keeping every page alive preserves the views of answered questions while moving between
        // pages.
        viewPager.setOffscreenPageLimit(anSwerInfoList.size());
        viewPager.getParent().requestDisallowInterceptTouchEvent(false);

    }

    @Override
    public void onGetExamFail(int type, String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // 401 uses the shared helper and stores the dialog in the field so onDestroy can dismiss
        // it; other failures show the message and close the exam.
        if (type == 401) {
            alertDialog = AlertDialogUtils.show401Dialog(alertDialog, ExamDetailActivity.this, true);
        } else {
            ToastUtils.showShortToast(message);
            finish();
        }
    }

    @Override
    public void onGetExamError(String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The activity stays open with no questions loaded, and the timer is not started.
        ToastUtils.showShortToast("网络连接失败");
    }

    @Override
    public void onSubmitAnswerSuccess(ExamResultBean resultInfo) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtils.showShortToast("提交成功");
        // The result screen receives elapsed seconds, the submit result and the same exam info
        // this screen was started with.
        Intent intent = new Intent(ExamDetailActivity.this, ExamResultActivity.class);
        intent.putExtra("EXAM_TIME", examTimer);
        intent.putExtra("EXAM_RESULT", resultInfo);
        intent.putExtra("EXAM_INFO", examInfoBean);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSubmitAnswerFail(int type, String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A non-401 failure shows a one-button dialog through showDialog, which closes the exam
        // only for the waiting-for-grading message.
        if (type == 401) {
            alertDialog = AlertDialogUtils.show401Dialog(alertDialog, ExamDetailActivity.this, true);
        } else {
            showDialog(this, message);
        }
    }

    @Override
    public void onSubmitAnswerError(String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Nothing is retried, and the answers stay in questionInfos until the user submits again.
        ToastUtils.showShortToast("网络连接失败");

    }

    @Override
    public void setPresenter(ExamDetailContract.Presenter presenter) {
        mExamDetailPresenter = presenter;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the back area: pauses the timer, asks for confirmation and returns true so the
        // key does not finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isPause = true;
            Message msg = new Message();
            msg.what = 0;
            handlerStopTime.sendMessage(msg);
            showExamDialog("退出提示", "是否放弃考试？", 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showExamTimeEnd() {
        // After the toast, submission starts 2000 ms later through a Handler on the calling
        // thread, using the same call as a normal submit.
        showToast("考试时间结束！将自动提交考试成绩");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    progressDialog = ProgressDialog.show(ExamDetailActivity.this, "", "正在提交答案...", true, false);
                    mExamDetailPresenter.submitAnswer(questionInfos, ExamID, ticket);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
    }

    /**
     * 显示考试答题卡
     */
    public void showExamPopwindow() {
        // Builds a fresh focusable popup on each call; its grid lists labels 1 to n, where n is
        // the size of questionInfos.
        View contentView = LayoutInflater.from(ExamDetailActivity.this).inflate(R.layout.dialog_exam_gvselect, null);
        mPopWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        mPopWindow.setAnimationStyle(R.style.ExamSelectDialogAnimation);
        GridView gridview = (GridView) contentView.findViewById(R.id.gv_eaxm_select);

        List<String> stringList = new ArrayList<String>();
        for (int i = 0; i < questionInfos.size(); i++) {
            stringList.add("" + (i + 1));
        }

        ExamGridViewAdapter gridViewAdapter = new ExamGridViewAdapter(ExamDetailActivity.this, stringList);
        gridview.setAdapter(gridViewAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position equals the page index, so a tap jumps directly to that
                // question and closes the card.
                viewPager.setCurrentItem(position);
                mPopWindow.dismiss();
            }
        });

        View rootview = LayoutInflater.from(ExamDetailActivity.this).inflate(R.layout.activity_exam_content, null);
        //将布局设置PopupWindow出现位置
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    AlertDialog alertDialog;

    public void showExamDialog(String title, String msg, final int dlgType) {
        // This local alertDialog hides the field of the same name, so onDestroy does not dismiss
        // this dialog.
        final AlertDialog alertDialog = new AlertDialog.Builder(ExamDetailActivity.this).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.diaolog_title_cancel_confirm);
        TextView dialog_title = (TextView) window.findViewById(R.id.dialog_title);
        dialog_title.setText(title);
        TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
        dialog_content.setText(msg);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_confirm = (Button) window.findViewById(R.id.btn_confirm);
        // Cancel resumes the countdown only when there is a time limit.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                isPause = false;

                if (time != 0) {
                    Message msg = new Message();
                    msg.what = 1;
                    handlerStopTime.sendMessage(msg);
                }
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // dlgType 2 means submit and goes through face verification; any other type leaves
                // the exam.
                if (dlgType == 2) {
                    // 每个账号交卷前都经过人脸验证
                    facematch_match();
                } else {
                    finish();
                }
            }
        });
    }

    public List<SaveQuestionInfo> getQuestionInfos() {
        return questionInfos;
    }

    private void initViewPagerScroll() {
        try {
            // Swaps the private mScroller of the support ViewPager for a ViewPagerScroller so page
            // changes use its scrolling; if any reflection step fails, the default scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Current question index, read straight from the pager.
     */
    public int getViewPagerIndex() {
        return viewPager.getCurrentItem();
    }

    public void showDialog(Context context, final String title) {
        // Stored in the shared alertDialog field, replacing any earlier one, so onDestroy
        // dismisses it.
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(com.example.module.common.R.layout.dialog_title_con);
        TextView dialog_title_tv = (TextView) window.findViewById(com.example.module.common.R.id.dialog_title_tv);
        dialog_title_tv.setText(title);
        Button btn_confirm = (Button) window.findViewById(com.example.module.common.R.id.dialog_confirm_btn);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // Only the waiting-for-grading message closes the exam; any other message only
                // dismisses the dialog.
                if (title.contains("等待阅卷")) {
                    finish();
                }
            }
        });
    }
}
