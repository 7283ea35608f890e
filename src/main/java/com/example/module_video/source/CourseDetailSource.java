/*
 * Sends a learner's course activity, progress and comment actions to a remote HTTP API, and
 * returns the parsed results through a callback interface for each operation. Each public method
 * builds a request that carries the current user's sign in an ASPXAUTH header and sends it
 * asynchronously through OkHttpUtil. In the response handler, the method reads the JSON "Type"
 * field to choose a path: success, failure, or the "401" case that some methods report as a
 * re-login signal. The only state held is the Context given at construction, which
 * postUserStudyData uses to check connectivity before it sends.
 */
package com.example.module_video.source;

import android.content.Context;
import android.util.Log;

import com.example.module.common.Constants;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.utils.EncryptionUtils;
import com.example.module.common.utils.NetworkStatus;
import com.example.module_video.bean.CourseEvaInfo;
import com.example.module_video.bean.CourseEvaluateBean;
import com.example.module_video.bean.CourseInfo;
import com.example.module_video.bean.NodeBean;
import com.example.module_video.bean.SimpleResult;
import com.example.module_video.bean.UpLoadCallInfo;
import com.example.module_video.listener.VideoDetailInterface;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements VideoDetailInterface. Every method returns before its response arrives and reports
 * results only through the callback object it was given, so callers must handle results there and
 * not after the call.
 */
public class CourseDetailSource implements VideoDetailInterface {
    /**
     * Read only by postUserStudyData, to check network status before that method decides whether
     * to send.
     */
    Context context;
    public CourseDetailSource(Context context) {
        this.context = context;
    }

