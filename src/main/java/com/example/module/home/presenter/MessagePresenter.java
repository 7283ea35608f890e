/*
 * Requests one page of message-center entries over asynchronous HTTP POST, filtered by keyword,
 * and hands the parsed MessageContentBean list to a MessageCallBack. The user's sign goes in an
 * ASPXAUTH header, and the response's Data.List array is converted in one step. The fresh flag
 * chooses between the callback's refresh and load. Both success and failure bodies are logged at
 * error level under the getMessageList tag.
 */
package com.example.module.home.presenter;

import android.content.Context;
import android.util.Log;

import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.home.data.bean.MessageContentBean;
import com.example.module.home.interfaces.MessageCallBack;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessagePresenter {
    private MessageCallBack messageCallBack;
    private Context mContext;

    public MessagePresenter(Context context, MessageCallBack messageCallBack) {
        this.messageCallBack = messageCallBack;
        this.mContext = context;
    }

    /**
     * Unlike the comment list, page size comes from the caller as text in rows, and no sort order
     * is sent.
     */
    public void getMessageList(String keyword, int page, String rows, boolean fresh) {
        String url = "https://www.safety-academy.example/api/mobile/GetMessageCenter?";
        Map<String, String> head = new HashMap<>();
        head.put("ASPXAUTH", "" + User.getInstance().getSign());

        Map<String, String> params = new HashMap<>();
        params.put("Keyword", keyword);
        params.put("Page", page + "");
        params.put("Rows", rows);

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
                        Log.e("getMessageList", info.getRetDetail());
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        // A body lacking Data or List throws JSONException here, so neither
                        // refresh nor load runs for it.
                        JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                        List<MessageContentBean> messageContentBeanList = JsonUitl.stringToList(jsonArray.toString(),MessageContentBean.class);
                        if (fresh) {
                            messageCallBack.refresh(messageContentBeanList);
                        } else {
                            messageCallBack.load(messageContentBeanList);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        Log.e("getMessageList", info.getRetDetail());
                        // The failure detail is logged first and then passed unchanged to the
                        // callback.
                        messageCallBack.getDataError(info.getRetDetail());
                    }
                });
    }


}
