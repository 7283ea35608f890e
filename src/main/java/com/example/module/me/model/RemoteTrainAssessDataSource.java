/*
 * Loads the list of training assessments from the training API by asynchronous POST and passes the
 * parsed ExamInfoBean list to the callback.
 */
package com.example.module.me.model;

import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.me.bean.ExamInfoBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  培训考核列表
 */

public class RemoteTrainAssessDataSource implements TrainExamDataSource {
    @Override
    public void getExamList(final LoadExamCallback callback) {
        String url = "https://www.training.example/api/mobile/GetQuestionNaires?";

        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", User.getInstance().getSign() + "");
        // The request carries no form parameters, only the ASPXAUTH header.
        OkHttpUtil.Builder().build(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(url)
                                .addHeads(map)
                                .build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // No detail of the failure is passed on.
                        callback.onExamLoadedError();
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        // The list is read from the top-level QuestionNairesList key without
                        // checking Type. Whatever stringToList returns goes to onExamLoaded
                        // without the null check that the course and rank sources make.
                        JSONArray jsonArray = jsonObject.getJSONArray("QuestionNairesList");
                        List<ExamInfoBean> examInfoBeanList = JsonUitl.stringToList(jsonArray.toString(), ExamInfoBean.class);
                        callback.onExamLoaded(examInfoBeanList);
                    }
                });

    }
}
