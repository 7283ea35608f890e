/*
 * Fetches one page of the user's courses from the training API by asynchronous POST. It reports
 * the outcome to the LoadMyCoursesCallback as one of four cases: a transport failure, a rejected
 * request with its Type and Message, a parsed list, or no data.
 */
package com.example.module.me.model;

import com.example.module.common.bean.CourseInfoBean;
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
import org.json.JSONObject;

public class RemoteMyCourseDataSource implements MyCourseDataSource {

    @Override
    public void getMyCourseList(final int isFinish, int page, int pageCount, final LoadMyCoursesCallback callback) {
        String url = "https://www.training.example/api/mobile/GetUserCourseInfoList";
        Map<String, String> stringMap = new HashMap<>();
        // All three form fields are ints sent as decimal strings; for example, page 2 with
        // pageCount 10 is sent as "2" and "10".
        stringMap.put("Finish", isFinish + "");
        stringMap.put("page", page + "");
        stringMap.put("pageCount", pageCount + "");

        Map<String, String> map = new HashMap<>();
        // The session sign goes in the ASPXAUTH header, not in the form body.
        map.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.Builder().build(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(url)
                                .addHeads(map)
                                .addParams(stringMap)
                                .build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        callback.onMyCourseLoadedError(info.toString());
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        // optInt gives 0 when Type is absent or not a number, so such a reply
                        // takes the failure branch with type 0; only 1 counts as success.
                        if (jsonObject.optInt("Type") == 1) {
                            JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                            List<CourseInfoBean> courseInfoBeanList = JsonUitl.stringToList(jsonArray.toString(), CourseInfoBean.class);
                            if (courseInfoBeanList != null) {
                                callback.onMyCourseLoaded(courseInfoBeanList);
                            } else {
                                // A list that JsonUitl could not produce is reported as no data
                                // rather than as an error.
                                callback.onDataNotAvailable();
                            }
                        } else {
                            // Type is forwarded unchanged, so the view can treat codes such as 401
                            // specially.
                            callback.onMyCourseLoadedFail(jsonObject.optInt("Type"), jsonObject.optString("Message"));
                        }
                    }
                });

    }
}
