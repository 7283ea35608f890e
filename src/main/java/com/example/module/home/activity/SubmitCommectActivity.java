/*
 * Lets the user type a comment and post it to the discussion endpoint. The submit button rejects
 * empty text with a toast. Otherwise submitComment sends the text with ParentId and mainId both
 * "0" and the user's sign in an ASPXAUTH header. On a reply with Type 1, the keyboard is hidden,
 * the server's message is shown and the screen closes. Any other Type shows the message and keeps
 * the screen open with the typed text in place.
 */
package com.example.module.home.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.example.module.home.Constants;
import com.example.module.home.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SubmitCommectActivity extends BaseActivity {

    RelativeLayout backRat;
    EditText commectEt;
    Button submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_commect);
        initViews();
        initListener();
    }

    public void initViews() {
        commectEt = (EditText) findViewById(R.id.commectEt);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        backRat = (RelativeLayout) findViewById(R.id.backRat);

    }

    public void initListener() {

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getText().toString() returns the field's current text, so comtent is a string
                // even when the field is blank.
                String comtent = commectEt.getText().toString();
                // isEmpty catches only "" here, so text made only of spaces passes and is sent.
                if (TextUtils.isEmpty(comtent)) {
                    showToast("请输入内容");
                    return;
                }
                submitComment(comtent);
            }
        });

        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Hides the soft keyboard for the focused view. It does nothing when the input manager is
     * inactive, or when there is no focused view or window token.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        // getCurrentFocus can return null when no view holds focus, so both it and its window
        // token are checked before use.
        if (imm.isActive() && activity.getCurrentFocus() != null) {
            if (activity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }




    public void submitComment(String content){
        String url = Constants.ADD_DISCUSS;
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Content", content);
        // ParentId and mainId are fixed at "0" for every comment posted from this screen.
        stringMap.put("ParentId", "0");
        stringMap.put("mainId", "0");

        Map<String, String> map = new HashMap<>();
        // A null sign is sent as the text "null".
        map.put("ASPXAUTH", "" + User.getInstance().getSign());

        // This request goes through getDefault and doAsync, with POST set explicitly as the
        // request type.
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().addParams(stringMap).addHeads(map).setUrl(url).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // On failure, the raw detail text from HttpInfo is shown as the toast.
                String result = info.getRetDetail();
                showToast(result);

            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                // The whole body is mapped onto HttpResult, and only its Type and Message are
                // read.
                HttpResult httpResult = JsonUitl.stringToObject(result,HttpResult.class);
                if (httpResult.getType() == 1) {
                    // The keyboard is hidden before finish, while the activity's focused view
                    // still exists.
                    hideKeyboard(SubmitCommectActivity.this);
                    showToast(httpResult.getMessage());
                    finish();
                } else {
                    // A refusal shows its message through ToastUtils instead of showToast, and the
                    // screen stays open for another try.
                    ToastUtils.showShortToast(httpResult.getMessage());

                }
            }
        });
    }
}
