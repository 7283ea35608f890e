/*
 * Performs the module's network requests: each method builds a form parameter map and an ASPXAUTH
 * header from the current user's sign value, posts them asynchronously through OkHttpUtil, and
 * reports back through the matching PxbInterface listener. Every response body is parsed as a JSON
 * object whose Type field picks the branch: 1 means success, and any other value, including 0 when
 * Type is absent, goes to the error method with that type and the Message text. A transport
 * failure is reported as type -1 with a fixed message, except for the order request, which passes
 * the failed response's detail instead. The class has no fields, so calls are independent.
 */
package com.example.module.trainclass.source;

import android.util.Log;

import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.trainclass.bean.CourseInfo;
import com.example.module.trainclass.bean.PxbInfo;
import com.example.module.trainclass.bean.SignData;
import com.example.module.trainclass.bean.SignInfo;
import com.example.module.trainclass.listener.PxbInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PxbDataSource implements PxbInterface {


    @Override
    public void getPxbDetailInfo(String id, final PxbInterface.LoadPxbDetailCallBack loadPxbDetailCallBack) {

        Log.e("getPxbDetailInfo",id+"");
        String url = "https://www.training-school.example/api/mobile/GetTrainingDetail?";
        Map<String, String> map = new HashMap<>();
        map.put("Id", id);


        Map<String, String> heads = new HashMap<>();
        // The sign value is concatenated with "" so the header is always a String; a null sign
        // becomes the literal text "null".
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");

        // The request is asynchronous: this method returns at once, and the listener is called
        // later from the Callback below.
        OkHttpUtil.Builder().build(PxbDataSource.this).doPostAsync(HttpInfo.Builder().setUrl(url)
                .addParams(map)
                .addHeads(heads)
                .build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) {
                // Callers see -1 only from this path, since the server branch passes the parsed
                // Type instead.
                loadPxbDetailCallBack.loadDetailsInfoError(-1, "请检查网络");
            }

            @Override
            public void onSuccess(HttpInfo info) throws JSONException {
                String result = info.getRetDetail();
                Log.e("onSuccess",result);
                JSONObject jsonObject = new JSONObject(result);
                // optInt yields 0 when Type is missing or not numeric, so such a response takes
                // the error branch with type 0.
                int Type = jsonObject.optInt("Type");
                String message = jsonObject.optString("Message", "");
                if (Type == 1) {
                    // getJSONObject throws JSONException if Data is absent or not an object;
                    // onSuccess lets it propagate, so neither listener method is called in that
                    // case.
                    JSONObject object = jsonObject.getJSONObject("Data");
                    // Data is serialised back to text because JsonUitl.stringToObject maps a JSON
                    // string onto PxbInfo.
                    PxbInfo pxbInfo = JsonUitl.stringToObject(object.toString(), PxbInfo.class);
                    loadPxbDetailCallBack.loadDetailsInfoSuccess(pxbInfo);
                } else {
                    loadPxbDetailCallBack.loadDetailsInfoError(Type, message);
                }
            }
        });
    }

    @Override
    public void getSignListInfo(int trainingId, boolean isToday, int page, int rows, final PxbInterface.LoadSignInfoCallBack loadSignInfoCallBack) {
        String url = "https://www.training-school.example/api/mobile/GetClassUserSignList?";
        Map<String, String> para = new HashMap<>();
        // All parameters are sent as strings: for example trainingId 12 becomes "12" and isToday
        // true becomes "true".
        para.put("TrainingId", trainingId + "");
        para.put("TodayFlag", isToday + "");
        para.put("Page", page + "");
        para.put("Rows", rows + "");

        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");

        OkHttpUtil.Builder().build(PxbDataSource.this).doPostAsync(HttpInfo.Builder().setUrl(url)
                .addParams(para)
                .addHeads(heads)
                .build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) {
                loadSignInfoCallBack.loadSignInfoError(-1, "请检查网络");
            }

            @Override
            public void onSuccess(HttpInfo info) throws JSONException {
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                int type = jsonObject.optInt("Type");
                // Message falls back to an empty string when it is absent.
                String message = jsonObject.optString("Message", "");
                if (type == 1) {
                    // The list keeps the order of the Data array; an empty array yields an empty
                    // list and still reports success.
                    List<SignData> signDataList = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        SignData signData = new SignData();
                        // Each getter here throws JSONException on a missing or mistyped key,
                        // which aborts the whole list rather than skipping the entry.
                        signData.setTrainingId(object.getInt("TrainingId"));
                        // getBoolean accepts a JSON boolean or the strings "true"/"false"; any
                        // other value throws.
                        signData.setOpenFlag(object.getBoolean("OpenFlag"));
                        signData.setSignInDate(object.getString("SignInDate"));

                        // AmSignIn, AmSignOut, PmSignIn and PmSignOut share one layout, BeginTime,
                        // EndTime, SignFlag and SignType, and each is copied as strings into its
                        // own SignInfo.
                        JSONObject aminObj = object.getJSONObject("AmSignIn");
                        SignInfo signInfoAmIn = new SignInfo();
                        signInfoAmIn.setBeginTime(aminObj.getString("BeginTime"));
                        signInfoAmIn.setEndTime(aminObj.getString("EndTime"));
                        signInfoAmIn.setSignFlag(aminObj.getString("SignFlag"));
                        signInfoAmIn.setSignTyp(aminObj.getString("SignType"));
                        signData.setAmSignIn(signInfoAmIn);

                        JSONObject amoutObj = object.getJSONObject("AmSignOut");
                        SignInfo signInfoAmOut = new SignInfo();
                        signInfoAmOut.setBeginTime(amoutObj.getString("BeginTime"));
                        signInfoAmOut.setEndTime(amoutObj.getString("EndTime"));
                        signInfoAmOut.setSignFlag(amoutObj.getString("SignFlag"));
                        signInfoAmOut.setSignTyp(amoutObj.getString("SignType"));
                        signData.setAmSignOut(signInfoAmOut);

                        JSONObject pminObj = object.getJSONObject("PmSignIn");
                        SignInfo signInfoPmIn = new SignInfo();
                        signInfoPmIn.setBeginTime(pminObj.getString("BeginTime"));
                        signInfoPmIn.setEndTime(pminObj.getString("EndTime"));
                        signInfoPmIn.setSignFlag(pminObj.getString("SignFlag"));
                        signInfoPmIn.setSignTyp(pminObj.getString("SignType"));
                        signData.setPmSignIn(signInfoPmIn);


                        JSONObject pmoutObj = object.getJSONObject("PmSignOut");
                        SignInfo signInfoPmOut = new SignInfo();
                        signInfoPmOut.setBeginTime(pmoutObj.getString("BeginTime"));
                        signInfoPmOut.setEndTime(pmoutObj.getString("EndTime"));
                        signInfoPmOut.setSignFlag(pmoutObj.getString("SignFlag"));
                        signInfoPmOut.setSignTyp(pmoutObj.getString("SignType"));
                        signData.setPmSignOut(signInfoPmOut);

                        signDataList.add(signData);
                    }
                    loadSignInfoCallBack.loadSignInfoSuccess(signDataList);
                } else {
                    loadSignInfoCallBack.loadSignInfoError(type, message);
                }

            }
        });

    }

    @Override
    public void onStudentUp(int trainingId, final PxbInterface.OnStudentUpCallBack onStudentUpCallBack) {
        // Success and failure both reach only the Up methods of OnStudentUpCallBack.
        String url = "https://www.training-school.example/api/mobile/UpdateTrainingStudentup?";
        Map<String, String> map = new HashMap<>();
        // The training id is sent under the key Id, not TrainingId as in the sign and course
        // requests.
        map.put("Id", trainingId + "");

        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");

        OkHttpUtil.Builder().build(PxbDataSource.this).doPostAsync(HttpInfo.Builder().setUrl(url)
                .addParams(map)
                .addHeads(heads)
                .build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) {
                onStudentUpCallBack.onStudentUpError(-1, "请检查网络");
            }

            @Override
            public void onSuccess(HttpInfo info) throws JSONException {
                String result = info.getRetDetail();
                Log.e("onStudentUp",result);
                JSONObject jsonObject = new JSONObject(result);
                int Type = jsonObject.optInt("Type");
                String message = jsonObject.optString("Message", "");
                if (Type == 1) {
                    // On success the server's Message text is passed on as the result.
                    onStudentUpCallBack.onStudentUpSuccess(message);
                } else {
                    onStudentUpCallBack.onStudentUpError(Type, message);
                }
            }
        });

    }
    @Override
    public void onStudentDelete(int trainingId, final PxbInterface.OnStudentUpCallBack onStudentUpCallBack) {
        // Reports only through the delete methods of the shared OnStudentUpCallBack, both on
        // transport failure and on every server response.
        String url = "https://www.training-school.example/api/appinfo/DelTrainingUser?";
        Map<String, String> map = new HashMap<>();
        map.put("Id", trainingId + "");

        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");

        OkHttpUtil.Builder().build(PxbDataSource.this).doPostAsync(HttpInfo.Builder().setUrl(url)
                .addParams(map)
                .addHeads(heads)
                .build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) {
                // Even a transport failure goes to onStudentDeleteError, so the Up methods are
                // never used for this call.
                onStudentUpCallBack.onStudentDeleteError(-1, "请检查网络");
            }

            @Override
            public void onSuccess(HttpInfo info) throws JSONException {
                String result = info.getRetDetail();
                Log.e("onStudentUp",result);
                JSONObject jsonObject = new JSONObject(result);
                int Type = jsonObject.optInt("Type");
                String message = jsonObject.optString("Message", "");
                if (Type == 1) {
                    onStudentUpCallBack.onStudentDeleteSuccess(message);
                } else {
                    onStudentUpCallBack.onStudentDeleteError(Type, message);
                }
            }
        });

    }

    @Override
    public void onStudentDown(int trainingId, final PxbInterface.OnStudentDownCallBack onStudentDownCallBack) {
        String url = "https://www.training-school.example/api/mobile/UpdateTrainingStudentdown?";
        Map<String, String> map = new HashMap<>();
        map.put("Id", trainingId + "");

        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");

        OkHttpUtil.Builder().build(PxbDataSource.this).doPostAsync(HttpInfo.Builder().setUrl(url)
                .addParams(map)
                .addHeads(heads)
                .build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) {
                onStudentDownCallBack.onStudentDownError(-1, "请检查网络");
            }

            @Override
            public void onSuccess(HttpInfo info) throws JSONException {
                String result = info.getRetDetail();
                Log.e("onStudentDown",result);

                JSONObject jsonObject = new JSONObject(result);
                int Type = jsonObject.optInt("Type");
                String message = jsonObject.optString("Message", "");
                if (Type == 1) {
                    // As with onStudentUp, success forwards the server's Message text rather than
                    // a fixed string.
                    onStudentDownCallBack.onStudentDownSuccess(message);
                } else {
                    onStudentDownCallBack.onStudentDownError(Type, message);
                }
            }
        });
    }

    @Override
    public void onSign(int trainingId, String signType, double longitude, double latitude, String position, String qrCode, final PxbInterface.OnSignCallBack onSignCallBack) {
        String url = "https://www.training-school.example/api/mobile/TrainingSignIn?";
        Map<String, String> map = new HashMap<>();
        map.put("TrainingId", trainingId + "");
        map.put("SignType", signType);
        // Coordinates use Double's string conversion, so 30.5 becomes "30.5"; signType, position
        // and qrCode are put in as given.
        map.put("Longitude", longitude + "");
        map.put("Latitude", latitude + "");
        map.put("Position", position);
        map.put("QrCode", qrCode);


        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");

        OkHttpUtil.Builder().build(PxbDataSource.this).doPostAsync(HttpInfo.Builder().setUrl(url)
                .addParams(map)
                .addHeads(heads)
                .build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) {
                onSignCallBack.onSignError(-1, "请检查网络");
            }

            @Override
            public void onSuccess(HttpInfo info) throws JSONException {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                int Type = jsonObject.optInt("Type");
                String message = jsonObject.optString("Message", "");
                if (Type == 1) {
                    // Success carries no payload; Message is read but only used on the error path.
                    onSignCallBack.onSignSuccess();
                } else {
                    onSignCallBack.onSignError(Type, message);
                }
            }
        });
    }

    @Override
    public void getPxbCourseList(int trainingId, int page, int rows, final GetPxbCourseListCallBack getPxbCourseListCallBack) {
        String url = "https://www.training-school.example/api/mobile/GetClassCourseInfoList?";

        Map<String, String> map = new HashMap<>();
        // Page and Rows are sent as decimal strings; for example page 2 and rows 10 become "2" and
        // "10".
        map.put("TrainingId", trainingId+"");
        map.put("Page", page+"");
        map.put("Rows", rows+"");

        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", ""+User.getInstance().getSign());

        OkHttpUtil.Builder().build(PxbDataSource.this).doPostAsync(HttpInfo.Builder().setUrl(url)
                .addParams(map)
                .addHeads(heads)
                .build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) {
                getPxbCourseListCallBack.loadCourseListError(-1, "请检查网络");
            }

            @Override
            public void onSuccess(HttpInfo info) throws JSONException {

                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                int Type = jsonObject.optInt("Type");
                String message = jsonObject.optString("Message", "");
                if (Type == 1) {
                    // Unlike the sign list, the course array sits under Data.List rather than
                    // directly in Data.
                    JSONObject objData = jsonObject.getJSONObject("Data");
                    JSONArray jsonArray = objData.getJSONArray("List");

                    // JsonUitl.stringToList maps the array text to a CourseInfo list.
                    List<CourseInfo> courseInfoList = JsonUitl.stringToList(jsonArray.toString(),CourseInfo.class);

                    getPxbCourseListCallBack.loadCourseListSuccess(courseInfoList);

                } else {
                    getPxbCourseListCallBack.loadCourseListError(Type, message);
                }

            }
        });


    }
    @Override
    public void getPxbOrderString(int trainingId, final GetPxbOrderStringCallBack callBack) {
        String url = "https://www.training-school.example/api/appAliPay/APPPayOrder?";

        Map<String,String> headers = new HashMap<>();
        headers.put("ASPXAUTH", ""+ User.getInstance().getSign());

        Map<String,String> params = new HashMap<>();
        params.put("Id", ""+trainingId);

        OkHttpUtil.getDefault().doPostAsync(
                HttpInfo.Builder().setUrl(url)
                        .addHeads(headers)
                        .addParams(params)
                        .build(), new com.example.module.common.http.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {

                        // The order string comes from the Message field, not from Data; optString
                        // returns an empty string if Message is missing.
                        JSONObject json = new JSONObject(info.getRetDetail());
                        // Only Type 1 counts as success; the 0 from a missing Type goes to
                        // onGetPxbOrderFailure.
                        int type = json.optInt("Type");
                        if (type == 1) {
                            callBack.onGetPxbOrderSuccess(json.optString("Message"));
                        }else {
                            callBack.onGetPxbOrderFailure(type,json.optString("Message"));
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // On transport failure the response detail from HttpInfo is forwarded as
                        // is, with no type code, unlike the -1 used by the other methods.
                        callBack.onGetPxbOrderError(info.getRetDetail());
                    }
                }
        );
    }
}
