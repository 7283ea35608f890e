/*
 * Compares two face image files through a remote face-match REST endpoint and reports the outcome
 * to a FaceMatchCallBack. face_match first requests an access token through APIService with the
 * configured key pair, and only on success starts an ImageResultTask. The task runs match in the
 * background to build and post the base64 JSON request. Its onPostExecute then parses the response
 * on the main thread, maps the error code or score to a callback string, and records and saves in
 * the shared User whether face verification is still needed.
 */
package com.example.module.common.facematch;

import android.os.AsyncTask;
import android.util.Log;

import com.example.module.common.APIService;
import com.example.module.common.Config;
import com.example.module.common.OnResultListener;
import com.example.module.common.bean.AccessToken;
import com.example.module.common.bean.User;
import com.example.module.common.exception.FaceError;
import com.example.module.common.utils.FaceDetect;
import com.example.module.common.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceMatchPresenter {

    /**
     * Set in the constructor; every result path in this class reports through it, so it must be
     * non-null before face_match is called.
     */
    public FaceCallBack.FaceMatchCallBack faceCallBack;

    public FaceMatchPresenter(FaceCallBack.FaceMatchCallBack callBack){
        this.faceCallBack = callBack;
    }

    public void face_match(final String filePath1, final String filePath2){
        APIService.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                // The paths go both into the constructor fields and into execute; doInBackground
                // reads only the execute arguments.
                new ImageResultTask(filePath1,filePath2).execute(filePath1,filePath2);
            }

            @Override
            public void onError(FaceError error) {
                error.printStackTrace();
                faceCallBack.getFaceInfoError(""+error.getErrorMessage());
            }
        }, Config.apiKey, Config.secretKey);
    }


    /**
     * Inner (non-static) class so it can reach the enclosing presenter's faceCallBack and match
     * method.
     */
    class ImageResultTask extends AsyncTask<String,Void,String>{
        String filePath1,filePath2;
        public ImageResultTask(String filepath1, String filePath2){
            this.filePath1 = filepath1;
            this.filePath2 = filePath2;

        }
        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread; match turns any exception into an empty string rather than
            // throwing.
            return match(strings[0],strings[1]);
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            if (result.equalsIgnoreCase("success")) {
                faceCallBack.faceMatchResult("success");
                User.getInstance().setNeedFace(false);
                User.getInstance().save();
               return;
            }

            try {
                // An empty string from a failed match throws JSONException here, which lands in
                // the catch branch that reports a data error and sets needFace to true.
                final JSONObject jsonObject = new JSONObject(result);

                int error_code = jsonObject.getInt("error_code");

                // A nonzero error_code is reported twice, through the callback and through
                // FaceDetect, and needFace is saved as true before returning.
                if(error_code !=0){
                    faceCallBack.getFaceInfoError(""+error_code);
                    FaceDetect.ParseResultCode(""+error_code);//提示
                    User.getInstance().setNeedFace(true);

                    User.getInstance().save();
                    return;
                }else{
                    // Similarity score: for example 72.5 falls in 50 to 100 and counts as a match,
                    // 0 reports error, and 30 or 105 fall through to the last branch and report
                    // fail.
                    Double score = jsonObject.getJSONObject("result").getDouble("score");

                    if(score>=50&&score<=100){
                        Log.e("sx","人脸88");
                        faceCallBack.faceMatchResult("success");
                        ToastUtils.showShortToast("人脸验证成功");
                        User.getInstance().setNeedFace(false);
                    }else if(score==101||score==0){
                        Log.e("sx","人脸89");
                        faceCallBack.faceMatchResult("error");
                        User.getInstance().setNeedFace(true);
                    }else if(score==110){//access token过期
                        faceCallBack.faceMatchResult("tokenExpired");
                        User.getInstance().setNeedFace(true);
                    }
                    else{
                        Log.e("sx","人脸77");
                        faceCallBack.faceMatchResult("fail");
                        User.getInstance().setNeedFace(true);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                faceCallBack.getFaceInfoError("人脸对比数据异常");
                User.getInstance().setNeedFace(true);
            }
            // Saves needFace for the score branches and the JSON-error branch; the two
            // early-return branches above save on their own.
            User.getInstance().save();
        }
    }


    /**
     * Reads both files fully into memory, base64-encodes them and posts a two-element JSON array,
     * one object per face. Any exception is logged and yields an empty string.
     */
    public String match(String img1,String img2) {
        Log.e("sx","刷脸了");
        String url = "https://aip.baidubce.com/rest/2.0/face/v3/match";
        try {
            JSONArray jsonArrayParam = new JSONArray();

            // 人脸1
            JSONObject jsonObjectImage1 = new JSONObject();
            byte[] imgData1 = FileUtil.readFileByBytes(img1);
            String imgStr1 = Base64Util.encode(imgData1);
            byte[] imgData2 = FileUtil.readFileByBytes(img2);
            String imgStr2 = Base64Util.encode(imgData2);
            jsonObjectImage1.put("image", imgStr1); //图片base64数据1
            jsonObjectImage1.put("image_type", "BASE64");
            jsonObjectImage1.put("face_type", "LIVE");
            jsonObjectImage1.put("quality_control", "LOW");//图片质量控制
            jsonObjectImage1.put("liveness_control", "NONE");//活体检测控制

            // 人脸2
            JSONObject jsonObjectImage2 = new JSONObject();
            jsonObjectImage2.put("image", imgStr2); //图片base64数据2
            jsonObjectImage2.put("image_type", "BASE64");
            jsonObjectImage2.put("face_type", "LIVE");
            jsonObjectImage2.put("quality_control", "LOW");//图片质量控制
            jsonObjectImage2.put("liveness_control", "NONE");//活体检测控制

            jsonArrayParam.put(jsonObjectImage1);
            jsonArrayParam.put(jsonObjectImage2);
            Log.e("jsonArrayParam",jsonArrayParam.toString());
            // The token is read from APIService at request time; the token delivered to
            // face_match's callback is not passed along.
            String access_token = APIService.getInstance().getAccessToken(); //获取access_token
            String result = HttpUtil.post(url, access_token, jsonArrayParam.toString());
            Log.e("result", result);
            return result;
        } catch (Exception e) {
            Log.e("result",e.getLocalizedMessage());
            e.printStackTrace();
            return "";
        }
    }
}
