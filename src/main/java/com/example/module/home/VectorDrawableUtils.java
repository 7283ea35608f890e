/*
 * Loads a drawable resource through AppCompatResources, so vector drawables inflate the same way
 * as bitmaps on older Android versions.
 */
package com.example.module.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.content.res.AppCompatResources;

/**
 * 取图片（矢量图或位图）
 */
public class VectorDrawableUtils {

    public static Drawable getDrawable(Context context, @DrawableRes int drawableResId) {
        return AppCompatResources.getDrawable(context, drawableResId);
    }
}
