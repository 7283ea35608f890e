/*
 * Shows one exam's details, passed in as a serialized bean, and gates entry to that exam. Tapping
 * start checks the exam's time window and remaining tries, then asks the server whether the
 * session is still online, then runs face verification before navigating to the exam detail
 * screen. Face verification is either skipped by a user flag or a random draw, or done by
 * launching a capture activity whose result is matched by the face presenter. The face callback
 * and progress dialog are shared across these steps. Each time the screen resumes, the exam list
 * presenter is queried again and `refresh` redraws the attempt and score line.
 */
package com.example.module.exam.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.example.module.common.activity.FaceDetectExpActivity;
import com.example.module.common.base.BaseActivity;
import com.example.module.common.bean.ExamInfoBean;
import com.example.module.common.bean.User;
import com.example.module.common.facematch.FaceCallBack;
import com.example.module.common.facematch.FaceMatchPresenter;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.utils.DialogShowUtils;
import com.example.module.common.utils.MacUtil;
import com.example.module.common.utils.ProgressDlgUtil;
import com.example.module.common.utils.SPUtils;
import com.example.module.common.utils.TimeUtil;
import com.example.module.common.utils.ToastUtils;
import com.example.module.exam.R;
import com.example.module.exam.data.ExamFragmentContract;
import com.example.module.exam.data.ExamFragmentPresenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the screen with ARouter under this path, so other code can open it by path and pass
 * the bean under the extra key `EXAM_INFO`.
 */
@Route(path = "/exam/ExamInfoActivity")
public class ExamInfoActivity extends BaseActivity implements ExamFragmentContract.View {
    private TextView examTitleTv;
    private TextView examTotalScoreTv;
    private TextView examPassScoreTv;
    private TextView examTotalTimeTv;
    private TextView examTotalNumTv;
    private TextView examTimeDescribeTv;
    private TextView examTimeTv;
    private TextView examDescribeTv;
    private Button examStartBtn;
    private RelativeLayout examInfoBackRl;

    /**
     * Set once from the intent in `initViews` and read by every handler. `refresh` only redraws
     * text and never replaces this field, so the start-button checks keep using the counts
     * captured at launch.
     */
    private ExamInfoBean examInfoBean;

    /**
     * `facematch_match` calls this presenter's `faceCallBack` directly to produce a synthetic
     * success, bypassing the actual match.
     */
    public FaceMatchPresenter faceMatchPresenter;

    /**
     * Created only in `onActivityResult` just before a real face match. Both callbacks null-check
     * it because the skip paths reach `faceMatchResult` without ever creating it.
     */
    private ProgressDialog progressDialog;

    /**
     * Links the face capture launch in `facematch_match` to the branch that handles it in
     * `onActivityResult`.
     */
    private static final int REQUEST_CODE_MARCH = 100;

    private ExamFragmentPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before `initViews`, because every `findViewById` there
        // depends on it.
        setContentView(R.layout.activity_exam_info);
        // `initViews` must run before `initListener`, since it assigns `examStartBtn` and
        // `examInfoBackRl`, which the listeners are attached to.
        initViews();
        initListener();
        //人脸匹配
        faceMatchPresenter = new FaceMatchPresenter(new FaceCallBack.FaceMatchCallBack() {
            @Override
            public void faceMatchResult(String result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The value is either produced by the presenter's match or passed as the literal
                // `success` by `facematch_match`. Any other string is treated as a failed
                // verification.
                if (result.equals("success")) {
                    // Forwards the same bean under the same `EXAM_INFO` key to the detail screen.
                    ARouter.getInstance().build("/examdetail/ExamDetailActivity")
                            .withSerializable("EXAM_INFO", examInfoBean)
                            .navigation();
                } else {
                    ToastUtils.showShortToast("抱歉，您没有通过人脸验证");
                }
            }

            @Override
            public void getFaceInfoResult(String image) {

            }

            @Override
            public void getFaceInfoError(String error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ToastUtils.showShortToast(error);
            }
        });

