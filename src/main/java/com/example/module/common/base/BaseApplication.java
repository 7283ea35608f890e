/*
 * Stores the running Application in a static for global access and initialises ARouter and xUtils
 * once, when the process starts.
 */
package com.example.module.common.base;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

import org.xutils.x;

public class BaseApplication extends Application {
    private static BaseApplication ins;

    public static BaseApplication getIns() {
        return ins;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ins = this;
        ARouter.init(this);
        x.Ext.init(this);
    }
}
