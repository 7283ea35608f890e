/*
 * Fetches a ranking of the requested type from the training API by asynchronous POST, capped at 30
 * entries, and passes the parsed RankListBean list to the callback.
 */
package com.example.module.me.model;

import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.me.bean.RankListBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteRankListSource implements RankListDataSource {

    @Override
    public void getRankList(String rankType, final LoadRankListCallback callback) {

        String url = "https://www.training.example/api/mobile/GetRankInfoList";
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("RankType", rankType);
        // The entry count is fixed; callers choose only the ranking type.
        stringMap.put("TotalCount", "30");
        OkHttpUtil.Builder().build(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(url)
                                .addHead("ASPXAUTH", User.getInstance().getSign())
                                .addParams(stringMap)
                                .build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // Transport failures and an unparsable list both end in
                        // onDataNotAvailable, so the callback cannot tell them apart.
                        callback.onDataNotAvailable();
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        // No Type check is made: the reply must carry Data.List, and getJSONObject
                        // or getJSONArray throws JSONException when either is missing.
                        JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                        List<RankListBean> rankListBeanList = JsonUitl.stringToList(jsonArray.toString(), RankListBean.class);
                        if (rankListBeanList != null) {
                            callback.onRankListLoaded(rankListBeanList);
                        } else {
                            callback.onDataNotAvailable();
                        }
                    }
                });

    }
}
