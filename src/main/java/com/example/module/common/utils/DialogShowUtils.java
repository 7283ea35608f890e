/*
 * Shows the session-expired prompt from a single static AlertDialog, dismissing any earlier one so
 * at most one is open. Both variants use the dialog_401 layout and cannot be cancelled.
 * showLoginOutDialog routes to the login screen on confirm. The Me-fragment variant clears the
 * session as soon as it runs, and on confirm routes to the main screen and posts
 * EventChangeFragmnet(0) on EventBus.
 */
package com.example.module.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.module.common.R;
import com.example.module.common.bean.User;
import com.example.module.common.event.EventChangeFragmnet;

import org.greenrobot.eventbus.EventBus;

public class DialogShowUtils {
    /**
     * Shared by both methods and all their callers; it holds on to the dialog last shown, and with
     * it that dialog's Context.
     */
    private static android.app.AlertDialog alertDialog;

    /**
     * 登录失败的
     */
    public static void showLoginOutDialog(final Context context){
        if(alertDialog!=null){
            alertDialog.dismiss();
        }
        alertDialog = new android.app.AlertDialog.Builder(context).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);

        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_401);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Navigation is requested without a context, and the user is reset and saved after it.
                ARouter.getInstance().build("/main/LoginActivity").navigation();
                User.getInstance().reset();
                User.getInstance().save();
            }
        });

    }
    /**
     * Mefragmen登录失败的
     */
    public static void showMefragmenLoginOutDialog(final Context context){
        // The session is torn down before the dialog appears, so the user is logged out even if
        // the prompt is never confirmed.
        new SaveDataUtil(context).setOutLogin(true);
        User.getInstance().reset();
        User.getInstance().save();
        if(alertDialog!=null){
            alertDialog.dismiss();
        }
        alertDialog = new android.app.AlertDialog.Builder(context).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);

        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_401);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                ARouter.getInstance().build("/main/MainActivity").navigation();
                EventBus.getDefault().post(new EventChangeFragmnet(0));
                // The user is reset again here, but not saved afterwards.
                User.getInstance().reset();
            }
        });

    }
}
