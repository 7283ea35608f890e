/*
 * Fetches the course list of a series channel and hands it, with the channel's LastCourseId, to a
 * GetSeriesListCallBack. The request is an asynchronous POST with the user's sign as a header. The
 * reply's Data object supplies List, parsed into CourseInfo items, and LastCourseId.
 */
package com.example.module_video.presenter;

import android.content.Context;
import android.util.Log;

import com.example.module.common.bean.HttpResult;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module_video.bean.CourseInfo;
import com.example.module_video.callback.GetSeriesListCallBack;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeriesVideoPresenter {
    private Context mContext;
    private GetSeriesListCallBack callBack;
    public SeriesVideoPresenter(Context context, GetSeriesListCallBack callBack) {
        this.mContext = context;
        this.callBack = callBack;
    }

    /**
     * 获取系列视频
     */
    public void getSeriesCourseList(final String channelId, final GetSeriesListCallBack callBack){
        String url= "https://www.academy.example/api/mobile/GetCourseInfoList?";
        Map<String, String> stringMap = new HashMap<>();
        // Only page 1 with Rows 100 is requested; no later page is fetched.
        stringMap.put("Page","1");
        stringMap.put("Rows","100");
        stringMap.put("ChannelBaseType","4");
        stringMap.put("ChannelId",channelId);
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", ""+ User.getInstance().getSign());
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).addParams(stringMap).build(), new Callback() {

            // On failure nothing is called, so the caller gets no list and no error.
            @Override
            public void onFailure(HttpInfo info) throws IOException {

            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                Log.e("getCourseGroupinfoList",info.getRetDetail());
                final JSONObject jsonObject = new JSONObject(info.getRetDetail());
                HttpResult result = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);

                JSONObject object = jsonObject.getJSONObject("Data");
                // getInt throws JSONException when LastCourseId is missing or not a number.
                int lastCourseId = object.getInt("LastCourseId");
                JSONArray jsonArray=object.getJSONArray("List");
                List<CourseInfo> courseInfolist = JsonUitl.stringToList(jsonArray.toString(), CourseInfo.class);

                // The callBack parameter, which shadows the field set in the constructor, receives
                // the result.
                callBack.onSeriesList(courseInfolist,lastCourseId);
            }
        });
    }

}
