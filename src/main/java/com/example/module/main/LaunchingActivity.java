/*
 * Runs the splash screen. On first launch it shows a non-cancelable privacy dialog; agreeing
 * stores a readPermissis flag in shared preferences and opens MainActivity after three seconds.
 * Later launches find the flag and start the same timer without the dialog. The policy title
 * inside the dialog text is made clickable and opens the policy page in WebActivity.
 */
package com.example.module.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.example.module.common.Loading.LaunchingTipDialog;
import com.example.module.common.activity.WebActivity;
import com.gyf.immersionbar.ImmersionBar;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LaunchingActivity extends AppCompatActivity implements View.OnClickListener {
    private LaunchingTipDialog tipDialog;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private boolean readPermissis = false;
    Timer timer; //计时器
    /**
     * This task runs on the Timer's background thread. It finishes the splash after starting
     * MainActivity, so back does not return here. A TimerTask may be scheduled only once, so it
     * must reach schedule through just one of the two paths below.
     */
    TimerTask task = new TimerTask() { //延时后进入主页
        @Override
        public void run() {

            Intent intent = new Intent(LaunchingActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_welcome);
        ImmersionBar.with(this).statusBarColor(R.color.white).init();
        // Outside taps and back are disabled, so the dialog can only be answered through this
        // activity's onClick.
        LaunchingTipDialog.Builder builder = new LaunchingTipDialog.Builder(this).setClickListener(this)
                .setCancelOutside(false).setCancelable(false).setStrTitle("温馨提示").setStrYes("同意并继续").setStrNo("不同意");
        tipDialog = builder.create();
        tipDialog.getTv_no().setTextColor(Color.parseColor("#999999"));
        setTextHighLightWithClick(tipDialog.getTv_content(), "    欢迎使用安全学院！ 《隐私政策》 将帮助您了解如何保护您的个人信息和隐私，以及安全学院如何收集、处理您的个人信息。\n" +
                        "1.为向您提供在线学习、培训和考核相关基本功能，我们会收集、使用必要的信息；\n" +
                        "2.基于您的明示授权，我们可能会调用您的重要设备权限。我们将在首次调用时逐项询问您是否允许使用该权限，您有权拒绝或取消授权；\n" +
                        "3.我们会采取业界先进的安全措施保护您的信息安全；\n" +
                "4.未经您同意，我们不会从第三方处获取、共享或向其提供您的信息；\n" +
                "5.您可以查询、更正、删除您的个人信息，我们也提供账户注销的渠道。\n",
                "《隐私政策》", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        startActivity(new Intent(LaunchingActivity.this,WebActivity.class).putExtra("URL","https://www.learning-portal.example/Content/Page/argument/privacyPolicyApp.html")
                                .putExtra("Title","隐私政策"));
                    }
                });

        // readPermissis defaults to false, so a fresh install shows the dialog.
        sharedPreferences = this.getSharedPreferences(this.getPackageName()+"_preference",MODE_MULTI_PROCESS);
        editor = sharedPreferences.edit();
        readPermissis = sharedPreferences.getBoolean("readPermissis",false);
        if (readPermissis){
            timer = new Timer();
            timer.schedule(task,3000);
        }else {
           tipDialog.show();
        }



    }

    /**
     * Every match of keyWords in wholeStr becomes a MyClickSpan that calls clickListener.
     * LinkMovementMethod is what lets the spans receive taps, and the transparent highlight hides
     * the press colour.
     */
    public static void setTextHighLightWithClick(TextView textView, String wholeStr, String keyWords, View.OnClickListener clickListener) {
        textView.setClickable(true);
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());        //使其可以点击
        SpannableString spannableString = new SpannableString(wholeStr);
        // keyWords is compiled as a regular expression, so characters such as a dot or parenthesis
        // would change what matches.
        Pattern pattern = Pattern.compile(keyWords);
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            //字体高亮所点区域
            spannableString.setSpan(new MyClickSpan(clickListener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setGravity(Gravity.TOP | Gravity.LEFT);
        textView.setText(spannableString);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending task from opening MainActivity after destruction; timer stays
        // null if no path started it.
        if (timer!=null){
            timer.cancel();
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_yes) {
            tipDialog.dismiss();
            editor.putBoolean("readPermissis",true);
            // commit writes synchronously, so the flag is saved before the timer starts.
            editor.commit();
            timer = new Timer();
            timer.schedule(task,3000);
        } else if (v.getId() == R.id.tv_no) {
            tipDialog.dismiss();
            // Declining stores nothing, so the dialog appears again on the next launch.
            finish();
        }
    }
}
