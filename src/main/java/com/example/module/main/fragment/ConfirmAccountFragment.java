/*
 * Collects an account name and, when the next button is pressed with a non-empty value, moves the
 * host to the next page through the listener. It then broadcasts the trimmed value locally under
 * action "confirmAccount" with extra "username". The host must call setOnNextButtonClickListener
 * before the button can be pressed, because checkRegister calls the listener directly.
 */
package com.example.module.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.module.common.utils.ToastUtils;
import com.example.module.main.R;

/**
 * 找回密码 -- 确认账户
 */

public class ConfirmAccountFragment extends Fragment {
    private View view;
    private TextView ID_number;
    private Button next_oneBtn;
    private onNextButtonClickListener onNextButtonClickListener;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so later onCreateView calls reuse the same tree
        // and initViews just looks up the same widgets again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_confirmaccount, container, false);
        }
        initViews();
        return view;
    }


    public void initViews() {
        next_oneBtn = (Button) view.findViewById(R.id.next_oneBtn);
        ID_number=(TextView)view.findViewById(R.id.ID_number);
        next_oneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    checkRegister();
            }
        });

    }

    public void checkRegister() {
        // Trimming means input of only spaces counts as empty, and the account is broadcast
        // without surrounding whitespace.
        String userId = ID_number.getText().toString().trim();
        if (TextUtils.isEmpty(userId)){
            ToastUtils.showShortToast("请输入用户名");
            return;
        }
        // The listener runs before the broadcast, and the receiver on the verification page must
        // already be registered by then, or that page never learns the account.
        onNextButtonClickListener.nextButtonClick();
        // 通知验证码页面当前找回的账户
        Intent intent=new Intent("confirmAccount");
        intent.putExtra("username",userId);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

    }

    public void setOnNextButtonClickListener(onNextButtonClickListener onNextButtonClickListener) {
        this.onNextButtonClickListener = onNextButtonClickListener;
    }

    public interface onNextButtonClickListener {
        void nextButtonClick();
    }
}
