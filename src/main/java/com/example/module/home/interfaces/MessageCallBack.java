/*
 * Results of message list loading: refresh passes a first page, load a later page, getDataError a
 * failure text.
 */
package com.example.module.home.interfaces;

import com.example.module.home.data.bean.MessageContentBean;

import java.util.List;

public interface MessageCallBack {
    void refresh(List<MessageContentBean> list);

    void load(List<MessageContentBean> list);

    void getDataError(String error);
}
