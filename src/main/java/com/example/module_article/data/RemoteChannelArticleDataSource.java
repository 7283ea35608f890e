/*
 * Fetches the article channels by posting an empty ParentId, with an ASPXAUTH header taken from
 * the current user's sign. A reply with Type "1" has its Data.List array turned into
 * ArticleChannelBean objects. Any other Type is passed on together with the server's Message text,
 * and a failed request reaches the callback's error method.
 */
package com.example.module_article.data;

import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module_article.Constants;
import com.example.module_article.bean.ArticleChannelBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteChannelArticleDataSource implements ChannelArticleDataSource {
    @Override
    public void getChannelList(final ChannelArticleCallBack callBack) {
        String url = Constants.GET_ARTICLE_CHANNEL_LIST;
        Map<String, String> stringMap = new HashMap<>();
        // ParentId is always sent, as an empty string.
        stringMap.put("ParentId", "");

        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder()
                .build(this).doPostAsync(HttpInfo.Builder()
                .setUrl(url)
                .addHeads(map)
                .addParams(stringMap)
                .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {

                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                String Type = jsonObject.optString("Type");
                // Success requires Type "1"; every other Type is a failure.
                if ("1".equals(Type)) {
                    JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                    List<ArticleChannelBean> articleChannelBeans = JsonUitl.stringToList(jsonArray.toString(), ArticleChannelBean.class);
                    callBack.onGetChannelSuccess(articleChannelBeans);

                } else {
                    // optString returns an empty string when Message is missing, so the failure
                    // callback gets "" rather than null for an absent message.
                    callBack.onGetChannelFailure(Type, jsonObject.optString("Message"));
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // This path passes neither a code nor a message, unlike the server-failure branch
                // above.
                callBack.onGetChannelError();
            }

        });
    }
}
