// Stand-in for the LoadingDialog library (com.xiasuhuei321.loadingdialog), which can't be had here: a
// plain Dialog with a spinner and a line of text. loadSuccess shows 加载成功 and closes after a moment.
package com.xiasuhuei321.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView textView;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context);
        textView = new TextView(context);
        textView.setPadding(0, pad / 2, 0, 0);
        layout.addView(progressBar);
        layout.addView(textView);
        setContentView(layout);
    }

    public LoadingDialog setLoadingText(String text) {
        textView.setText(text);
        return this;
    }

    /** With true, the back key doesn't close the dialog. */
    public LoadingDialog setInterceptBack(boolean intercept) {
        setCancelable(!intercept);
        return this;
    }

    public void loadSuccess() {
        progressBar.setVisibility(View.GONE);
        textView.setText("加载成功");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                close();
            }
        }, 800);
    }

    public void close() {
        if (isShowing()) dismiss();
    }
}
