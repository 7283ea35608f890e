/*
 * Last step of password recovery. It receives the account and SMS code sent under "msgCode" and
 * shows the account. When both new-password fields are non-empty and equal, it posts account, code
 * and new password to the server. The receiver is registered in onCreateView and removed in
 * onDestroy. If the response Type is 1, it turns off the saved-password flag and finishes the
 * hosting activity; any other Type toasts the server Message.
 */
package com.example.module.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.utils.SaveDataUtil;
import com.example.module.common.utils.ToastUtils;
import com.example.module.main.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码 -- 重置密码
 */

public class ResetPasswordFragment extends Fragment {
    private View view;
    private TextView iponeTV;
    private TextView newpassword;
    private TextView againpassword;
    private Button next_oneBtn;
    /**
     * account and code stay empty strings until a "msgCode" broadcast arrives, and the button
     * handler sends whatever they hold when pressed.
     */
    private String account = "";
    private String code = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_resetpassword, container, false);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("msgCode");
        // onReceive writes to iponeTV, which initViews sets only after this registration, so a
        // broadcast must arrive after initViews has run.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
        initViews();
        initData();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy rather than onDestroyView keeps the receiver active for the
        // fragment's whole lifetime, even while it has no view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only "msgCode" is registered, so this check passes for every delivered intent;
            // missing extras leave account or code null.
            if (intent.getAction().equalsIgnoreCase("msgCode")) {
                account = intent.getStringExtra("username");
                code = intent.getStringExtra("code");
                iponeTV.setText("您正在找回的账户是：" + account);
            }
        }
    };

    public void initViews() {
        iponeTV = (TextView) view.findViewById(R.id.iponeTV);
        newpassword = (TextView) view.findViewById(R.id.newpassword);
        againpassword = (TextView) view.findViewById(R.id.againpassword);
        next_oneBtn = (Button) view.findViewById(R.id.next_oneBtn);

    }

    private void initData() {
        next_oneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the account, passwords are not trimmed, so spaces count toward both the
                // equality check and the value sent.
                String newpass = newpassword.getText().toString();
                String againpass = againpassword.getText().toString();
                if (TextUtils.isEmpty(newpass)) {
                    ToastUtils.showShortToast("请输入新密码");
                    return;
                }
                if (TextUtils.isEmpty(againpass)) {
                    ToastUtils.showShortToast("请再次输入新密码");
                    return;
                }
                // For example, "abc12" and "abc13" are both non-empty but unequal, so the toast
                // shows and no request is made.
                if (!newpass.equals(againpass)) {
                    ToastUtils.showShortToast("两次密码不一致");
                    return;
                }

                forgetToUpdatePwd(account, code, newpass);
            }
        });
    }

    public void forgetToUpdatePwd(String account, String code, String password) {
        String url = "https://www.safety-college.example/api/appinfo/ForgetToUpdatePwd";
        Map<String, String> params = new HashMap<>();
        // The server field names are Ac, SmgCode and NewP; the code was never checked by the
        // server on the earlier page, so it is first checked with this request.
        params.put("Ac", account);
        params.put("SmgCode", code);
        params.put("NewP", password);
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder()
                        .addParams(params)
                        .setUrl(url)
                        .setRequestType(HttpInfo.POST)
                        .build(),
                new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        Log.e("info", info.getRetDetail());
                        ToastUtils.showShortToast(info.getRetDetail());
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        Log.e("info", info.getRetDetail());
                        try {
                            final JSONObject json = new JSONObject(info.getRetDetail());
                            // optInt yields 0 when Type is missing or not numeric, so such a
                            // response takes the else branch, where optString gives "" for a
                            // missing Message.
                            if (json.optInt("Type") == 1) {
                                ToastUtils.showShortToast("修改密码成功");
                                SaveDataUtil saveDataUtil=new SaveDataUtil(getActivity());
                                saveDataUtil.setIsSavePw(false);
                                // Finishing the activity closes the page that hosts this fragment,
                                // which ends the recovery flow here.
                                getActivity().finish();
                            } else {
                                ToastUtils.showShortToast(json.optString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


}
