/*
 * Builds the main tabs' fragments by class name through reflection, so this module needs no
 * compile-time link to the feature modules. The singleton holds nothing but the fixed class list.
 * Each getAllFragment call creates new fragments and skips any class that fails to load, and
 * exitApp closes every activity that ActivityManager tracks.
 */
package com.example.module.common.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.example.module.common.utils.ActivityManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 主页四个标签的页面。各模块的页面按类名加载：IViewDelegate 的实现类由 getFragment 给出页面，
 * BaseFragment 子类由其静态 newInstance() 给出。还没编进来的模块，其标签为空。
 */
public class ViewManager {
    /**
     * Array order sets the map keys, so reordering the entries changes which tab each page lands
     * on.
     */
    private static final String[] TAB_CLASSES = {
            "com.example.module.home.HomeFragment",
            "com.example.module.courses.StudyFragment",
            "com.example.module.trainclass.TrainclassViewDelegate",
            "com.example.module.me.MeFragment",
    };
    private static ViewManager instance;

    private ViewManager() {
    }

    public static synchronized ViewManager getInstance() {
        if (instance == null) {
            instance = new ViewManager();
        }
        return instance;
    }

    /** 每次新建，键 0..3：首页、课程、培训、我的 */
    public Map<Integer, BaseFragment> getAllFragment() {
        Map<Integer, BaseFragment> fragments = new HashMap<>();
        for (int i = 0; i < TAB_CLASSES.length; i++) {
            BaseFragment fragment = create(TAB_CLASSES[i]);
            if (fragment != null) {
                fragments.put(i, fragment);
            }
        }
        return fragments;
    }

    /**
     * A delegate class receives its own class name in getFragment. Any other class needs a public
     * static no-argument newInstance that returns a BaseFragment; a reflection failure logs and
     * yields null.
     */
    private static BaseFragment create(String className) {
        try {
            Class<?> cls = Class.forName(className);
            if (IViewDelegate.class.isAssignableFrom(cls)) {
                return ((IViewDelegate) cls.newInstance()).getFragment(className);
            }
            return (BaseFragment) cls.getMethod("newInstance").invoke(null);
        } catch (ReflectiveOperationException e) {
            Log.e("ViewManager", "页面未加载：" + className, e);
            return null;
        }
    }

    /** 关闭所有页面，退出应用 */
    public void exitApp(Context context) {
        ActivityManager.getActivityManager().finishAllActivity();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
