/*
 * Shows an untitled cancel/confirm prompt on the shared tip layout. A Builder sets the click
 * listener, outside-touch cancelling and the confirm button's visibility, and create() applies
 * them once. The content and cancel texts are set on the dialog afterwards through its setters.
 */
package com.example.module.common.Loading;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.module.common.R;

/**
 * 提示框：内容、取消（tv_no）与确定（tv_yes）按钮，点击交给 Builder 的监听
 */
public class TipDialog extends Dialog {
    private TextView tvContent;
    private TextView tvNo;
    private Builder builder;

    private TipDialog(Builder builder) {
        super(builder.context, R.style.TranslucentDialog);
        setContentView(R.layout.dialog_common_tip);
        // The shared layout's title view is hidden, because this prompt has no title.
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvNo = (TextView) findViewById(R.id.tv_no);
        TextView tvYes = (TextView) findViewById(R.id.tv_yes);
        // Takes a View visibility constant; passing View.GONE leaves only the cancel button.
        tvYes.setVisibility(builder.yesVisible);
        // One listener serves both buttons, so it must branch on the clicked view's id.
        tvNo.setOnClickListener(builder.clickListener);
        tvYes.setOnClickListener(builder.clickListener);
        setCanceledOnTouchOutside(builder.cancelOutside);
        setBuilder(builder);
    }

    public void setBuilder(Builder builder) {
        this.builder = builder;
    }

    /**
     * This text has no Builder counterpart, so set it on the dialog after create().
     */
    public void setStrContent(String content) {
        tvContent.setText(content);
    }

    public void setStrNo(String no) {
        tvNo.setText(no);
    }

    public static class Builder {
        private final Context context;
        private View.OnClickListener clickListener;
        private boolean cancelOutside = true;
        private int yesVisible = View.VISIBLE;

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

        public Builder setYES_STR_VISIBLE(int visibility) {
            this.yesVisible = visibility;
            return this;
        }

        public TipDialog create() {
            return new TipDialog(this);
        }
    }
}
