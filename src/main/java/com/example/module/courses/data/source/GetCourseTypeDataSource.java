/*
 * Loads the list of course play types from the academy API by an asynchronous POST and passes it
 * to the callback. The request has no body parameters, only the ASPXAUTH header built from the
 * current user's sign. The response is parsed into HttpResult to check Type, and when Type is 1
 * the Data array is parsed into CoursePlayType objects; otherwise the server Message goes to
 * getDataError, and transport failures pass the HttpInfo text.
 */
package com.example.module.courses.data.source;

import com.example.module.common.bean.CoursePlayType;
import com.example.module.common.bean.HttpResult;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.courses.data.GetCourseTypeSource;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCourseTypeDataSource implements GetCourseTypeSource {
    @Override
    public void getCourseType(GetCourseTypeCallBack callBack) {
        String url = "https://www.academy.example/api/mobile/GetCoursePlayType";

        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());

        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(url).addHeads(heads).build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                HttpResult result = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                                // A Type other than 1 returns early with the server message, so
                                // Data is read only on success.
                                if (result.getType() != 1) {
                                    callBack.getDataError(result.getMessage());
                                    return;
                                }
                                // Data is read straight as an array; if it is missing,
                                // getJSONArray throws out of onSuccess and the callback gets
                                // nothing.
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                List<CoursePlayType> playTypeList = JsonUitl.stringToList(jsonArray.toString(), CoursePlayType.class);
                                // The parsed list is passed without a null check, so whatever
                                // stringToList returns reaches the caller.
                                callBack.getDataSuccess(playTypeList);
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                callBack.getDataError(info.toString());
                            }

                        }
                );

    }

}