        // `onResume` runs after `onCreate`, so this presenter already exists on the first resume.
        mPresenter = new ExamFragmentPresenter(this);
    }

    public void initViews() {
        if (getIntent() != null) {
            // Precondition: the launching intent must carry `EXAM_INFO`. The `setText` calls below
            // dereference the bean without a null check.
            examInfoBean = (ExamInfoBean) getIntent().getSerializableExtra("EXAM_INFO");
        }

        examInfoBackRl = findViewById(R.id.examInfoBackRl);

        examTitleTv = findViewById(R.id.examTitleTv);
        examTotalScoreTv = findViewById(R.id.examTotalScoreTv);
        examPassScoreTv = findViewById(R.id.examPassScoreTv);
        examTotalTimeTv = findViewById(R.id.examTotalTimeTv);
        examTotalNumTv = findViewById(R.id.examTotalNumTv);
        examTimeDescribeTv = findViewById(R.id.examTimeDescribeTv);
        examTimeTv = findViewById(R.id.examTimeTv);
        examDescribeTv = findViewById(R.id.examDescribeTv);

        examTitleTv.setText(examInfoBean.getExamTitle());
        examTotalScoreTv.setText(examInfoBean.getTotalScore() + "分");
        examPassScoreTv.setText(examInfoBean.getPassingScore() + "分");
        // `timeLimit` must be an integer string, or `parseInt` throws. A value of 0 minutes is
        // shown as unlimited.
        if (Integer.parseInt(examInfoBean.getTimeLimit()) == 0) {
            examTotalTimeTv.setText("不限时");
        } else {
            examTotalTimeTv.setText(examInfoBean.getTimeLimit() + "分钟");
        }
        examTotalNumTv.setText(examInfoBean.getThemeCount() + "题");

        // 考试次数为"0"表示不限次数
        if (examInfoBean.getTriesLimit().equals("0")) {
            buildExamTimeDescribe(examInfoBean.getLattemptNumber(), "无限制", examInfoBean.getHighScore());
        } else {
            // 剩余的考试次数=总的次数-已考的次数
            String num = "" + (int) (Double.parseDouble(examInfoBean.getTriesLimit())
                    - Double.parseDouble(examInfoBean.getLattemptNumber()));
            // The counts go through `double` so strings like `1.0` still parse. For example, a
            // tries limit of `3` and 1 attempt gives 3.0 − 1.0 = 2.0, which casts to 2 and becomes
            // the remaining-tries text `2`.
            buildExamTimeDescribe(examInfoBean.getLattemptNumber(), num, examInfoBean.getHighScore());
        }

        // Both ends are converted to date-only text and joined with a dash.
        examTimeTv.setText(changeTimeFormat(examInfoBean.getStartTime())
                + "—" + changeTimeFormat(examInfoBean.getEndTime()));

        examDescribeTv.setText(examInfoBean.getDescription());

        examStartBtn = findViewById(R.id.examStartBtn);
    }

    public void initListener() {
        examInfoBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        examStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the states -1, -2 and 1 are handled. Any other value returned makes the tap
                // do nothing.
                int state = TimeUtil.compareExamTime(examInfoBean.getStartTime(), examInfoBean.getEndTime());
                if (state == -1) {
                    ToastUtils.showShortToast("考试未开始");
                    return;
                }
                if (state == -2) {
                    ToastUtils.showShortToast("考试已截止");
                    return;
                }
                // The tries check blocks only when the remaining count is exactly 0 and the limit
                // is not `0`. With a limit of `0` and 2 attempts, `num` is `-2`, but the first
                // test already fails. With a limit of 2 and 3 attempts, `num` is `-1` and the tap
                // still proceeds.
                if (state == 1) {
                    // 剩余的考试次数=总的次数-已考的次数
                    String num = "" + (int) (Double.parseDouble(examInfoBean.getTriesLimit())
                            - Double.parseDouble(examInfoBean.getLattemptNumber()));
                    // 考试次数为"0"表示不限次数
                    if (!examInfoBean.getTriesLimit().equals("0") && Integer.parseInt(num) == 0) {
                        ToastUtils.showShortToast("考试次数已用完");
                        return;
                    }
                    // 先验证登录状态，未登录时需要重新登录
                    CheckLoginStatus(examInfoBean);
                }

            }
        });
    }

    /**
     * Posts the device MAC as a parameter and the user's sign as an auth header. On a reply with
     * `Type` equal to 1, it continues to face verification if `Data.OnlineFlag` is true, or shows
     * the logout dialog otherwise. Any other `Type` ends the flow silently.
     */
    public void CheckLoginStatus(ExamInfoBean examInfoBean) {
        String url = "https://www.exam-service.example/api/mobile/CheckLoginStatus?";
        Map<String, String> params = new HashMap<>();
        params.put("Mac", MacUtil.getAdresseMAC(this));

        Map<String, String> map = new HashMap<>();
        // String concatenation turns a null sign into the text `null` rather than throwing.
        map.put("ASPXAUTH", "" + User.getInstance().getSign());

        OkHttpUtil.Builder().build(this)
                .doPostAsync(
                        HttpInfo.Builder().
                                setUrl(url).
                                addParams(params).
                                addHeads(map).
                                build(),
                        new com.example.module.common.http.callback.Callback() {
                            @Override
                            public void onFailure(HttpInfo info) {
                                ToastUtils.showShortToast("网络连接失败");
                            }

                            @Override
                            public void onSuccess(HttpInfo info) throws JSONException {
                                String result = info.getRetDetail();
                                Log.e("CheckLoginStatus", result);
                                JSONObject jsonObject = new JSONObject(result);
                                // `getInt` and the later `getJSONObject` / `getBoolean` calls
                                // throw `JSONException` when the field is missing or has the wrong
                                // type. That exception leaves `onSuccess` without acting.
                                int type = jsonObject.getInt("Type");
                                if (type == 1) {
                                    JSONObject dataObj = jsonObject.getJSONObject("Data");
                                    boolean isOnLine = dataObj.getBoolean("OnlineFlag");
                                    if (isOnLine) {
                                        // 每个账号都先经过人脸验证，通过后进入考试
                                        facematch_match();
                                    } else {
                                        DialogShowUtils.showLoginOutDialog(ExamInfoActivity.this);
                                    }
                                }
                            }

                        });

    }


    /**
     * Chooses among three outcomes. If `isFace` is set, it passes immediately. If `isNeedFace` is
     * set, face capture is forced. Otherwise a random draw decides. Every pass without capture
     * clears `needFace` and saves the user. The capture paths leave that flag as it is.
     */
    public void facematch_match() {

        Log.e("sx", "刷脸isFace===" + User.getInstance().isFace());
        if (User.getInstance().isFace()) {
            // Calling the callback directly navigates synchronously to the detail screen. This is
            // why the progress dialog may still be null at that point.
            faceMatchPresenter.faceCallBack.faceMatchResult("success");
            User.getInstance().setNeedFace(false);
            User.getInstance().save();
        } else {
            // isNeedFace 为 true 时必须进行人脸识别
            if (User.getInstance().isNeedFace()) {
                Intent intent = new Intent(ExamInfoActivity.this, FaceDetectExpActivity.class);
                startActivityForResult(intent, REQUEST_CODE_MARCH);
            } else {
                // 随机取0-8，小于人脸识别几率getFaceNumber时才进行人脸识别
                int randomDraw = (int) (0 + Math.random() * 9);
                Log.e("sx", "刷脸2randomDraw===" + randomDraw + "   getFaceNumber==" + User.getInstance().getFaceNumber());
                if (randomDraw >= User.getInstance().getFaceNumber()) {
                    // 跳过人脸验证
                    faceMatchPresenter.faceCallBack.faceMatchResult("success");
                    User.getInstance().setNeedFace(false);
                    User.getInstance().save();
                } else {
                    Intent intent = new Intent(ExamInfoActivity.this, FaceDetectExpActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_MARCH);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // This also runs on the first display, right after `onCreate`, and again on return from
        // the exam. The results come back through `refresh`.
        super.onResume();
        // 考完回来时刷新考试次数和最高分
        mPresenter.getExamListRequest(1, "", "", examInfoBean.getExamTitle(), true);
    }

    /**
     * Builds a single line that alternates grey 11dp text and red 15dp text, where the size span's
     * `true` flag means dp. For attempts `1`, remaining `2` and high score `80`, it reads
     * 本期考试已考1次，还剩2次机会，最高分80分. A remaining text of `无限制` switches the middle to the no-limit
     * wording.
     */
    public void buildExamTimeDescribe(String attemptCount, String remainText, String highScore) {
        String examTimeDescribe1 = "本期考试已考";
        String examTimeDescribe2 = "次，无次数限制，最高分";
        String examTimeDescribe3 = "次，还剩";
        String examTimeDescribe4 = "次机会，最高分";
        // 小字颜色
        int textColor1 = Color.parseColor("#989898");
        // 大字颜色
        int textColor2 = Color.parseColor("#f44336");
        // 小字字号
        int textSize1 = 11;
        // 大字字号
        int textSize2 = 15;
        // 构建字符串
        int start = examTimeDescribe1.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(examTimeDescribe1);
        builder.setSpan(new ForegroundColorSpan(textColor1),
                0, start,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(textSize1, true),
                0, start,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(attemptCount);
        builder.setSpan(new ForegroundColorSpan(textColor2),
                start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(textSize2, true),
                start, builder.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // `start` always marks where the next appended segment begins, so each segment's spans
        // cover exactly the range from `start` to `builder.length()`.
        start = builder.length();
        // 不限次数
        if (remainText.equals("无限制")) {
            builder.append(examTimeDescribe2);
            builder.setSpan(new ForegroundColorSpan(textColor1),
                    start, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(textSize1, true),
                    start, builder.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            start = builder.length();
        } else {
            builder.append(examTimeDescribe3);
            builder.setSpan(new ForegroundColorSpan(textColor1),
                    start, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(textSize1, true),
                    start, builder.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            start = builder.length();
            builder.append(remainText);
            builder.setSpan(new ForegroundColorSpan(textColor2),
                    start, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(textSize2, true),
                    start, builder.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            start = builder.length();
            builder.append(examTimeDescribe4);
            builder.setSpan(new ForegroundColorSpan(textColor1),
                    start, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(textSize1, true),
                    start, builder.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            start = builder.length();
        }
        builder.append(highScore);
        builder.setSpan(new ForegroundColorSpan(textColor2),
                start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(textSize2, true),
                start, builder.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        start = builder.length();
        builder.append("分");
        builder.setSpan(new ForegroundColorSpan(textColor1),
                start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(textSize1, true),
                start, builder.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The whole styled text replaces whatever the view held before, so repeated `refresh`
        // calls do not stack.
        examTimeDescribeTv.setText(builder);
    }

    /**
     * Converts text of the form year-month-day hour:minute:second into a Chinese date-only string.
     * If parsing fails, the stack trace is printed and the result is epoch millisecond 0 formatted
     * in the same pattern, so no exception reaches the caller.
     */
    public static String changeTimeFormat(String timeString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat simple = new SimpleDateFormat("yyyy年MM月dd号");
        long time = 0;
        try {
            Date date = sdf.parse(timeString);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return simple.format(new Date(time));

    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void load(List<ExamInfoBean> examInfoBeanList) {

    }

    @Override
    public void showNormal() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void showLoadedFail(String errorCode, String errorMsg) {

    }

    /**
     * An empty list is ignored. Only the first bean is used, and it only redraws the attempt and
     * score line. `examInfoBean` and the other fields keep their launch values.
     */
    @Override
    public void refresh(List<ExamInfoBean> examInfoBeanList) {
        if (examInfoBeanList.isEmpty()) {
            return;
        }
        ExamInfoBean bean = examInfoBeanList.get(0);
        // 考试的次数
        if (bean.getTriesLimit().equals("0")) {
            buildExamTimeDescribe(bean.getLattemptNumber(), "无限制", bean.getHighScore());
        } else {
            // 剩余的考试次数=总的次数-已考的次数
            String num = "" + (int) (Double.parseDouble(bean.getTriesLimit())
                    - Double.parseDouble(bean.getLattemptNumber()));
            buildExamTimeDescribe(bean.getLattemptNumber(), num, bean.getHighScore());
        }
    }

    @Override
    public void setPresenter(ExamFragmentContract.Presenter presenter) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matching happens only for a successful capture with data. A canceled capture closes this
        // whole screen, and any other result code is ignored without showing a dialog.
        if (requestCode == REQUEST_CODE_MARCH && resultCode == RESULT_OK && data != null) {
            // The dialog is shown before the asynchronous match and is dismissed by whichever face
            // callback fires.
            progressDialog = ProgressDlgUtil.showPD(this, "验证中...");
            final String filePath = data.getStringExtra("file_path");
            // The stored reference image path is read from shared preferences under `FACE_URL`,
            // defaulting to empty. It is compared with the newly captured file.
            String imagePath = (String) SPUtils.get(this, "FACE_URL", "");
            Log.e("ImagePath", imagePath + "        " + filePath + "   ");
            faceMatchPresenter.face_match(imagePath, filePath);

        } else if (requestCode == REQUEST_CODE_MARCH && resultCode == RESULT_CANCELED) {
            finish();
            return;
        }

    }

}
