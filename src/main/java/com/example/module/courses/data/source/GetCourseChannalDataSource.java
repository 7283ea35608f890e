/*
 * Fetches the course channel list from the academy API with one asynchronous POST and reports the
 * result through the caller's callback. The request body always carries ParentId "0" and an empty
 * ParentCode, and the ASPXAUTH header carries the current user's sign. A response counts as
 * success only when its Type field is 1; the channels are then read from Data.List and parsed into
 * CourseChannelBean objects. Any other Type, and any transport failure, are passed to getDataError
 * as text.
 */
package com.example.module.courses.data.source;

import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.courses.data.GetCourseChannalSource;
import com.example.module.courses.data.bean.CourseChannelBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCourseChannalDataSource implements GetCourseChannalSource {
    @Override
    public void getCourseChannalList(final GetCourseChannalCallBack callBack) {
        String url = "https://www.academy.example/api/mobile/GetChannelInfoList";
        Map<String, String> params = new HashMap<>();
        params.put("ParentId", "0");
        params.put("ParentCode", "");

        Map<String, String> heads = new HashMap<>();
        // String concatenation turns a null sign into the text "null", so the header is always
        // present.
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());

        // The call returns at once; one of the two callback methods below later reports the
        // result.
        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(url).addHeads(heads).addParams(params).build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                // optInt yields 0 when Type is missing or not numeric, so such a
                                // body takes the error branch; optString likewise yields an empty
                                // message when Message is absent.
                                int type = jsonObject.optInt("Type");
                                if (type == 1) {
                                    // getJSONObject and getJSONArray throw if Data or List is
                                    // missing; the exception leaves onSuccess and neither callback
                                    // method is called from here.
                                    JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                                    List<CourseChannelBean> channelBeans = JsonUitl.stringToList(jsonArray.toString(), CourseChannelBean.class);
                                    // Only a null parse result becomes the "暂无数据" error; a
                                    // non-null list, even an empty one, goes to getDataSuccess.
                                    if (channelBeans == null) {
                                        callBack.getDataError("暂无数据");
                                    } else {
                                        callBack.getDataSuccess(channelBeans);
                                    }
                                } else {
                                    callBack.getDataError(jsonObject.optString("Message"));
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                // The whole HttpInfo description becomes the error text, not a
                                // server message.
                                callBack.getDataError(info.toString());
                            }
                        }
                );

    }
}
