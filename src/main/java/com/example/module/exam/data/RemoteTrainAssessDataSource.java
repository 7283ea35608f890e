/*
 * Fetches the assessment list for one training class from the learning portal and reports it
 * through a LoadExamCallback. The call is an asynchronous POST with the user's sign in an ASPXAUTH
 * header and the class Id as its only form parameter. A reply with Type "1" yields ExamInfoBean
 * items from Data.List through onExamLoaded. Any other Type goes to onExamLoadedFail with the
 * server's Message, and a failed request ends in onExamLoadedError.
 */
package com.example.module.exam.data;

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

public class RemoteTrainAssessDataSource implements TrainExamDataSource {

    @Override
    public void getExamList(String id, final LoadExamCallback callback) {
        String url = "https://www.learning-portal.example/api/mobile/GetClassAssessList?";
        Map<String, String> map = new HashMap<>();
        // A null sign becomes the text "null" through the string join.
        map.put("ASPXAUTH", "" + User.getInstance().getSign());

        Map<String, String> stringMap = new HashMap<>();
        // Id is the only form parameter, and no paging parameters are sent.
        stringMap.put("Id", id);


        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).addParams(stringMap).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                try {
                    JSONObject jsonObject = new JSONObject(info.getRetDetail());

                    // A missing Type reads as an empty string and so takes the fail branch.
                    String type = jsonObject.optString("Type");
                    if (type.equals("1")) {
                        // Throws when Data or List is absent; such a reply ends in onExamLoadedError
                        // below.
                        JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                        // JsonUitl maps each element of the array's text form to an ExamInfoBean.
                        List<ExamInfoBean> examInfoBeanList = JsonUitl.stringToList(jsonArray.toString(), ExamInfoBean.class);
                        callback.onExamLoaded(examInfoBeanList);
                    } else {
                        callback.onExamLoadedFail(type, jsonObject.optString("Message"));
                    }
                } catch (JSONException e) {
                    // Data or List missing, or a body that is not JSON
                    callback.onExamLoadedError();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // Unlike the fail branch, this path passes no Type or Message to the caller.
                callback.onExamLoadedError();
            }
        });
    }
}
