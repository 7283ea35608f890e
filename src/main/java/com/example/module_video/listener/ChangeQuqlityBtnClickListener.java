/*
 * Called by VideoControlView with the OnlineUrlBean chosen in its quality menu.
 */
package com.example.module_video.listener;

import com.example.module_video.bean.OnlineUrlBean;

/**
 * 切换清晰度
 */
public interface ChangeQuqlityBtnClickListener {
    void onChangeQualityClick(OnlineUrlBean onlineUrlBean);
}
