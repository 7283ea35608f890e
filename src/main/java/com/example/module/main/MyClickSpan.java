package com.example.module.main;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/*
 * 可点击的文字（隐私政策等链接），点击交给传入的监听
 */
public class MyClickSpan extends ClickableSpan {
    private View.OnClickListener listener;

    public MyClickSpan(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Keeps the parent class's link styling, such as colour, and then removes only the
        // underline.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
