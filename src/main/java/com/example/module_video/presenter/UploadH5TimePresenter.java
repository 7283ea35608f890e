/*
 * Reports a courseware time node to the server as a signed asynchronous POST, and only when a
 * network is present. It keeps no local copy and both callbacks are empty, so a failed or refused
 * upload is neither retried nor reported. The only state is the context used for the network
 * check.
 */
package com.example.module_video.presenter;

import android.content.Context;

import com.example.module.common.Constants;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.utils.EncryptionUtils;
import com.example.module.common.utils.NetworkStatus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class UploadH5TimePresenter {
    private Context mContext;

    public UploadH5TimePresenter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 上传时间节点
     */
    public void uploadH5Time(final String TimeNode, final String CourseId) {
        // A zero node of "000000" is skipped before any signing or request.
        if (TimeNode.equals("000000")) {
            return;
        }

        // The token is built as in PlayVideoPresenter: an HMAC-SHA1 over key and fields, then hex
        // of that HMAC with the fields appended. The time is read once for both.
        String dateTime = EncryptionUtils.getSystemDateTime();
        String SignInfo_ = EncryptionUtils.encodeHmacSHA1(Constants.SignInfo.privateKey + "&" + Constants.SignInfo.appid + "&" +
                dateTime + "&" +
                Constants.SignInfo.version + "&" +
                User.getInstance().getUserId() + "&" + //userid
                CourseId + "&" + //CourseId
                TimeNode); //时间节点
        final String SignInfo = EncryptionUtils.str2HexStr(SignInfo_ + "&" + Constants.SignInfo.appid + "&" +
                dateTime + "&" +
                Constants.SignInfo.version + "&" +
                User.getInstance().getUserId() + "&" + //userid
                CourseId + "&" + //CourseId
                TimeNode);//时间节点
        // At a status of 0 or below nothing is sent or stored, though the token above has already
        // been computed.
        if (NetworkStatus.getNetWorkStatus(mContext)>0) {
            String url = "https://www.academy.example/api/mobile/UploadTimeNode";
            Map<String, String> params = new HashMap<>();
            params.put("TimeNode", TimeNode);//hhmmss
            params.put("CourseId", CourseId);//'课程id'
            params.put("jytoken", SignInfo);//'签名'
            // 设置头部
            Map<String, String> map = new HashMap<>();
            map.put("ASPXAUTH", "" + User.getInstance().getSign());
            OkHttpUtil.getDefault(this)
                    .doAsync(HttpInfo.Builder
                            ().setUrl(url).addParams(params).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
                        // Both callbacks are empty, so neither the reply's Type nor a failure has
                        // any effect.
                        @Override
                        public void onFailure(HttpInfo info) throws IOException {
                        }

                        @Override
                        public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        }
                    });
        }
    }
}
