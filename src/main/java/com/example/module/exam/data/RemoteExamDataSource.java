/*
 * Fetches one page of exams from the learning portal with an asynchronous POST and reports the
 * outcome through a LoadExamCallback. The user's sign goes in an ASPXAUTH header, and paging and
 * filters go in the form parameters. The reply's Type field picks the branch: "1" yields the
 * parsed ExamInfoBean list, any other Type is passed on with the server's Message, and a failed
 * request or a malformed reply ends in onDataNotAvailable.
 */
package com.example.module.exam.data;

import android.text.TextUtils;

import com.example.module.common.bean.ExamInfoBean;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteExamDataSource implements ExamDataSource {

    /**
     * @param type     试卷类型
     * @param examType may be NULL   类别类型
     * @param keyWord  may be NULL
     */
    @Override
    public void getExamList(int page, int rows, String type, String examType, String keyWord, final LoadExamCallback callback) {
        String url = "https://www.learning-portal.example/api/mobile/GetExamList?";
        Map<String, String> map = new HashMap<>();
        // The sign is joined onto an empty string, so a null sign is sent as the text "null"
        // instead of failing.
        map.put("ASPXAUTH", "" + User.getInstance().getSign());

        Map<String, String> stringMap = new HashMap<>();
        // TypeId goes into the map even when type is null. page and rows become decimal text, so
        // page 2 with rows 10 sends page=2 and pageCount=10.
        stringMap.put("TypeId", type);
        stringMap.put("page", page + "");
        stringMap.put("pageCount", rows + "");
        // Each optional filter is left out entirely when it is null or empty, so the server sees
        // no ExamType or Keyword key at all rather than a blank one.
        if (!TextUtils.isEmpty(examType)) stringMap.put("ExamType", examType);
        if (!TextUtils.isEmpty(keyWord)) stringMap.put("Keyword", keyWord);

        // The request runs asynchronously, so this method returns at once and the callback methods
        // run later.
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).addParams(stringMap).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                try {
                    JSONObject jsonObject = new JSONObject(info.getRetDetail());

                    // optString gives an empty string when Type is missing, so such a reply takes
                    // the fail branch with Type "" instead of throwing.
                    String type = jsonObject.optString("Type");
                    if (type.equals("1")) {
                        // getJSONObject and getJSONArray throw when Data or List is absent; such a
                        // reply, like a body that is not JSON, ends in onDataNotAvailable below.
                        JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                        // The array is turned back into text so JsonUitl can map each element to
                        // an ExamInfoBean.
                        List<ExamInfoBean> examInfoBeanList = JsonUitl.stringToList(jsonArray.toString(), ExamInfoBean.class);
                        callback.onExamLoaded(examInfoBeanList);
                    } else {
                        callback.onExamLoadedFail(type, jsonObject.optString("Message"));
                    }
                } catch (JSONException e) {
                    callback.onDataNotAvailable();
                }

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // A failed request passes no Type or Message to the caller, only the not-available
                // signal.
                callback.onDataNotAvailable();
            }
        });
    }

}
