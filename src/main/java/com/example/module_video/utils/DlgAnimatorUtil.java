/*
 * Plays a pop-in animation on a view over the given number of milliseconds: it scales both axes
 * from 0.6 to 1 while fading alpha from 0 to 1.
 */
package com.example.module_video.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 弹窗出现的动画：由小放大并淡入
 */
public class DlgAnimatorUtil {
    public static void showDialogAnimator(int duration, View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.6f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.6f, 1f),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
        // The one duration applies to all three animators, so the scale and fade end together.
        set.setDuration(duration);
        set.start();
    }
}
