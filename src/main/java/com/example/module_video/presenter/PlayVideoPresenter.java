/*
 * Talks to the course server for a playback screen: it fetches course details, reports watch
 * progress, and keeps a local copy of progress that can be resent later. Each request sends the
 * user's sign as the ASPXAUTH header and runs asynchronously. Results reach the caller through
 * CourseDetailCallBack, RichMeidaCourseCallBack, toasts, or a logout dialog when the reply's Type
 * is "401". Video progress goes through uploadTimeNode, which stores a row per course with an
 * online or offline mode; UploadOfflineTimeNode later resends a row and marks it online.
 * Courseware node progress follows the same pattern through postUserStudyData, NodeSaveDao and
 * postOfflineUserStudyData.
 */
package com.example.module_video.presenter;

import android.content.Context;
import android.util.Log;

import com.example.module.common.Constants;
import com.example.module.common.base.BaseApplication;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.utils.DialogShowUtils;
import com.example.module.common.utils.EncryptionUtils;
import com.example.module.common.utils.MacUtil;
import com.example.module.common.utils.NetworkStatus;
import com.example.module_video.bean.CourseInfo;
import com.example.module_video.bean.NodeBean;
import com.example.module_video.callback.ChnnelCallBack;
import com.example.module_video.callback.RichMeidaCourseCallBack;
import com.example.module_video.db.NodeSaveDao;
import com.example.module_video.db.NstdcProgressDao;
import com.example.module_video.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayVideoPresenter {
    private Context mContext;
    /**
     * Only the second and fourth constructors set this. GetCourseDetail delivers its result here,
     * and uploadTimeNode skips the progress report when it is null.
     */
    private ChnnelCallBack.CourseDetailCallBack callBack;
    /**
     * Only the four-argument constructor sets the two DAOs. uploadTimeNode always reaches
     * nstdcProgressDao, and postUserStudyData reaches nodeSaveDao when offline or on failure, so
     * those calls need a presenter built with that constructor.
     */
    private NstdcProgressDao nstdcProgressDao;
    private NodeSaveDao nodeSaveDao;

    public PlayVideoPresenter(Context mContext) {
        this.mContext = mContext;
    }

    public PlayVideoPresenter(Context mContext, ChnnelCallBack.CourseDetailCallBack callBack) {
        this.mContext = mContext;
        this.callBack = callBack;
    }

    public PlayVideoPresenter(Context mContext, ChnnelCallBack.CourseDetailCallBack callBack, NstdcProgressDao nstdcProgressDao, NodeSaveDao nodeSaveDao) {
        this.callBack = callBack;
        this.mContext = mContext;
        this.nstdcProgressDao = nstdcProgressDao;
        this.nodeSaveDao = nodeSaveDao;
    }


    /**
     * 获取课程详情
     */
    public void GetCourseDetail(String courseId) {
        String url = "https://www.academy.example/api/mobile/GetCourseDetail?";
        Map<String, String> params = new HashMap<>();
        params.put("Id", courseId);
        Map<String, String> map = new HashMap<>();
        // Concatenating with "" turns a null sign into the text "null" instead of throwing.
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder().build(this).doAsync(HttpInfo.Builder().setUrl(url).addParams(params).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                Log.e("GetCourseDetail", result);
                JSONObject jsonObject = new JSONObject(result);
                // optString yields "" when Type is missing, so such a reply takes the else branch
                // and is read as course data.
                String Type = jsonObject.optString("Type");
                if ("401".equals(Type)) {
                    DialogShowUtils.showLoginOutDialog(mContext);
                } else {
                    // getJSONObject throws JSONException when Data is absent or not an object;
                    // onSuccess passes it up to the HTTP callback layer.
                    JSONObject object = jsonObject.getJSONObject("Data");
                    CourseInfo courseInfo = JsonUitl.stringToObject(object.toString(), CourseInfo.class);
                    callBack.onCourseDetail(courseInfo);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                info.getRetDetail();
                // On failure only a toast is shown; the callback is not told, so the screen gets
                // no course detail.
                ToastUtil.showToast("获取课程信息失败");
            }
        });
    }

    /**
     * 上传进度
     */
    public void uploadTimeNode(final String TimeNode, final String CourseId, final int ms) {
        Log.e("uploadTimeNode", TimeNode);
        // A zero time node of "000000" is neither uploaded nor stored, so an existing local row
        // for the course keeps its earlier node.
        if (TimeNode.equals("000000")) {
            return;
        }
        Log.e("uploadTimeNode", TimeNode);
        // HMAC-SHA1 over private key, app id, current time, version, user id, course id and time
        // node, joined with "&". The time is read once, so the token carries the time it signs.
        String dateTime = EncryptionUtils.getSystemDateTime();
        String SignInfo_ = EncryptionUtils.encodeHmacSHA1(Constants.SignInfo.privateKey + "&" + Constants.SignInfo.appid + "&" +
                dateTime + "&" +
                Constants.SignInfo.version + "&" +
                User.getInstance().getUserId() + "&" + //userid
                CourseId + "&" + //CourseId
                TimeNode); //时间节点
        // The jytoken is the hex form of the HMAC followed by the same fields without the private
        // key.
        final String SignInfo = EncryptionUtils.str2HexStr(SignInfo_ + "&" + Constants.SignInfo.appid + "&" +
                dateTime + "&" +
                Constants.SignInfo.version + "&" +
                User.getInstance().getUserId() + "&" + //userid
                CourseId + "&" + //CourseId
                TimeNode);//时间节点
        // The mode records whether a network was present when the upload was queued. A request
        // that then fails marks the row offline, so the offline upload sends it again; it does
        // not mean the server accepted it.
        final String modeType;
        // A status above 0 counts as connected. At 0 or below no request is made, and the node is
        // only saved locally with mode offline.
        if (NetworkStatus.getNetWorkStatus(mContext)>0) {
            modeType = "online";
            String url = "https://www.academy.example/api/mobile/UploadTimeNode";
            Map<String, String> params = new HashMap<>();
            params.put("TimeNode", TimeNode);//hhmmss
            params.put("CourseId", CourseId);//'课程id'
            params.put("jytoken", SignInfo);//'签名'
            // 设置头部
            Map<String, String> map = new HashMap<>();
            map.put("ASPXAUTH", "" + User.getInstance().getSign());
            OkHttpUtil.Builder().build(this).doAsync(HttpInfo.Builder
                    ().setUrl(url).addParams(params).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
                @Override
                public void onFailure(HttpInfo info) throws IOException {
                    Log.e("uploadTimeNode", info.getRetDetail());
                    info.getRetDetail();
                    // Marks the course's stored row offline, so UploadOfflineTimeNode can send it
                    // again later.
                    nstdcProgressDao.updateProgress(CourseId, "offline");
                    ToastUtil.showToast("进度提交失败,保存本地");
                }

                @Override
                public void onSuccess(HttpInfo info) throws IOException, JSONException {
                    String result = info.getRetDetail();
                    Log.e("uploadTimeNode", result);
                    JSONObject jsonObject = new JSONObject(result);
                    String type = jsonObject.optString("Type");
                    // Type "1" means the server accepted the node; its Data.CurrentProgress string
                    // is passed on as it is.
                    if ("1".equals(type)) {
                        JSONObject data = jsonObject.getJSONObject("Data");
                        String currentProgress = data.getString("CurrentProgress");
                        if (callBack != null) {
                            callBack.onCurrentProgress(currentProgress);
                        }
                    } else {
                        // A "401" reply shows the logout dialog and also the failure toast,
                        // because the toast sits outside this inner check.
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(mContext);
                        }
                        ToastUtil.showToast("进度提交失败");
                    }
                }
            });
        }else {
           modeType = "offline";
        }
        // This runs right after the request is queued, before its callbacks. Every non-zero node
        // is therefore stored locally whatever the upload outcome.
        saveMp4Progress(TimeNode ,CourseId,ms,modeType);
    }

    /**
     * Saves one row per course. findProgress returns -1 when no row exists. For example, the first
     * node saved for course "12" adds a row with the username, and a later node for "12" updates
     * ms, node and mode in that row.
     */
    private void saveMp4Progress(String TimeNode ,String CourseId,int ms, String modeType) {
        //查询本身数据库是否有相同数据存在
        int progress = nstdcProgressDao.findProgress(CourseId);
        if (progress != -1) {
            //更新本地课程进度列表
            nstdcProgressDao.updateProgress(CourseId, ms, TimeNode, modeType);
        } else {
            //添加本地课程进度列表
            nstdcProgressDao.addNstdcProgress(User.getInstance().getUsername(), CourseId, ms, TimeNode, modeType);
        }
    }


    /**
     * 提交离线进度
     */
    public void UploadOfflineTimeNode(final String CourseId, final String TimeNode) {
        // The signature is built fresh with the current time at sending, not the time the row was
        // stored. The fields and their order match uploadTimeNode.
        String dateTime = EncryptionUtils.getSystemDateTime();
        final String SignInfo_ = EncryptionUtils.encodeHmacSHA1(Constants.SignInfo.privateKey + "&" + Constants.SignInfo.appid + "&" +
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

        String url = "https://www.academy.example/api/mobile/UploadTimeNode";
        Map<String, String> params = new HashMap<>();
        params.put("CourseId", CourseId);//'课程id'
        params.put("TimeNode", TimeNode);//hhmmss
        params.put("jytoken", SignInfo);//'签名'
        // 设置头部
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        // There is no network check here. On failure the row keeps its offline mode, so it can be
        // tried again.
        OkHttpUtil.getDefault(this)
                .doAsync(HttpInfo.Builder().setUrl(url).addParams(params).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        info.getRetDetail();
                        ToastUtil.showToast("离线进度提交失败");
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        Log.e("UploadOfflineTimeNode", info.getRetDetail());
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(mContext);
                        } else if ("1".equals(type)) {
                            // This DAO is null-checked, so the method works from any constructor.
                            // Only Type "1" switches the row to online, which stops it from being
                            // resent.
                            if (nstdcProgressDao != null) {
                                nstdcProgressDao.updateProgress(CourseId, "online");
                            }
                        } else {
                            ToastUtil.showToast("离线进度提交失败");
                        }
                    }
                });
    }

    /**
     * Holds the JSON array text built by the latest postUserStudyData call. The failure callback
     * reads this field when it runs, not a copy taken at call time.
     */
    String data = "";

    /**
     * 上传H5课件课程进度
     */
    public void postUserStudyData(final String courseId, final NodeBean node, final int ms, final int nodePosition) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonnode = new JSONObject();
            jsonnode.put("NodeId", node.getNodeId());
            // Converts milliseconds to whole seconds by integer division; for example, 65432 ms
            // becomes 65.
            jsonnode.put("Time", ms / 1000);
            // "C" is kept in any case, so "c" stays "c". Any other status, including null, is sent
            // as "S".
            if ("C".equalsIgnoreCase(node.getStatus())) {
                jsonnode.put("Status", node.getStatus());
            } else {
                jsonnode.put("Status", "S");
            }
            JSONArray jsonArray = new JSONArray();
            // The array holds a single node at index 0. The same text is what saveJYAiccProgress
            // stores and what postOfflineUserStudyData later parses back as Data.
            jsonArray.put(0, jsonnode);
            jsonObject.put("courseId", courseId);
            jsonObject.put("Data", jsonArray);
            data = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With no network the node goes straight to local storage. Online, it is stored only if
        // the request fails. A reply whose Type is not "1" just shows a toast and is not stored.
        if (NetworkStatus.getNetWorkStatus(mContext)>0) {
            String url = "https://www.academy.example/api/mobile/SyncUserStudyData";
            Map<String, String> map = new HashMap<>();
            map.put("ASPXAUTH", "" + User.getInstance().getSign());
            OkHttpUtil.getDefault(this)
                    .doAsync(HttpInfo.Builder().setUrl(url).addParamJson(jsonObject.toString()).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
                        @Override
                        public void onFailure(HttpInfo info) throws IOException {
                            saveJYAiccProgress(courseId, node, nodePosition, data);

                        }

                        @Override
                        public void onSuccess(HttpInfo info) throws IOException, JSONException {
                            String result = info.getRetDetail();
                            JSONObject jsonObject = new JSONObject(result);
                            String type = jsonObject.optString("Type");
                            if ("401".equals(type)) {
                                DialogShowUtils.showLoginOutDialog(mContext);
                            } else {
                                if (!"1".equals(type)) {
                                    ToastUtil.showToast("进度提交失败");
                                }
                            }
                        }
                    });
        } else {
            saveJYAiccProgress(courseId, node, nodePosition, data);
        }
    }

    //H5的课程进度保存
    private void saveJYAiccProgress(String courseId, NodeBean node, int nodePosition, String data) {
        //查询本身数据库是否有相同数据存在
        boolean isExite = nodeSaveDao.isExite(courseId, node.getNodeId());
        // Saves one row per course and node. An existing row gets the new position and node array;
        // otherwise a row is inserted with the username. Both paths write mode offline.
        if (isExite) {
            //更新本地课程进度列表
            nodeSaveDao.updateVedioProgress(courseId, node.getNodeId(), nodePosition, data, "offline");
        } else {
            //添加本地课程进度列表
            nodeSaveDao.insertVedioProgress(User.getInstance().getUsername(), courseId, node.getNodeId(), nodePosition, data, "offline");
        }
    }

    /**
     * 上传课程进度
     * 视频、语音、文本、PPT、考试、评论
     */
    public void postUploadCourseProgress(final String json, final String courseType, final RichMeidaCourseCallBack richMeidaCourseCallBack) {
        // The json argument is sent as the body unchanged. courseType both labels the toasts and
        // picks which success callback fires.
        String url = "https://www.academy.example/api/appplay/UploadCourseProcess";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this)
                .doAsync(HttpInfo.Builder().setUrl(url).addParamJson(json).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) {
                        String result = info.getRetDetail();
                        Log.e("UPLOADCOURSEPROCESS", result);
                        ToastUtil.showToast(courseType + "进度提交失败");
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws JSONException {
                        String result = info.getRetDetail();
                        Log.e("UPLOADCOURSEPROCESS", result);
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        // optString never returns null, so equals is safe. On Type "1", courseType
                        // is matched against six labels and at most one callback fires. An
                        // unmatched label gets neither a callback nor a toast.
                        if (type.equals("1")) {
                            //视频
                            if (courseType.equals("视频")) {
                                richMeidaCourseCallBack.VideoUploadSuccess();
                            }
                            //音频
                            if (courseType.equals("音频")) {
                                richMeidaCourseCallBack.AudioUploadSuccess();
                            }
                            //文章
                            if (courseType.equals("文章")) {
                                richMeidaCourseCallBack.TextUploadSuccess();
                            }
                            //PPT
                            if (courseType.equals("PPT")) {
                                richMeidaCourseCallBack.PPTUploadSuccess();
                            }
                            //考试
                            if (courseType.equals("考试")) {
                                richMeidaCourseCallBack.ExamUploadSuccess();
                            }
                            //评论
                            if (courseType.equals("评论")) {
                                richMeidaCourseCallBack.CommentUploadSuccess();
                            }
                        } else {
                            ToastUtil.showToast(courseType + "进度提交失败");
                        }
                    }
                });
    }

    /**
     * 提交互动课件相关离线数据
     */
    public void postOfflineUserStudyData(final String courseId, final String nodeId, String Data, final NodeSaveDao nodeSaveDao) {
        // Data is the array text saved by saveJYAiccProgress. It is parsed back into a JSONArray
        // so the body nests it as an array rather than as a string.
        String url = "https://www.academy.example/api/mobile/SyncUserStudyData";
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(Data);
            jsonObject.put("courseId", courseId);
            jsonObject.put("Data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this)
                .doAsync(HttpInfo.Builder().setUrl(url).addParamJson(jsonObject.toString()).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // A failed request does nothing more; the local row stays, so it can be
                        // sent again.
                        info.getRetDetail();

                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(mContext);
                        } else {
                            if ("1".equals(type)) {
                                // Uses the DAO passed in, not the field. Only Type "1" deletes the
                                // offline row; other replies keep it.
                                nodeSaveDao.deleteofflineInfo(courseId, nodeId);
                            } else {
                                ToastUtil.showToast("进度提交失败");
                            }
                        }
                    }
                });
    }

    /**
     * 检查登录状态
     */
    public String CheckLoginStatus() {
        String url = "https://www.academy.example/api/mobile/CheckLoginStatus?";
        // 设置参数
        Map<String, String> params = new HashMap<>();
        // 获取mac地址
        String keyMac = MacUtil.getAdresseMAC(BaseApplication.getIns().getApplicationContext());
        // The MAC address is read through the application context, not mContext.
        params.put("Mac", keyMac);
        // 添加头部
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        // 构造HttpInfo
        HttpInfo info = HttpInfo.Builder()
                .setUrl(url)
                .addHeads(map)
                .addParams(params)
                .setRequestType(HttpInfo.POST)
                .build();
        // 执行请求
        OkHttpUtil.getDefault(this).doPostSync(info);

        // The reply is read from the same info object right after the call, so that call must fill
        // info before it returns.
        String result = info.getRetDetail();
        Log.e("CheckLoginStatus", result);


        return "";
    }
}
