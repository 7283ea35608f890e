/*
 * Lazily created singleton that records pushed activities through weak references so that
 * finishAllActivity can close every one still alive, for example when the app exits.
 */
package com.example.module.common.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的页面，退出应用时一并关闭
 */
public class ActivityManager {
    private static ActivityManager instance;
    /**
     * Weak references keep an entry from holding an activity in memory; entries whose activity was
     * collected stay in the list until finishAllActivity clears it.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static synchronized ActivityManager getActivityManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    /**
     * Skips activities that were already collected or are finishing, then empties the list.
     */
    public void finishAllActivity() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
