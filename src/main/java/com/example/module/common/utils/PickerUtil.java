/*
 * Shows a dialog listing each element through String.valueOf and reports the tapped index together
 * with the dialog's ListView; the cancel button closes it without a callback.
 */
package com.example.module.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * 底部选择框：列出各项的文字，点选后回调其位置
 */
public class PickerUtil {
    public static void alertBottomWheelOption(Context context, ArrayList<?> list, final OnWheelViewClick click) {
        String[] items = new String[list.size()];
        for (int i = 0; i < items.length; i++) {
            // Null elements are shown as "null"; an empty list gives a dialog with only the cancel
            // button.
            items[i] = String.valueOf(list.get(i));
        }
        // The one-element array lets the listener reach the dialog built after it; it is filled
        // before show, so it is set by the time a tap arrives.
        final AlertDialog[] holder = new AlertDialog[1];
        holder[0] = new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        click.onClick(holder[0].getListView(), which);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        holder[0].show();
    }

    public interface OnWheelViewClick {
        void onClick(android.view.View view, int postion);
    }
}
