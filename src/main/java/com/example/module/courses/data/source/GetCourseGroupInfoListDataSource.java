/*
 * Requests one page of course groups from the academy API by an asynchronous POST and hands the
 * parsed list or an error string to the caller's callback. The page number and page size go into
 * the body as decimal strings, and the user's sign goes into the ASPXAUTH header. A body whose
 * Type is 1 is treated as success and its Data field is read directly as an array of
 * CourseGroupInfo; any other Type yields the server's Message, and transport failures yield the
 * HttpInfo text.
 */
package com.example.module.courses.data.source;

import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.courses.data.GetCourseGroupInfoListSource;
import com.example.module.courses.data.bean.CourseGroupInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCourseGroupInfoListDataSource implements GetCourseGroupInfoListSource {
    @Override
    public void getCourseGroupinfoList(int page, int rows, final GetCourseGroupInfoListCallBack callBack) {
        String url = "https://www.academy.example/api/mobile/GetCourseGroupInfoList";
        Map<String, String> params = new HashMap<>();
        // Page and rows are sent unchecked, so zero or negative values reach the server as typed,
        // for example page 0 becomes "0".
        params.put("Page", "" + page);
        params.put("Rows", "" + rows);

        Map<String, String> heads = new HashMap<>();
        // A null sign is sent as the literal text "null" because of the string concatenation.
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());

        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(url).addHeads(heads).addParams(params).build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {

                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                // A missing or non-numeric Type reads as 0 and so is reported as
                                // an error with the Message text, or an empty string if that is
                                // absent too.
                                int type = jsonObject.optInt("Type");
                                if (type == 1) {
                                    // Unlike the channel request, Data here is itself the array,
                                    // not an object holding a List; a missing Data array throws
                                    // out of onSuccess without calling the callback.
                                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                    List<CourseGroupInfo> courseGroupInfoList = JsonUitl.stringToList(jsonArray.toString(), CourseGroupInfo.class);
                                    // An empty but non-null list is passed on as success; only
                                    // null maps to "暂无数据".
                                    if (courseGroupInfoList == null) {
                                        callBack.getDataError("暂无数据");
                                    } else {
                                        callBack.getDataSuccess(courseGroupInfoList);
                                    }
                                } else {
                                    callBack.getDataError(jsonObject.optString("Message"));
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {

                                callBack.getDataError(info.toString());
                            }
                        }
                );

    }
}
