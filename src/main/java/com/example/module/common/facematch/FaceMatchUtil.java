/*
 * Wraps a Context and its private "share" preferences, and checks that a stored face image path
 * exists on disk before face matching.
 */
package com.example.module.common.facematch;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Random;

public class FaceMatchUtil {

    Context  context;
    SharedPreferences sharedPreferences;
    private static final int REQUEST_CODE_MARCH = 100;
    public FaceMatchUtil(Context con){
        this.context = con;
        // Preferences are opened once here and read later by facematch_match under the face_image
        // key.
        sharedPreferences =context.getSharedPreferences("share", Context.MODE_PRIVATE);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void showFaceImgDialog(){

    }

    public void facematch_match(){

        // 人脸图片检测，判断文件是否存在
        String face_image = sharedPreferences.getString("face_image",null);
        // A missing preference and a path to a file that does not exist both lead to
        // showFaceImgDialog and an early return.
        if(face_image == null){
            showFaceImgDialog();
            return;
        }
        File file = new File(face_image);
        if(!file.exists()){
            showFaceImgDialog();
            return;
        }
        Random rand = new Random();
        int rndint = rand.nextInt(10);
        int i = rndint%2;
    }

}
