/*
 * Base for the module's screens. It gives each screen a loading dialog built in onCreate,
 * dismisses that dialog on destroy if it is still showing, and offers toast and keyboard-hiding
 * helpers.
 */
package com.example.module.common.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;

import com.example.module.common.utils.ToastUtils;

public abstract class BaseActivity extends AppCompatActivity {
    /** 加载中对话框，子类按需 show/dismiss */
    protected ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses may use dialog only after they have called super.onCreate.
        dialog = new ProgressDialog(this);
        dialog.setMessage("加载中...");
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here stops a dialog that is still showing from outliving its activity's
        // window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    public void showToast(String msg) {
        ToastUtils.showShortToast(msg);
    }

    /** 关闭输入法 */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to close the keyboard from.
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