    /**
     * Uploads one study record for a single node. It signs the request, builds a body of the form
     * {courseId, Data:[{NodeId, Time, Status}], jytoken}, and posts it when a network is
     * available. Every failure path that does call back hands the serialized Data array to the
     * caller, and so do the offline path and a non-"1" Type.
     */
    public void postUserStudyData(String courseId, NodeBean nodeBean, int time, UploadTimeNodeCallback uploadTimeNodeCallback) {
        // HMAC signature over the request fields, then hex-encoded together with them as the token
        String dateTime = EncryptionUtils.getSystemDateTime();
        String sign = EncryptionUtils.encodeHmacSHA1(Constants.SignInfo.privateKey + "&" + Constants.SignInfo.appid + "&" + dateTime + "&" + Constants.SignInfo.version + "&" + User.getInstance().getUserId() + "&" + courseId);

        // The token carries every signed field except privateKey, in the same order and after the
        // signature. The sign and the token share one reading of the time.
        String token = EncryptionUtils.str2HexStr(sign + "&" + Constants.SignInfo.appid + "&" + dateTime + "&" + Constants.SignInfo.version + "&" + User.getInstance().getUserId() + "&" + courseId);

        String data = "";
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonnode = new JSONObject();
            jsonnode.put("NodeId", nodeBean.getNodeId());
            // Time arrives in milliseconds and is sent as whole seconds by integer division, so
            // 61999 becomes 61 and anything under 1000 becomes 0.
            jsonnode.put("Time", time / 1000);
            // A status of "C" in any letter case is sent exactly as stored, so "c" stays
            // lowercase. Every other status, including null, is sent as "S".
            if ("C".equalsIgnoreCase(nodeBean.getStatus())) {
                jsonnode.put("Status", nodeBean.getStatus());
            } else {
                jsonnode.put("Status", "S");
            }
            JSONArray jsonArray = new JSONArray();
            // Setting index 0 of a new array leaves it with exactly one element, so each call
            // reports a single node.
            jsonArray.put(0, jsonnode);
            jsonObject.put("courseId", courseId);
            jsonObject.put("Data", jsonArray);
            jsonObject.put("jytoken", token);
            // Only the Data array is kept for the failure callback. If building the JSON throws,
            // data stays empty and jsonObject may be partly filled.
            data = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A status above zero counts as connected. Zero or a negative value takes the offline
        // branch without any request.
        if (NetworkStatus.getNetWorkStatus(context)>0){
            String url = "https://www.course-portal.example/api/mobile/SyncUserStudyData";
            Map<String, String> map = new HashMap<>();
            map.put("ASPXAUTH", "" + User.getInstance().getSign());
            // The copy is needed because data is reassigned after its declaration, and the
            // anonymous Callback can only capture an effectively final local.
            String finalData = data;
            // The whole JSON object, including the token, goes as the request body, not as form
            // parameters.
            OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url)
                    .addParamJson(jsonObject.toString())
                    .addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
                @Override
                public void onFailure(HttpInfo info) {
                    // A transport failure passes the node and the saved Data array back, so the
                    // caller holds what it needs to resend the record.
                    uploadTimeNodeCallback.onUploadedFailure(courseId,nodeBean,finalData);
                }

                @Override
                public void onSuccess(HttpInfo info) throws JSONException {
                    String result = info.getRetDetail();
                    JSONObject jsonObject = new JSONObject(result);
                    String type = jsonObject.optString("Type");

                    // A Type of "401" ends handling here with no callback at all, unlike the other
                    // non-success types below.
                    if ("401".equals(type)) {
                        return;
                    }
                    if ("1".equals(type)) {
                        // On success the callback gets null, because nothing from this response
                        // body is passed on.
                        uploadTimeNodeCallback.onUploaded(null);
                    } else {
                        uploadTimeNodeCallback.onUploadedFailure(courseId, nodeBean, finalData);
                    }
                }
            });
        }else{
            // The offline report fires synchronously, before postUserStudyData returns, while the
            // other outcomes arrive later through the HTTP callback.
            uploadTimeNodeCallback.onUploadedFailure(courseId,nodeBean,data);
        }



    }

    /**
     * Posts a time-node string for a course as form parameters. Type "1" calls onUploaded(null). A
     * transport failure reports the course id with a null node and empty data, and a "401" Type
     * reports the same but puts the elapsed time in the data slot.
     */
    @Override
    public void upLoadTimeNode(String timeNodeStr, String couserId, int time, UploadTimeNodeCallback uploadTimeNodeCallback) {
        // timeNodeStr must not be null, because equals is called on it. The value "000000" sends
        // nothing and invokes no callback.
        if (timeNodeStr.equals("000000"))
            return;
        String url = "https://www.course-portal.example/api/mobile/UploadTimeNode";
        Map<String, String> params = new HashMap<>();
        params.put("TimeNode", timeNodeStr);
        params.put("CourseId", couserId);
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url).addParams(params).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) {
                String result = info.getRetDetail();
                Log.e("uploadTimeNode",result);
                uploadTimeNodeCallback.onUploadedFailure(couserId, null,"");
            }

            @Override
            public void onSuccess(HttpInfo info) throws JSONException {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if("1".equals(type)){
                    uploadTimeNodeCallback.onUploaded(null);
                }else{
                    if ("401".equals(type)) {
                        // The time goes back as text in the data argument, so a time of 42 becomes
                        // "42".
                        uploadTimeNodeCallback.onUploadedFailure(couserId,null,String.valueOf(time));
                        Log.e("abcd","uploadTimeNodeError---"+result);

                    }
                }

            }
        });
    }

    /**
     * Fetches course detail for a numeric id. A transport failure passes the HTTP return code, a
     * "401" Type passes 401, and any other Type is treated as data and mapped into a CourseInfo.
     */
    @Override
    public void getCourseList(int id, LoadCoursesCallback loadCoursesCallback) {
        String url = "https://www.course-portal.example/api/mobile/GetCourseDetail?";
        Map<String, String> params = new HashMap<>();
        params.put("Id", String.valueOf(id));
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder().build(this).doPostAsync
                (HttpInfo.Builder().setUrl(url)
                                .addParams(params).addHeads(map).build(), new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) {
                                loadCoursesCallback.onCourseLoadError(info.getRetCode());
                            }

                            @Override
                            public void onSuccess(HttpInfo info) throws JSONException {
                                String result = info.getRetDetail();
                                JSONObject jsonObject = new JSONObject(result);
                                String Type = jsonObject.optString("Type");
                                if("401".equals(Type)){
                                    // Inside this branch Type is the string "401", so the parsed
                                    // value is always 401.
                                    loadCoursesCallback.onCourseLoadError(Integer.valueOf(Type));
                                }else{
                                    // getJSONObject throws JSONException if Data is absent or is
                                    // not an object, and then the method leaves onSuccess without
                                    // calling any callback.
                                    JSONObject object = jsonObject.getJSONObject("Data");
                                    CourseInfo courseInfo = JsonUitl.stringToObject(object.toString(), CourseInfo.class);
                                    loadCoursesCallback.onCourseLoaded(courseInfo);
                                }


                                // The raw response is logged after the callback on both branches,
                                // so a callback that throws skips this log.
                                Log.e("GetCourseDetail", result);
                            }
                        }
                );

    }

    /**
     * Calls the same endpoint as getCourseList but takes a String id. It treats only Type 1 as
     * success and passes every other Type to onGetCoursesDetailFail with the server message.
     */
    @Override
    public void getCourseDetail(String CourseId, GetCoursesDetailCallback coursesDetailCallback) {
        String url = "https://www.course-portal.example/api/mobile/GetCourseDetail?";
        Map<String, String> params = new HashMap<>();
        params.put("Id", String.valueOf(CourseId));
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder().build(this).doPostAsync
                (HttpInfo.Builder().setUrl(url)
                                .addParams(params).addHeads(map).build(), new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) {
                                Log.e("getCourseDetail",info.getRetDetail());
                                coursesDetailCallback.onGetCoursesDetailError();
                            }

                            @Override
                            public void onSuccess(HttpInfo info) throws JSONException {
                                Log.e("getCourseDetail",info.getRetDetail());
                                String result = info.getRetDetail();
                                JSONObject jsonObject = new JSONObject(result);
                                // optInt turns a numeric string such as "1" into 1. A missing or
                                // non-numeric Type gives 0, which takes the failure branch.
                                int Type = jsonObject.optInt("Type");
                                if(Type == 1){
                                    JSONObject object = jsonObject.getJSONObject("Data");
                                    CourseInfo courseInfo = JsonUitl.stringToObject(object.toString(), CourseInfo.class);
                                    coursesDetailCallback.onGetCoursesDetailSuccess(courseInfo);
                                }else{
                                    // optString gives an empty string when Message is missing, so
                                    // the fail callback never receives null from this path.
                                    coursesDetailCallback.onGetCoursesDetailFail(Type,jsonObject.optString("Message"));
                                }





                            }
                        }
                );
    }

    /**
     * Posts a caller-built JSON body to the progress endpoint. It distinguishes three outcomes:
     * transport error, success (Type 1), and server-side failure, which carries the Type code and
     * message. upNewPlayTime posts to the same URL but also parses Data.
     */
    @Override
    public void commonUploadProgress(String json, CommonUploadProgressCallback uploadProgressCallback) {
        String url = "https://www.course-portal.example/api/appplay/UploadCourseProcess";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url)
                .addParamJson(json).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) {
                uploadProgressCallback.onUploadedError();
            }

            @Override
            public void onSuccess(HttpInfo info) throws JSONException {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                // A missing or non-numeric Type reads as 0 and is reported through
                // onUploadedFailure with code 0.
                int type = jsonObject.optInt("Type");
                if(type == 1){
                    uploadProgressCallback.onUploadedSuccess();
                }else{
                    uploadProgressCallback.onUploadedFailure(type,jsonObject.optString("Message"));
                }
            }
        });


    }

    /**
     * Requests one page of course comments filtered by keyword, and maps Data.List into
     * CourseEvaluateBean objects. Failure codes are 0 for a transport error and 401 for a "401"
     * Type.
     */
    @Override
    public void getEvaluateList(int courseId, String keyword, int page, int rows, LoadEvaluateCallback loadEvaluateCallback) {
        String url = "https://www.course-portal.example/api/mobile/getCourseCommentList";
        Map<String, String> params = new HashMap<>();
        params.put("courseId", String.valueOf(courseId));
        params.put("Keyword", keyword);
        params.put("Page", String.valueOf(page));
        params.put("Rows", String.valueOf(rows));
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url).addParams(params).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) {
                String result = info.getRetDetail();
                Log.e("getCourseDetailList", result);
                //  网络数据错误
                loadEvaluateCallback.onGetEvaluateListFailure(0);
            }

            @Override
            public void onSuccess(HttpInfo info) throws JSONException {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {
                    //  重新登录
                    loadEvaluateCallback.onGetEvaluateListFailure(401);
                    return;
                }
                // getJSONObject requires Data to be an object. optJSONArray yields null when List
                // is absent or is not an array.
                JSONArray jsonArray = jsonObject.getJSONObject("Data").optJSONArray("List");
                List<CourseEvaluateBean> list = JsonUitl.stringToList(jsonArray.toString(), CourseEvaluateBean.class);

                loadEvaluateCallback.onGetEvaluateList(list);
            }
        });
    }

    /**
     * Posts a new comment with its score and decodes the reply into SimpleResult with Gson. Type 0
     * reports the server message as a failure, Type 1 reports success, and any other Type produces
     * no callback.
     */
    @Override
    public void addCourseComment(String courseId, String content, String score, AddCourseCommentCallback addCourseCommentCallback) {
        String url = "https://www.course-portal.example/api/mobile/AddCourseComment";
        Map<String, String> params = new HashMap<>();
        params.put("courseId", courseId);
        params.put("content", content);
        // score is already a String, so String.valueOf passes a non-null value through unchanged.
        params.put("score", String.valueOf(score));
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url).addParams(params).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) {
                // A transport failure passes the HTTP return code, which keeps it apart from the
                // server-side failure that passes a message.
                addCourseCommentCallback.onAddcommentError(info.getRetCode());
            }

            @Override
            public void onSuccess(HttpInfo info) throws JSONException {
                String result = info.getRetDetail();
                // Parsing into JSONObject first means a malformed body throws JSONException before
                // Gson is reached.
                JSONObject jsonObject = new JSONObject(result);
                Gson gson = new Gson();
                SimpleResult simpleResult = gson.fromJson(jsonObject.toString(), SimpleResult.class);
                if (simpleResult.getType() == 0) {
                    addCourseCommentCallback.onAddcommentFailure(simpleResult.getMessage());
                }else if (simpleResult.getType()==1) {
                    addCourseCommentCallback.onAddCommentSuccess();
                }
            }
        });


    }

    /**
     * Deletes a comment by id. position is never sent to the server; it is only handed back on
     * success, so the caller knows which list row the delete referred to.
     */
    @Override
    public void deleteCourseComment(String commentId, int position, DeleteCourseCommentCallback deleteCourseCommentCallback) {
        String url = "https://www.course-portal.example/api/mobile/DelCourseComment";
        Map<String, String> params = new HashMap<>();
        params.put("CommentId", commentId);
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder().build(this).doPostAsync
                (HttpInfo.Builder().setUrl(url)
                                .addParams(params).addHeads(map).build(), new Callback() {
                            // A transport failure is logged and reported as a failed delete.
                            @Override
                            public void onFailure(HttpInfo info) {
                                Log.e("deleteCommentIdRequest",info.getRetDetail());
                                deleteCourseCommentCallback.onDeletecommentFailure("删除失败");
                            }

                            @Override
                            public void onSuccess(HttpInfo info) throws JSONException {
                                Log.e("deleteCommentIdRequest",info.getRetDetail());
                                JSONObject object = new JSONObject(info.getRetDetail());
                                // getInt, unlike the optInt calls elsewhere, throws JSONException
                                // when Type is missing or not numeric, and then neither callback
                                // is called.
                                int type = object.getInt("Type");
                                if (type == 1) {
                                    deleteCourseCommentCallback.onDeleteCommentSuccess(position);
                                } else {
                                    // A server-side refusal sends the same fixed message as a
                                    // transport failure, so the callback cannot tell these two
                                    // cases apart.
                                    deleteCourseCommentCallback.onDeletecommentFailure("删除失败");
                                }
                            }
                        }
                );
    }

    /**
     * Asks the server whether the session tied to the given Mac value is still online. The only
     * callback it can invoke is onLoginOut, which it calls when a Type 1 reply carries an
     * OnlineFlag of false.
     */
    @Override
    public void CheckLoginStatus(String mac, CheckLoginStatusCallback loginStatusCallback) {
        String url="https://www.course-portal.example/api/mobile/CheckLoginStatus?";
        Map<String, String> params = new HashMap<>();
        params.put("Mac", mac);
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl(url)
                        .addParams(params).addHeads(map).setRequestType(HttpInfo.POST).build(),
                new Callback() {
            @Override
            public void onFailure(HttpInfo info) {

            }

            @Override
            public void onSuccess(HttpInfo info) throws JSONException {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                Gson gson = new Gson();
                SimpleResult simpleResult = gson.fromJson(jsonObject.toString(), SimpleResult.class);
                if(simpleResult.getType()==1){
                    // The Data value from SimpleResult is turned back into text and parsed again,
                    // so its text form must be a JSON object or a JSONException is thrown.
                    JSONObject object = new JSONObject(simpleResult.getData().toString());
                    if(object!=null){
                        // Android's getString converts a boolean false to the text "false", so the
                        // flag matches whether the server sends a boolean or a string. A missing
                        // OnlineFlag throws instead of matching.
                        if("false".equalsIgnoreCase(object.getString("OnlineFlag"))){
                            loginStatusCallback.onLoginOut();
                        }
                    }
                }




            }
        });

    }

    /**
     * Posts play progress to the same endpoint as commonUploadProgress. On Type "1" it maps Data
     * into an UpLoadCallInfo for the caller. A transport failure and a "401" Type both report an
     * empty course id, a null node and empty data.
     */
    @Override
    public void upNewPlayTime(String json, UploadTimeNodeCallback commonLoadedCallback) {
        String url = "https://www.course-portal.example/api/appplay/UploadCourseProcess";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url).addParamJson(
                json).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) {
                String result = info.getRetDetail();
                commonLoadedCallback.onUploadedFailure("", null,"");
            }

            @Override
            public void onSuccess(HttpInfo info) throws JSONException {
                String result = info.getRetDetail();

                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");

                if("1".equals(type)){
                    // Data must be a JSON object on success, or getJSONObject throws before
                    // onUploaded is reached.
                    JSONObject dataObject = jsonObject.getJSONObject("Data");

                    UpLoadCallInfo upLoadCallInfo = JsonUitl.stringToObject(dataObject.toString(),UpLoadCallInfo.class);
                    commonLoadedCallback.onUploaded(upLoadCallInfo);
                }else{
                    if ("401".equals(type)) {
                        commonLoadedCallback.onUploadedFailure("", null,"");
                    }
                }

            }
        });
    }

    /**
     * Sends the same paged comment request as getEvaluateList and reports failures with the same
     * codes, 0 and 401. It maps the whole Data object into one CourseEvaInfo instead of extracting
     * only the List array.
     */
    @Override
    public void getEvaluateInfoList(int courseId, String keyword, int page, int rows, LoadEvaluateInfoCallback evaluateInfoCallback) {
        String url = "https://www.course-portal.example/api/mobile/getCourseCommentList";
        Map<String, String> params = new HashMap<>();
        params.put("courseId", String.valueOf(courseId));
        params.put("Keyword", keyword);
        params.put("Page", String.valueOf(page));
        params.put("Rows", String.valueOf(rows));
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url).addParams(params).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) {
                String result = info.getRetDetail();
                Log.e("getCourseDetailList", result);
                //  网络数据错误
                evaluateInfoCallback.onGetEvaluateListFailure(0);
            }

            @Override
            public void onSuccess(HttpInfo info) throws JSONException {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {
                    //  重新登录
                    evaluateInfoCallback.onGetEvaluateListFailure(401);
                    return;
                }
                // Here Data must be an object. Unlike getEvaluateList, this path does not read
                // List directly, so CourseEvaInfo determines which fields inside Data are kept.
                JSONObject object = jsonObject.getJSONObject("Data");
                CourseEvaInfo courseEvaInfo = JsonUitl.stringToObject(object.toString(), CourseEvaInfo.class);
                evaluateInfoCallback.onGetEvaluateList(courseEvaInfo);
            }
        });
    }
}
