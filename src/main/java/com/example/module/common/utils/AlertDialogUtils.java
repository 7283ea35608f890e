/*
 * Static helpers that build and show the app's modal dialogs: a title-only notice, a
 * session-expired (401) prompt, a logout confirmation, a QR code, cache clearing and contact-us,
 * plus the logout request itself. Most take a previously shown dialog and dismiss it first, so a
 * caller holding one AlertDialog field keeps at most one of them visible. Both logout paths, the
 * 401 prompt and the exit confirmation, end with the shared User singleton reset and a route to
 * /main/LoginActivity through ARouter.
 */
package com.example.module.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.module.common.R;
import com.example.module.common.bean.HttpResult;
import com.example.module.common.bean.User;
import com.example.module.common.config.BaseConstants;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AlertDialogUtils {

    /**
     * Keeps 401 dialogs from stacking. It is set when one is shown and cleared whenever that dialog
     * is dismissed: by its confirm button, or by the host's onDestroy, since it cannot be cancelled.
     */
    public static  boolean is401DialogShow=false;
    /**
     * 私有构造函数
     */
    private AlertDialogUtils() {
        // Throwing here also stops instantiation through reflection, which the private modifier
        // alone cannot prevent.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * The new dialog is not returned, so the caller's reference still points at the old, now
     * dismissed one. Outside taps are ignored, but back still closes it because cancelable keeps
     * its default.
     */
    public static void showDialogTitleConfirm(AlertDialog alertDialog, Context context, String title) {
        if(alertDialog != null){
            alertDialog.dismiss();
        }

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        // The layout must be set after show(): AlertDialog installs its own content when first
        // shown, and that content would replace a layout set earlier.
        window.setContentView(R.layout.dialog_title_con);
        TextView dialog_title_tv = (TextView) window.findViewById(R.id.dialog_title_tv);
        dialog_title_tv.setText(title);
        Button btn_confirm = (Button) window.findViewById(R.id.dialog_confirm_btn);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * 显示401的dialog
     * @return the shown dialog, for the host to dismiss in onDestroy; the passed one when a 401 dialog is already open
     */
    public static AlertDialog show401Dialog(AlertDialog alertDialog, final Context context, final boolean needCallBack){
        // A second call while a 401 prompt is up returns the caller's dialog untouched, so
        // repeated 401 responses produce a single prompt.
        if(is401DialogShow){
            return alertDialog;
        }
        is401DialogShow=true;
        if(alertDialog != null){
            alertDialog.dismiss();
        }
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        // Back and outside taps are disabled, so the confirm button is the only way out; the flag is
        // reset on any dismiss, so a host that closes with the dialog open doesn't block later ones.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                is401DialogShow=false;
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_title_con);
        TextView dialog_title_tv=(TextView) window.findViewById(R.id.dialog_title_tv);
        // The title is the fixed exitLogin string resource, not a caller-supplied text.
        dialog_title_tv.setText(R.string.exitLogin);
        Button dialog_confirm_btn=(Button)window.findViewById(R.id.dialog_confirm_btn);
        dialog_confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dialog delivers its dismiss listener through a posted message, so clearing the
                // flag here makes it false already for the rest of this click handler.
                is401DialogShow=false;
                // With needCallBack the login screen is started for a result with
                // LOGIN_REQUEST_CODE and receives login_callback; this branch casts context to
                // Activity, so any other context throws ClassCastException.
                if(needCallBack){
                    ARouter.getInstance().build("/main/LoginActivity").
                            withBoolean("login_callback",needCallBack).
                            navigation((Activity)context,BaseConstants.LOGIN_REQUEST_CODE);
                }else{
                    ARouter.getInstance().build("/main/LoginActivity").
                            navigation(context);
                }
                // The user is reset and saved after navigation is requested, on both branches.
                User.getInstance().reset();
                User.getInstance().save();
            }
        });
        return dialog;
    }

    /**
     * 退出登录提示框
     * @param alertDialog
     * @param context
     */
    public static void showExitLogin(AlertDialog alertDialog, final Context context) {
        // Asks the user to confirm logging out; unlike the 401 prompt, it can be closed by back,
        // an outside tap or the cancel button.
        if(alertDialog != null){
            alertDialog.dismiss();
        }
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        // Two-button layout shared with the cache and contact dialogs; each one fills in its own
        // title and content strings.
        window.setContentView(R.layout.dialog_title_cont_can_con);
        TextView dialog_title_tv = (TextView) window.findViewById(R.id.dialog_title_tv);
        dialog_title_tv.setText(R.string.dialog_title);
        TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content_tv);
        dialog_content.setText(R.string.dialog_exit_login_content);
        Button btn_cancel = (Button) window.findViewById(R.id.dialog_cancel_btn);
        Button btn_confirm = (Button) window.findViewById(R.id.dialog_confirm_btn);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The logout request runs asynchronously, so navigation starts without waiting for
                // the server; the user is reset only in LoginOut's callbacks.
                LoginOut(MacUtil.getAdresseMAC(context), User.getInstance().getSign(), context);
                ARouter.getInstance().build("/main/LoginActivity").navigation(context);
            }
        });
    }

    /**
     * 二维码
     * @param alertDialog
     * @param context
     */
    public static void showQRCode(AlertDialog alertDialog, Context context) {
        // No listeners are attached to the QR layout, so this dialog closes by an outside tap or
        // back.
        if(alertDialog != null){
            alertDialog.dismiss();
        }
        //这个是透明主题，没有背景的那种
        final AlertDialog dialog = new AlertDialog.Builder(context,R.style.TranslucentDialog)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_qr_code);
    }

    /**
     * 清除缓存
     * @param alertDialog
     * @param context
     */
    public static void showClearCacheDialog(AlertDialog alertDialog, final Context context) {
        // Confirming swaps the prompt for a progress dialog, which a Handler dismisses 1500 ms
        // later before showing the done toast.
        if(alertDialog != null){
            alertDialog.dismiss();
        }
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_title_cont_can_con);
        TextView dialog_title_tv = (TextView) window.findViewById(R.id.dialog_title_tv);
        dialog_title_tv.setText(R.string.dialog_clear_cache_title);
        TextView dialog_content_tv = (TextView) window.findViewById(R.id.dialog_content_tv);
        dialog_content_tv.setText(R.string.dialog_clear_cache_content);
        Button btn_cancel = (Button) window.findViewById(R.id.dialog_cancel_btn);
        Button btn_confirm = (Button) window.findViewById(R.id.dialog_confirm_btn);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("正在清除缓存...");
                progressDialog.show();

                // new Handler() binds to the calling thread's looper, which is the main thread
                // here because this runs inside a click listener.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(context, "缓存已清除", Toast.LENGTH_SHORT).show();
                    }
                }, 1500);

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 联系我们
     * @param alertDialog
     * @param context
     */
    public static void showContactUs(AlertDialog alertDialog, final Context context) {

        // Confirming closes the prompt and opens the dialer with the fixed number filled in.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_title_cont_can_con);
        TextView dialog_title_tv = (TextView) window.findViewById(R.id.dialog_title_tv);
        dialog_title_tv.setText(R.string.dialog_contact_title);
        TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content_tv);
        dialog_content.setText(R.string.dialog_contact_content);
        Button btn_cancel = (Button) window.findViewById(R.id.dialog_cancel_btn);
        Button btn_confirm = (Button) window.findViewById(R.id.dialog_confirm_btn);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                call("000-00000000",context);
            }
        });
    }

    /**
     * 拨号处理
     * @param phone
     * @param context
     */
    private static void call(String phone, Context context) {
        // ACTION_DIAL only fills in the dialer and leaves placing the call to the user, so no call
        // permission is involved.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(dialIntent);

    }

    /**
     * 退出登录
     * @param mac
     * @param sign
     * @param context
     */
    public static void LoginOut(String mac, String sign,Context context) {
        // The logged-out flag is written before the request is sent, so it is set even when the
        // request fails.
        new SaveDataUtil(context).setOutLogin(true);
        String url = "https://www.server.example/api/mobile/LoginOut";
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Mac", mac);
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", sign);
        // Both outcomes reset the User, but only success also calls save(), so after a failure
        // this method does not persist the reset state.
        OkHttpUtil.getDefault(context).doAsync(HttpInfo.Builder().addHeads(map).addParams(stringMap)
                .setUrl(url).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                User.getInstance().reset();
            }
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                HttpResult httpResult = JsonUitl.stringToObject
                        (info.getRetDetail(), HttpResult.class);
                User.getInstance().reset();
                User.getInstance().save();


            }
        });
    }
}
