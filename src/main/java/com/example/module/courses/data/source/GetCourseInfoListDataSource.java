/*
 * Searches course info with paging and optional filters through one asynchronous POST, then
 * delivers a CourseInfoBean list or an error message to the callback. Results are always requested
 * sorted by CreateDate in descending order. The response text is parsed twice: once into
 * HttpResult to check Type and Message, and once as a JSONObject to pull Data.List. Each response
 * body and each failure body are also written to the Android error log.
 */
package com.example.module.courses.data.source;

import android.util.Log;

import com.example.module.common.bean.CourseInfoBean;
import com.example.module.common.bean.HttpResult;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.courses.data.GetCourseInfoListSource;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCourseInfoListDataSource implements GetCourseInfoListSource {
    @Override
    public void getCourseInfoList(String key, String teacher, int page, int rows, String channelId, String courseTypeId, GetCourseInfoListCallBack callBack) {
        String url = "https://www.academy.example/api/mobile/GetCourseInfoList";

        // Page, Rows, Sort and Order are always sent; the four filters below are added only when
        // given.
        Map<String, String> params = new HashMap<>();
        params.put("Page", "" + page);
        params.put("Rows", "" + rows);
        params.put("Sort", "CreateDate");
        params.put("Order", "desc");
        // An empty string leaves a filter out of the body; null is not equal to "", so a null
        // argument is put as a null value instead of being skipped.
        if (!"".equals(key)) params.put("Keyword", key);
        if (!"".equals(teacher))
            params.put("TeacherName", teacher);
        if (!"".equals(channelId))
            params.put("ChannelId", channelId);
        if (!"".equals(courseTypeId))
            params.put("Type", courseTypeId);

        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());

        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(url).addHeads(heads).addParams(params).build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                Log.e("getCourseGroupinfoList", info.getRetDetail());
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                // The Type check uses HttpResult, while the list is read from the
                                // separately parsed JSONObject; both come from the same response
                                // text.
                                HttpResult result = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                                // Any Type other than 1 ends the handler here with the server
                                // message, before Data is touched.
                                if (result.getType() != 1) {
                                    callBack.getDataError(result.getMessage());
                                    return;
                                }
                                // Here Data is an object and the courses sit in its List array, as
                                // in the channel request.
                                JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                                List<CourseInfoBean> courseInfoList = JsonUitl.stringToList(jsonArray.toString(), CourseInfoBean.class);
                                Log.e("courseInfoList", "" + courseInfoList.size());
                                callBack.getDataSuccess(courseInfoList);
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                Log.e("getCourseGroupinfoList", info.getRetDetail());
                                callBack.getDataError(info.toString());
                            }
                        }
                );

    }
}
