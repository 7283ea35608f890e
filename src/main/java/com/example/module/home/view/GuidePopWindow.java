/*
 * Shows a full-screen overlay popup whose button stores GUIDE=true through SPUtils and then closes
 * it. The popup and its inflated view are built once in the constructor, so show can be called
 * later with any view in the target window as anchor.
 */
package com.example.module.home.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.example.module.common.utils.SPUtils;
import com.example.module.home.R;

public class GuidePopWindow {
    private Context context;
    private PopupWindow popupWindow;
    private Button guideBtn;
    private View mView;

    public GuidePopWindow(Context contetx) {
        this.context = contetx;
        createPopupWindow();
    }

    private void createPopupWindow() {
        popupWindow = new PopupWindow(context);
        mView = LayoutInflater.from(context).inflate(R.layout.layout_popwindow, null);
        RelativeLayout guideBgView = (RelativeLayout) mView.findViewById(R.id.guideBg);
        guideBtn = (Button) mView.findViewById(R.id.guideBtn);
        // Alpha runs from 0 to 255, so 1 makes the layout's background almost fully see-through.
        guideBgView.getBackground().setAlpha(1);

        popupWindow.setContentView(mView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A touch outside the popup does not dismiss it, and focusable lets it take key input.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        // With clipping off, the full-screen popup can extend past the screen's bounds.
        popupWindow.setClippingEnabled(false);

        guideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPUtils.put(context,"GUIDE",true);
                popupWindow.dismiss();
            }
        });

    }

    public void show(View view) {
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
}
