/*
 * Loads the exam categories under a given parent from the learning portal with an asynchronous
 * POST and reports them through an ExamTypeCallback. No auth header is sent, and ParentId is the
 * only form parameter. A reply with Type "1" gives a parsed ExamTypeBean list through
 * onExamSuccess, and other Types go to onExamFailure with the server's Message. Malformed replies
 * and failed requests both go to onExamError.
 */
package com.example.module.exam.data;

import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.exam.bean.ExamTypeBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteExamTypeDataSource implements ExamTypeDataSource {


    @Override
    public void getExamTypeList(String parentId, final ExamTypeCallback callback) {

        final String url = "https://www.learning-portal.example/api/mobile/GetExamType?";
        Map<String, String> map = new HashMap<String, String>();
        // parentId is sent as it is given, null included; no default parent is filled in.
        map.put("ParentId", parentId);

        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addParams(map).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                String result = info.getRetDetail();
                try {
                    JSONObject obj = new JSONObject(result);

                    // optString reads a missing Type as "", which then takes the refusal branch.
                    String type = obj.optString("Type");
                    // Only Type "1" carries Data.List. Every other Type, "401" included, is a refusal
                    // passed on with the server's Message.
                    if (!"1".equals(type)) {
                        callback.onExamFailure(type, obj.optString("Message"));
                        // Returning here keeps the Data parsing below from running for a refusal.
                        return;

                    }

                    // Data and List must both be present. A reply without them, like a body that is
                    // not JSON, ends in onExamError below.
                    JSONArray array = obj.getJSONObject("Data").getJSONArray("List");
                    // Each element of List is mapped to an ExamTypeBean by JsonUitl, working from
                    // the array's text form.
                    List<ExamTypeBean> lists = JsonUitl.stringToList(array.toString(), ExamTypeBean.class);
                    callback.onExamSuccess(lists);
                } catch (JSONException e) {
                    callback.onExamError();
                }

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // A failed request reports the same onExamError as a malformed body, so the caller
                // cannot tell the two apart.
                callback.onExamError();

            }
        });
    }
}
