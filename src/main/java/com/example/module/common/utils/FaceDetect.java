/*
 * Checks face quality through Baidu's face v3 detect API. faceDetect base64-encodes a local image,
 * posts it with an access token from APIService, and returns the raw JSON reply. ParseResultCode
 * maps a small set of face error codes to toasts telling the user what to fix, and shows a generic
 * toast quoting any other code.
 */
package com.example.module.common.utils;

import Decoder.BASE64Encoder;

import android.util.Log;

import com.example.module.common.APIService;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class FaceDetect {

    public static void ParseResultCode(String error_code) {
        // equals is called on the argument, so a null code throws NullPointerException.
        if(error_code.equals("223125")){
            ToastUtils.showShortToast("请勿遮挡下巴");
        }else if(error_code.equals("223126")){
            ToastUtils.showShortToast("请勿遮挡鼻子");
        }else if(error_code.equals("223127")){
            ToastUtils.showShortToast("请勿遮挡嘴巴");
        }else if(error_code.equals("223116")){
            ToastUtils.showShortToast("请勿遮挡面部");
        }else if(error_code.equals("223114")){
            ToastUtils.showShortToast("人脸模糊");
        }else if(error_code.equals("223115")){
            ToastUtils.showShortToast("人脸光照不好");
        }else{
            ToastUtils.showShortToast("人脸识别出错，错误代码:"+error_code);
        }

    }

    public static String faceDetect(String imagePath) {
        String url = "https://aip.baidubce.com/rest/2.0/face/v3/detect";
        try {
            JSONObject object = new JSONObject();
            object.put("image", localImage2Base64(imagePath));
            object.put("image_type", "BASE64");
            object.put("face_type", "LIVE");
            object.put("face_field", "quality");
            String accesstoken = APIService.getInstance().getAccessToken();
            String result = com.example.module.common.facematch.HttpUtil.post(url, accesstoken, object.toString());
            Log.e("faceDetect",result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String localImage2Base64(String imgPath) {
        InputStream in = null;
        try {
            in = new FileInputStream(imgPath);
            // The buffer is sized from available(), which for a freshly opened file stream is the
            // file's remaining length.
            byte[] data = new byte[in.available()];
            in.read(data);
            BASE64Encoder encoder = new BASE64Encoder();
            return encoder.encode(data);
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(in!=null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
