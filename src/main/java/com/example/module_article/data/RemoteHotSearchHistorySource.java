/*
 * Loads the hot search history, posting no parameters and only the ASPXAUTH header built from the
 * user's sign. Unlike the other remote sources, it acts on Type itself rather than passing it on.
 * A Type of "401" asks the callback to log in again, and "1" converts Data.ListData into
 * HotSearchHistory objects. Any other Type is reported exactly like a failed request.
 */
package com.example.module_article.data;

import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module_article.Constants;
import com.example.module_article.bean.HotSearchHistory;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteHotSearchHistorySource implements HotSearchHistorySource {

    @Override
    public void getHotSearchHistory(final HotSearchHistoryCallback callback) {
        String url = Constants.GET_HOT_SEARCH_HISTORY;

        Map<String, String> aspxaMap = new HashMap<String, String>();
        aspxaMap.put("ASPXAUTH", "" + User.getInstance().getSign());


        OkHttpUtil.Builder()
                .build(this).doPostAsync(HttpInfo.Builder()
                .setUrl(url)
                .addHeads(aspxaMap)
                .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject obj = new JSONObject(info.getRetDetail());
                String type = obj.optString("Type");
                // "401" gets its own callback, so only that code triggers reLogin; for example,
                // Type "0" goes to the error method instead.
                if ("401".equals(type)) {
                    callback.reLogin();
                } else if ("1".equals(type)) {
                    // The array key here is ListData, not List as in the other endpoints.
                    JSONArray array = obj.optJSONObject("Data").optJSONArray("ListData");
                    List<HotSearchHistory> list = JsonUitl.stringToList(array.toString(), HotSearchHistory.class);
                    callback.onGetHotSearchHistorySuccess(list);
                } else {
                    callback.onGetHotSearchHistoryError();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                callback.onGetHotSearchHistoryError();
            }

        });
    }
}
