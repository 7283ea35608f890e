/*
 * Fetches one page of articles for a category by posting the category id, the code, the page
 * number and a fixed page size of 10, with the user's sign sent as the ASPXAUTH header. The reply
 * is JSON whose Type field decides the outcome. For Type "1", the Data.List array is converted by
 * JsonUitl into ArticleInfo objects. The callback's three methods separate parsed success, a
 * server-side refusal and a failed request.
 */
package com.example.module_article.data;

import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module_article.Constants;
import com.example.module_article.bean.ArticleInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteArticleDataSource implements ArticleDataSource {
    @Override
    public void getArticleList(String CategoryId, String CategoryCode, int page, final ArticleCallBack callBack) {
        String url = Constants.GET_ARTICLE_LIST;
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("CategoryId", CategoryId);
        stringMap.put("CategoryCode", CategoryCode);
        stringMap.put("Page", "" + page);
        // Rows fixes the page size at 10; callers only vary Page.
        stringMap.put("Rows", "10");

        Map<String, String> map = new HashMap<>();
        // The sign is read from the User singleton on every call, so a new login takes effect with
        // the next request.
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
                // Every Type other than "1" (such as "401") counts as failure, passed on as the
                // code; only "1" is parsed as a list.
                if (!"1".equals(Type)) {
                    callBack.onArticleFailure(Type);
                } else {
                    // Unlike optString, getJSONObject and getJSONArray throw when Data or List is
                    // absent, so a Type "1" reply must carry both.
                    JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                    List<ArticleInfo> articleInfoList = JsonUitl.stringToList(jsonArray.toString(),
                            ArticleInfo.class);
                    callBack.onGetArticleSuccess(articleInfoList);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // Transport failures carry no code, which is why the error method takes no
                // arguments.
                callBack.onArticleError();
            }

        });
    }
}
