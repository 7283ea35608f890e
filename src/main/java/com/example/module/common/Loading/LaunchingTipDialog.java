/*
 * Builds a titled, two-button prompt on the shared tip layout. A Builder collects the title, the
 * button texts, one click listener and the cancel flags, and create() hands them to the private
 * constructor, which applies them once. Both buttons share one listener, so it must tell them
 * apart by view id. The content view and the no button are exposed so callers can fill or restyle
 * them after creation.
 */
package com.example.module.common.Loading;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.module.common.R;

/**
 * 启动页的提示框：标题、内容、同意（tv_yes）与不同意（tv_no），点击交给 Builder 的监听
 */
public class LaunchingTipDialog extends Dialog {
    private final TextView tvContent;
    private final TextView tvNo;

    private LaunchingTipDialog(Builder builder) {
        super(builder.context, R.style.TranslucentDialog);
        setContentView(R.layout.dialog_common_tip);
        ((TextView) findViewById(R.id.tv_title)).setText(builder.title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvNo = (TextView) findViewById(R.id.tv_no);
        TextView tvYes = (TextView) findViewById(R.id.tv_yes);
        // A button text left null keeps whatever text the layout defines.
        if (builder.yes != null) {
            tvYes.setText(builder.yes);
        }
        if (builder.no != null) {
            tvNo.setText(builder.no);
        }
        // The same listener goes on both buttons; if none was set, taps do nothing.
        tvYes.setOnClickListener(builder.clickListener);
        tvNo.setOnClickListener(builder.clickListener);
        // Both flags default to true in the Builder, so the dialog closes on an outside touch and
        // on back unless the caller turns that off.
        setCanceledOnTouchOutside(builder.cancelOutside);
        setCancelable(builder.cancelable);
    }

    public TextView getTv_no() {
        return tvNo;
    }

    /**
     * The content has no Builder setter; callers set its text through this view.
     */
    public TextView getTv_content() {
        return tvContent;
    }

    public static class Builder {
        private final Context context;
        private View.OnClickListener clickListener;
        private boolean cancelOutside = true;
        private boolean cancelable = true;
        private String title;
        private String yes;
        private String no;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setStrTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setStrYes(String yes) {
            this.yes = yes;
            return this;
        }

        public Builder setStrNo(String no) {
            this.no = no;
            return this;
        }

        public LaunchingTipDialog create() {
            return new LaunchingTipDialog(this);
        }
    }
}
