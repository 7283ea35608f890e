/*
 * Uploads a user photo file and separately records a photo URL on the server, reporting each
 * outcome to the ChangeAvatarCallback given at construction. uploadUserPhoto sends the file as a
 * multipart upload with a fileType parameter. setUserPhoto posts a PhotoUrl. Both send the user's
 * stored sign as the ASPXAUTH header. Both read the server's JSON "Type" field and treat 1 as
 * success and any other value as failure. The two methods share only the callback and the stored
 * sign, and neither calls the other.
 */
package com.example.module.me.presenter;

import android.content.Context;
import android.util.Log;

import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.callback.ProgressCallback;
import com.example.module.me.contract.ChangeAvatarCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeUserAvatarPresenter {
    /**
     * Every reply of both requests ends in one of this callback's methods, except the cases noted
     * below where an exception leaves the reply handler.
     */
    private ChangeAvatarCallback callBack;
    private Context context;

    public ChangeUserAvatarPresenter(ChangeAvatarCallback callBack, Context context) {
        this.callBack = callBack;
        this.context = context;
    }

    public void uploadUserPhoto(File fileToLoad, String fileType){
        String url = "https://www.academy.example/api/appmfile/ToLead";
        Map<String,String> stringMap = new HashMap<>();
        stringMap.put("fileType",fileType);
        // The sign is read from the User singleton each time a request is built, so a sign changed
        // after construction is still picked up.
        HttpInfo info = HttpInfo.Builder().addParams(stringMap).setUrl(url).addHead("ASPXAUTH",User.getInstance().getSign())
                .addUploadFile("fileToUpload",fileToLoad.getAbsolutePath(), new ProgressCallback() {
                    // Upload progress is received but ignored, so the callback hears only the
                    // final result.
                    @Override
                    public void onProgressMain(int percent, long bytesWritten, long contentLength, boolean done) {

                    }

                    @Override
                    public void onResponseMain(String filePath, HttpInfo info) {
                        Log.e("uploadUserPhoto",info.getRetDetail());
                        try {
                            JSONObject jsonObject = new JSONObject(info.getRetDetail());
                            // getInt throws when Type is missing or not a number, and that case,
                            // like a non-JSON reply, lands in the catch below.
                            int type = jsonObject.getInt("Type");
                            if (type == 1){
                                // optString gives an empty string when Data is absent, so success
                                // can report "".
                                callBack.onUploadUserPhotoSuc(jsonObject.optString("Data"));
                            } else {
                                 callBack.onUploadUserPhotoFail(type,jsonObject.optString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // No JSON reply (a failed upload): its code and error text are reported.
                            callBack.onUploadUserPhotoFail(info.getRetCode(), info.getRetDetail());
                        }
                    }
                }).build();
        // The upload runs asynchronously, and this method returns before any callback fires.
        OkHttpUtil.getDefault(this).doUploadFileAsync(info);
    }

    public void setUserPhoto(String photoUrl) {
        String url = "https://www.academy.example/api/mobile/SetUserPhoto";

        Map<String, String> maps = new HashMap<>();
        maps.put("PhotoUrl", photoUrl);

        Map<String, String> map = new HashMap<>();
        // "" + getSign() turns a null sign into the text "null" rather than omitting the header.
        map.put("ASPXAUTH", "" + User.getInstance().getSign());

        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).addParams(maps).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                // Unlike the upload, optInt yields 0 for a missing Type, which goes to the failure
                // branch; a reply that is not JSON throws out of onSuccess instead.
                int type = jsonObject.optInt("Type");
                if (1 == type) {
                    // Success echoes back the URL that was passed in, not anything taken from the
                    // reply.
                    callBack.onSetUserPhotoSuc(photoUrl);
                } else {
                    callBack.onSetUserPhotoFail(type,jsonObject.optString("Message"));
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // A transport failure is reported as the whole HttpInfo rendered by toString().
                callBack.onSetUserPhotoError(info.toString());
            }
        });
    }
}
