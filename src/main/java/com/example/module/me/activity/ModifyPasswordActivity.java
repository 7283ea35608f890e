/*
 * Changes the user's password on the server. The account field starts filled from the shared User
 * singleton. On submit, the four fields are checked in order, and the first empty or mismatched
 * field stops the request with a toast. A valid form is posted asynchronously with the user's sign
 * in an ASPXAUTH header. A reply of type 1 closes the screen, and any other reply shows the
 * server's message.
 */
package com.example.module.me.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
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
 * 修改密码: the account, the old password and the new one twice (SetUserPassword). Also opened by
 * LoginActivity for a user who must change the password before logging in.
 */
@Route(path = "/module_me/ModifyPasswordActivity")
public class ModifyPasswordActivity extends BaseActivity {
    /**
     * These views are kept as fields because submit() reads them long after onCreate has bound
     * them.
     */
    private EditText accountEt, oldPwdEt, newPwdEt, confirmPwdEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        accountEt = findViewById(R.id.accountEt);
        oldPwdEt = findViewById(R.id.oldPwdEt);
        newPwdEt = findViewById(R.id.newPwdEt);
        confirmPwdEt = findViewById(R.id.confirmPwdEt);
        // The account is only pre-filled, so the user can still edit it before submitting.
        accountEt.setText(User.getInstance().getUserAccount());
        RelativeLayout backRat = findViewById(R.id.backRat);
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button submitBT = findViewById(R.id.submitBT);
        submitBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Only the account is trimmed. The passwords are taken exactly as typed, so leading or
     * trailing spaces count as characters. An old password of " " is therefore not empty and
     * passes the check.
     */
    private void submit() {
        String account = accountEt.getText().toString().trim();
        String oldPwd = oldPwdEt.getText().toString();
        final String newPwd = newPwdEt.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShortToast("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtils.showShortToast("请输入原密码");
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.showShortToast("请输入新密码");
            return;
        }
        // The confirmation is compared with exact, case-sensitive equality, so "abc" and "abc "
        // are treated as different.
        if (!newPwd.equals(confirmPwdEt.getText().toString())) {
            ToastUtils.showShortToast("两次输入的新密码不一致");
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Concatenating with "" turns whatever getSign returns into the String that the header map
        // needs.
        map.put("ASPXAUTH", User.getInstance().getSign() + "");
        Map<String, String> params = new HashMap<>();
        params.put("Account", account);
        params.put("OldPassWord", oldPwd);
        params.put("NewPassWord", newPwd);
        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl(Constants.SET_USER_PASSWORD).addHeads(map).addParams(params).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        HttpResult result = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                        // Only type 1 counts as success. Any other type keeps the screen open so
                        // the user can correct the input.
                        if (result.getType() == 1) {
                            ToastUtils.showShortToast("密码修改成功");
                            finish();
                        } else {
                            ToastUtils.showShortToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) {
                        // A transport failure gives a fixed network message, and the form stays
                        // filled for a retry.
                        ToastUtils.showShortToast("网络连接失败");
                    }
                });
    }
}
