package com.example.module.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.example.module.common.base.BaseActivity;
import com.example.module.main.fragment.ConfirmAccountFragment;
import com.example.module.main.fragment.ResetPasswordFragment;
import com.example.module.main.fragment.VerificationCodeFragment;

/*
 * 找回密码：确认账号 -> 验证码 -> 重置密码。三个页面一开始就全部创建，后面的页面才能收到前一步发出的广播
 */
public class ModifythePasswordActivity extends BaseActivity {
    /**
     * The order in this array is the order of the steps. next() indexes into it with current.
     */
    private Fragment[] steps;
    /**
     * Index of the visible step. It starts at 0 and is raised by next().
     */
    private int current = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifythe_password);
        ((TextView) findViewById(R.id.titleTv)).setText("找回密码");
        findViewById(R.id.icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ConfirmAccountFragment confirmAccount = new ConfirmAccountFragment();
        VerificationCodeFragment verificationCode = new VerificationCodeFragment();
        // Only the first two steps get a next listener here, so current moves 0 → 1 → 2 and stops
        // at the reset step.
        confirmAccount.setOnNextButtonClickListener(new ConfirmAccountFragment.onNextButtonClickListener() {
            @Override
            public void nextButtonClick() {
                next();
            }
        });
        verificationCode.setOnNextButtonClickListener(new VerificationCodeFragment.onNextButtonClickListener() {
            @Override
            public void nextButtonClick() {
                next();
            }
        });
        steps = new Fragment[]{confirmAccount, verificationCode, new ResetPasswordFragment()};
        getSupportFragmentManager().beginTransaction()
                .add(R.id.modify_container, steps[0])
                .add(R.id.modify_container, steps[1]).hide(steps[1])
                .add(R.id.modify_container, steps[2]).hide(steps[2])
                .commitNow();
    }

    private void next() {
        // Hiding instead of replacing keeps earlier steps alive and keeps their state. The index
        // is raised only after the transaction has been applied.
        getSupportFragmentManager().beginTransaction().hide(steps[current]).show(steps[current + 1]).commitNow();
        current++;
    }
}
