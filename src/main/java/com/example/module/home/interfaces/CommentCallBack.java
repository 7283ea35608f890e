/*
 * Results of comment list loading: refresh gives a first page, load a further page, plus calls for
 * a load error, a logout dialog and adding a comment.
 */
package com.example.module.home.interfaces;

import com.example.module.home.data.bean.MessageInfoBean;

import java.util.List;

public interface CommentCallBack {
    void refresh(List<MessageInfoBean> list);

    void load(List<MessageInfoBean> list);

    void getDataError(String error);

    void show401LoginOutDlg();

    void addItemComment(int position, String content);
}
