/*
 * Shows a ProgressDialog with the message and returns it so the caller can dismiss it; taps
 * outside do not close it, while the back key still can.
 */
package com.example.module.common.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDlgUtil {
    public static ProgressDialog showPD(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
