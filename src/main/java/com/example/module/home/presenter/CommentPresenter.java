/*
 * Fetches pages of discussion comments and posts new replies over asynchronous HTTP POST, and
 * reports results through a CommentCallBack. Both requests put the user's sign from the shared
 * User instance in an ASPXAUTH header. getCommentList turns the response's Data.List array into
 * MessageInfoBean objects and attaches each entry's nested List as that bean's child messages.
 * addDiscuss checks the server's result type before asking the callback to insert the new comment.
 */
package com.example.module.home.presenter;

import android.content.Context;

import com.example.module.common.bean.HttpResult;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.utils.ToastUtils;
import com.example.module.home.data.bean.MessageInfoBean;
import com.example.module.home.interfaces.CommentCallBack;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentPresenter {
    private CommentCallBack commentCallBack;
    private Context mContext;

    public CommentPresenter(Context context, CommentCallBack commentCallBack) {
        this.commentCallBack = commentCallBack;
        this.mContext = context;
    }

    /**
     * page is sent as text, and fresh decides whether the parsed page goes to the callback's
     * refresh or load method.
     */
    public void getCommentList(int page,boolean fresh) {
        String url = "https://www.safety-academy.example/api/mobile/DiscussList?";
        Map<String, String> head = new HashMap<>();
        head.put("ASPXAUTH", "" + User.getInstance().getSign());

        Map<String, String> params = new HashMap<>();
        params.put("Page", page + "");
        // Page size is fixed at 10 rows, sorted descending.
        params.put("Rows", "10");
        params.put("Order", "desc");

        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(HttpInfo.Builder()
                        .setUrl(url)
                        .addHeads(head)
                        .addParams(params)
                        .build(),
                new Callback() {

                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        // A body without Data or List makes getJSONObject or getJSONArray throw
                        // JSONException, so neither refresh nor load is reached for it.
                        JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                        List<MessageInfoBean> messageInfos = JsonUitl.stringToList(jsonArray.toString(), MessageInfoBean.class);
                        // The raw array and the converted list are walked in step, so bean i must
                        // come from element i. For example, a page of 3 comments gives 3 beans,
                        // and each gets the nested array at the same index.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONArray jsonArrayChild = jsonArray.getJSONObject(i).getJSONArray("List");
                            List<MessageInfoBean> messageInfosChild = JsonUitl.stringToList(jsonArrayChild.toString(), MessageInfoBean.class);
                            messageInfos.get(i).setGetChildMsgList(messageInfosChild);
                        }
                        if (fresh) {
                            commentCallBack.refresh(messageInfos);
                        } else {
                            commentCallBack.load(messageInfos);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // The raw failure detail goes to the callback unchanged.
                        commentCallBack.getDataError(info.getRetDetail());
                    }
                });
    }


    public void addDiscuss(int id, final String content, final int position) {
        String url = "https://www.safety-academy.example/api/mobile/AddDiscuss?";
        Map<String, String> hashMap = new HashMap<>();
        // The same id fills both mainId and ParentId.
        hashMap.put("mainId", id + "");
        hashMap.put("ParentId", id+"");
        hashMap.put("Content", content);
        Map<String, String> head = new HashMap<>();
        head.put("ASPXAUTH", "" + User.getInstance().getSign());

        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder()
                        .addParams(hashMap)
                        .addHeads(head)
                        .setUrl(url)
                        .setRequestType(HttpInfo.POST)
                        .build(),
                new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // Transport failures only show a toast; the callback is not told.
                        String result = info.getRetDetail();
                        ToastUtils.showShortToast(result);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        HttpResult httpResult = JsonUitl.stringToObject(result, HttpResult.class);
                        // The early return keeps the 401 case from also reaching the toast below.
                        if (401 == httpResult.getType()) {
                            //登录失效,退出登录
                            commentCallBack.show401LoginOutDlg();
                            return;
                        }
                        if (httpResult.getType() == 1) {
                            // Type 1 means success, and the view inserts the locally typed content
                            // at the caller's position; nothing from the response body is used for
                            // it.
                            commentCallBack.addItemComment(position, content);
                        } else {
                            // Any type other than 401 or 1 shows the server's message as a short
                            // toast.
                            ToastUtils.showShortToast(httpResult.getMessage());
                        }
                    }
                });

    }
}
