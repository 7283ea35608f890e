/*
 * Countdown for a send-code button: each tick disables the TextView and shows the seconds left,
 * and finishing re-enables it with the resend text.
 */
package com.example.module.common.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时中不可点击
 */
public class CountDownTimerUtilspass extends CountDownTimer {
    private final TextView textView;

    public CountDownTimerUtilspass(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        // Integer division floors, so 59,999 ms left shows 59.
        textView.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        textView.setEnabled(true);
        textView.setText("重新获取验证码");
    }
}
