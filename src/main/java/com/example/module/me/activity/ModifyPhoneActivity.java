/*
 * Changes the user's phone number in two requests that share one click handler and one post
 * helper. The code button sends the number to SendMsg. The submit button sends the number and the
 * code to UpdateMobile. Only a successful update writes the new number into the User singleton,
 * saves it and closes the screen. Every other reply, including a successful code request, only
 * shows the server's message.
 */
package com.example.module.me.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.module.common.base.BaseActivity;
import com.example.module.common.bean.HttpResult;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.utils.ToastUtils;
import com.example.module.me.Constants;
import com.example.module.me.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改手机号: a code is sent to the new phone (SendMsg), then the phone is changed with that code
 * (UpdateMobile).
 */
public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText newPhoneEt, codeEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        newPhoneEt = findViewById(R.id.newPhoneEt);
        codeEt = findViewById(R.id.codeEt);
        Button sendCodeBt = findViewById(R.id.sendCodeBt);
        Button submitBT = findViewById(R.id.submitBT);
        RelativeLayout backRat = findViewById(R.id.backRat);
        sendCodeBt.setOnClickListener(this);
        submitBT.setOnClickListener(this);
        backRat.setOnClickListener(this);
    }

    /**
     * One handler serves the three views and tells them apart by view id. The phone is read first
     * because both requests need it.
     */
    @Override
    public void onClick(View v) {
        String phone = newPhoneEt.getText().toString().trim();
        // Back is handled before the phone check, so the screen can be closed with an empty field.
        if (v.getId() == R.id.backRat) {
            finish();
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast("请输入手机号");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The code request sends the number under "MobileNo", while the update sends it under
        // "Mobile".
        if (v.getId() == R.id.sendCodeBt) {
            params.put("MobileNo", phone);
            // With isUpdate false, even a type-1 reply goes to the else branch in post() and only
            // shows its message.
            post(Constants.SendMsg, params, false);
        } else if (v.getId() == R.id.submitBT) {
            String code = codeEt.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showShortToast("请输入验证码");
                return;
            }
            params.put("Mobile", phone);
            params.put("Code", code);
            post(Constants.UpdateMobile, params, true);
        }
    }

    /**
     * isUpdate decides what a type-1 reply does. For example, true plus type 1 saves the number
     * and closes the screen, while false plus type 1 only shows result.getMessage().
     */
    private void post(String url, Map<String, String> params, final boolean isUpdate) {
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl(url).addHeads(map).addParams(params).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        HttpResult result = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                        if (result.getType() == 1 && isUpdate) {
                            // The number stored here is read from the field when the reply
                            // arrives.
                            User.getInstance().setMobile(newPhoneEt.getText().toString().trim());
                            // save() is called after setMobile so the new number is kept beyond
                            // this in-memory User.
                            User.getInstance().save();
                            ToastUtils.showShortToast("手机号修改成功");
                            finish();
                        } else {
                            ToastUtils.showShortToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) {
                        ToastUtils.showShortToast("网络连接失败");
                    }
                });
    }
}
