/*
 * Middle step of password recovery. It receives the account under "confirmAccount", shows it as
 * the phone number, and lets the user request an SMS code for it. Once a code is typed, it
 * advances the host through the listener and rebroadcasts account and code as "msgCode" for the
 * reset page. A successful send request starts a 60-second countdown on the send button. The
 * receiver lives from onCreateView until onDestroy.
 */
package com.example.module.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.utils.CountDownTimerUtilspass;
import com.example.module.common.utils.ToastUtils;
import com.example.module.main.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码 -- 短信验证码
 */

public class VerificationCodeFragment extends Fragment {
    private View view;
    private Button next_oneBtn;
    private TextView Codebt;
    private TextView numphon;
    /**
     * Stays null until the "confirmAccount" broadcast arrives; both the send request and the
     * "msgCode" broadcast read it as it is at that moment.
     */
    private String account;
    private EditText Code;
    private onNextButtonClickListener onNextButtonClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_verificationcode, container, false);
        }
        initViews();
        // This must be registered before the account page sends "confirmAccount", or account stays
        // null.
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("confirmAccount");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removal happens in onDestroy, matching the registration made in onCreateView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "username" extra fills account, which serves as the SMS target number and is also
            // forwarded to the reset page.
            if (intent.getAction().equalsIgnoreCase("confirmAccount")) {
                account = intent.getStringExtra("username");
                numphon.setText("手机号码：" +account);
            }
        }
    };
    public void initViews() {
        next_oneBtn = (Button) view.findViewById(R.id.next_oneBtn);
        Codebt = (TextView) view.findViewById(R.id.Codebt);
        numphon = (TextView) view.findViewById(R.id.numphon);
        Code = (EditText) view.findViewById(R.id.Code);
        // The send request uses account as it is when pressed, so pressing before the account
        // broadcast sends null.
        Codebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMySendMsg(account);
            }
        });
        next_oneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code returns without any toast, and the code is not trimmed before
                // being forwarded.
                String code = Code.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    return;
                }
                modifybt(code);
            }
        });
    }

    public void getMySendMsg(String phoneNum) {
        String url = "https://www.safety-college.example/api/appinfo/SendMsg";
        Map<String, String> params = new HashMap<>();
        params.put("MobileNo", phoneNum);
        // Every send request from this page carries the fixed Type value "1" together with the
        // number.
        params.put("Type", "1");
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder()
                        .addParams(params).setUrl(url)
                        .setRequestType(HttpInfo.POST).build(),
                new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // On a transport failure the result is only logged: no toast appears and
                        // no countdown starts, so the send button stays usable.
                        Log.e("info", info.getRetDetail());
                    }

                    @Override
                    public void onSuccess(final HttpInfo info) throws IOException {

                        Log.e("getMySendMsg", info.getRetDetail());
                        try {
                            JSONObject jsonObject = new JSONObject(info.getRetDetail());
                            // getInt and getString throw when a field is missing, so such a
                            // response skips the toast and the countdown and ends in the catch.
                            final int type = jsonObject.getInt("Type");
                            final String msg = jsonObject.getString("Message");
                            ToastUtils.showShortToast(msg);
                            if (type == 1) {
                                // 发送成功后按钮倒计时60秒
                                CountDownTimerUtilspass countDownTimerUtilspass = new CountDownTimerUtilspass(Codebt, 60000L, 1000L);
                                countDownTimerUtilspass.start();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void modifybt(String s) {
        // The code is not checked with the server here; it is only passed on, and the reset
        // request submits it later.
        onNextButtonClickListener.nextButtonClick();
        Intent intent = new Intent("msgCode");
        // account is null here if no "confirmAccount" broadcast was received, and the reset page
        // then sends that null.
        intent.putExtra("username",account );
        intent.putExtra("code", s);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }



    public void setOnNextButtonClickListener(onNextButtonClickListener onNextButtonClickListener) {
        this.onNextButtonClickListener = onNextButtonClickListener;
    }

    /**
     * This interface is separate from the one of the same shape in ConfirmAccountFragment, so a
     * host has to implement each one on its own.
     */
    public interface onNextButtonClickListener {
        void nextButtonClick();
    }
}
