/*
 * Shows a small popup menu with two entries, scan and face, that both check the login state held
 * by the User singleton and route to the login screen when nobody is logged in. For a logged-in
 * user the face entry hands off to whatever OnFaceClickListener the owner registered. The scan
 * entry asks for the camera permission and, once it is granted, opens the scanner route for a
 * result. The constructor builds the whole content view, so a listener can be set at any time
 * before a tap.
 */
package com.example.module.common.widget;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.module.common.R;
import com.example.module.common.adapter.HomeMenuPopAdapter;
import com.example.module.common.bean.User;
import com.example.module.common.utils.DensityUtil;
import com.example.module.common.utils.ToastUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class HomeMenuPop extends PopupWindow {
    private Activity mContext;
    private LayoutInflater inflater;
    private HomeMenuPopAdapter adapter;
    private TextView popScanTv,popFaceTv;
    /**
     * Request code under which the scanner screen is started from the hosting activity, so its
     * result comes back to that activity tagged with this code.
     */
    private final int REQUEST_SCAN_CODE=100;
    private OnFaceClickListener onFaceClickListener;
    /**
     * An Activity is kept rather than a plain Context because the scan flow needs it both to
     * request the permission and to start a screen for a result.
     */
    public HomeMenuPop(Activity mContext) {
        super(mContext);

        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        setFocusable(true);
        setOutsideTouchable(true);
        // Both sizes are given in dp and converted to pixels for the current screen density before
        // being applied.
        setWidth(DensityUtil.dip2px(mContext,120)); //设置弹窗宽度
        setHeight(DensityUtil.dip2px(mContext, 90));//设置弹窗高度
        initView();
    }

    public void setOnFaceClickListener(OnFaceClickListener onFaceClickListener) {
        this.onFaceClickListener = onFaceClickListener;
    }

    private void initView() {
        View view = inflater.inflate(R.layout.homemenu_window_layout, null);
        setContentView(view);
        //需要设置一下此参数，点击外边可消失
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        //设置弹窗背景透明
        setBackgroundDrawable(dw);
        popScanTv= (TextView) view.findViewById(R.id.popScanTv);
        popFaceTv= (TextView) view.findViewById(R.id.popFaceTv);
        // Both entries share the same login gate: a logged-out tap always goes to the login route
        // and never reaches the listener or the permission request.
        popFaceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (User.getInstance().isLogin()){
                    // With no listener registered, a logged-in tap does nothing.
                    if (onFaceClickListener!=null){
                        onFaceClickListener.onFaceClick();
                    }
                }else {
                    ARouter.getInstance().build("/main/LoginActivity")
                            .navigation();
                }
            }
        });
        popScanTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (User.getInstance().isLogin()){
                    XXPermissions.with(mContext)
                            // 申请单个权限
                            .permission(Manifest.permission.CAMERA)
                            .request(new OnPermissionCallback() {

                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    ARouter.getInstance().build("/scan/ScsnnerQrActivity")
                                            .navigation(mContext,REQUEST_SCAN_CODE);
                                }
                                // A denial only shows a long toast; the scanner is not opened.
                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                     ToastUtils.showLongToast("你已拒绝相机权限，无法使用扫一扫功能，如需开启，请前往手机设置界面打开相机权限");
                                }
                            });

                }else {
                    ARouter.getInstance().build("/main/LoginActivity")
                            .navigation();
                }
            }
        });
    }
    public interface OnFaceClickListener{
        void onFaceClick();
    }
}
