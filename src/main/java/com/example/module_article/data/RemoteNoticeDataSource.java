/*
 * Serves both the notice list and the training-type list, each as one asynchronous POST that
 * carries the current user's sign in the ASPXAUTH header. Notices are requested 10 per page
 * through addParams. Training types send a Type and an optional Page through addParamsJson. Both
 * replies are read the same way: Type "1" means success, and the named array under Data is mapped
 * with JsonUitl. Any other Type goes to the failure callback as the code, and a failed request
 * reaches the error callback.
 */
package com.example.module_article.data;

import android.text.TextUtils;

import com.example.module.common.bean.TrainClassType;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module_article.Constants;
import com.example.module_article.bean.NoticeInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteNoticeDataSource implements NoticeDataSource {
    @Override
    public void getNoticeList(int page, final NoticeCallBack callBack) {
        String url = Constants.GET_NOTICE_LIST;
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Page", "" + page);
        // Rows fixes the page size at 10; the presenter's start asks for page 1.
        stringMap.put("Rows", "10");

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
                // Every Type other than "1" (such as "401") is reported as failure, passed on as
                // the code; only "1" is read as a list.
                if (!"1".equals(Type)) {
                    callBack.onNoticeFailure(Type);
                } else {
                    // getJSONObject and getJSONArray throw if Data or List is absent, so a Type
                    // "1" reply must carry both.
                    JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                    List<NoticeInfo> noticeInfoList = JsonUitl.stringToList(jsonArray.toString(),
                            NoticeInfo.class);
                    callBack.onGetNoticeSuccess(noticeInfoList);

                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // The presenter turns this into showNoticeListError with an empty code.
                callBack.onNoticeError();
            }

        });
    }

    @Override
    public void getTrainingTypeList(String type, String Page, final GetTrainingTypeListCallBack callBack) {
        String url = Constants.TRAIN_TYPE_LIST;
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Type", type);
        // An empty or null Page leaves the key out entirely; for example, Page "" sends only Type,
        // while "2" sends both Type and Page.
        if (!TextUtils.isEmpty(Page)) {
            stringMap.put("Page", "" + Page);
        }
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder()
                .build(this).doPostAsync(HttpInfo.Builder()
                .setUrl(url)
                .addHeads(map)
                .addParamsJson(stringMap)
                .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {

                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                String Type = jsonObject.optString("Type");
                // The same rule as for notices applies: only Type "1" is parsed, and any other
                // value, such as "401", is passed on unchanged as the error code.
                if (!"1".equals(Type)) {
                    callBack.onTrainingTypeListFailure(Type);
                } else {
                    // The list sits under Data.TrainClassList here, not Data.List.
                    JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("TrainClassList");
                    List<TrainClassType> trainClassTypes = JsonUitl.stringToList(jsonArray.toString(),
                            TrainClassType.class);
                    callBack.onGetTrainingTypeListSuccess(trainClassTypes);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // The presenter turns this into showTrainingListError with an empty code.
                callBack.onTrainingTypeListError();
            }

        });
    }
}
