/*
 * Serves HomeDataSource by posting to the learning API and reporting each outcome through the
 * caller's callback. The banner request sends only a link type and maps the whole body into
 * LinkListBean. The two course requests send the user's sign as an ASPXAUTH header and ask for
 * page 1 with 4 rows. They differ only in channel: the recommended list uses ChannelId -3, and the
 * other list uses the given ChannelCode. A course response is parsed twice: as HttpResult to check
 * Type and Message, and as a JSONObject to pull Data.List into CourseInfoBean objects. Course
 * callbacks split into success, failure when the server's Type is not 1, and error when the
 * request itself fails.
 */
package com.example.module.home.data.source;

import android.util.Log;

import com.example.module.common.bean.CourseInfoBean;
import com.example.module.common.bean.HttpResult;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.utils.GsonTools;
import com.example.module.home.data.bean.LinkListBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteHomeDataSource implements HomeDataSource {

    @Override
    public void requestRollList(final RollCallback callback) {
        String url = "https://www.learning.example/api/mobile/GetLink";//轮播图
        // Logs the full query URL at error level so it can be traced in logcat.
        Log.e("轮播", url + "?LinkType=IndexBannerList");
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("LinkType", "IndexBannerList");
        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(url)
                                .addParams(stringMap)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                Log.e("requestRollList", info.getRetDetail());
                                // No Type check is made here; whatever the body holds is mapped
                                // straight into LinkListBean and passed on.
                                LinkListBean linkList = GsonTools.changeGsonToBean(info.getRetDetail(), LinkListBean.class);
                                callback.onGetRollSuccess(linkList);//接口方法传值
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                Log.e("requestRollList", info.getRetDetail());
                                // On failure the detail is an error text, not JSON, so the HTTP
                                // code and that text are passed on as they are.
                                callback.onGetRollFailure(info.getRetCode(), info.getRetDetail());
                            }
                        }
                );
    }


    @Override
    public void requestRecommendCourse(final RecommendCourseCallback callback) {
        String url = "https://www.learning.example/api/mobile/GetCourseInfoList";//推荐课程
        Map<String, String> stringMap = new HashMap<>();
        // Page 1 with 4 rows asks for the first four courses. A ChannelId of -3 selects the
        // recommended set.
        stringMap.put("Page", "1");
        stringMap.put("Rows", "4");
        stringMap.put("ChannelId", "-3");
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(url)
                                .addHeads(map)
                                .addParams(stringMap)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());//String转成jsonObject
                                HttpResult result = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);//String转成HttpResult用于获取头信息来判断返回结果
                                // Type 1 marks success. For example, a body with Type 0 and a
                                // message sends 0 and that message to the failure callback, and
                                // the list is never parsed.
                                if (result.getType() != 1) {
                                    callback.onGetRecommendCourseFailure(result.getType(), result.getMessage());
                                    return;
                                }
                                // The course array sits at Data.List. A missing key throws
                                // JSONException out of onSuccess, and no callback is made.
                                JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                                List<CourseInfoBean> courseInfoList = JsonUitl.stringToList(jsonArray.toString(), CourseInfoBean.class);
                                callback.onGetRecommendCourseSuccess(courseInfoList);
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                // A transport failure reports info.toString() rather than the
                                // response detail, which sets it apart from the server-side
                                // failure path.
                                callback.onGetRecommendCourseError(info.toString());
                            }
                        }
                );
    }

    @Override
    public void requestOtherCourse(String ChannelCode, final OtherCourseCallback callback) {
        String url = "https://www.learning.example/api/mobile/GetCourseInfoList";//其它课程
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Page", "1");
        stringMap.put("Rows", "4");
        // The channel code is sent as given, in place of the fixed ChannelId that the recommended
        // request uses.
        stringMap.put("ChannelCode", ChannelCode);
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(url)
                                .addHeads(map)
                                .addParams(stringMap)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());//String转成jsonObject
                                HttpResult result = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);//String转成HttpResult用于获取头信息来判断返回结果
                                // The same Type rule as the recommended request applies: any value
                                // other than 1 ends in the failure callback with the server's
                                // message.
                                if (result.getType() != 1) {
                                    callback.onGetOtherCourseFailure(result.getType(), result.getMessage());
                                    return;
                                }
                                JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                                List<CourseInfoBean> courseInfoList = JsonUitl.stringToList(jsonArray.toString(), CourseInfoBean.class);
                                callback.onGetOtherCourseSuccess(courseInfoList);
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                // A failed request reports the whole HttpInfo as text through the
                                // error callback.
                                callback.onGetOtherCourseError(info.toString());
                            }
                        }
                );
    }
}
