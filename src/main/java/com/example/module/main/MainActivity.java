/*
 * Hosts the app's four-tab home screen and the face-verification flow that runs from it. Tab
 * buttons and EventChangeFragmnet events swap ViewManager fragments inside one container, with
 * currentIndex tracking the fragment on screen; the course tab first sends logged-out users to
 * LoginActivity and switches tabs when that login returns RESULT_OK. On each resume a logged-in
 * user's profile and face photo are refreshed, and the photo is downloaded into the face_img
 * folder with its local path stored under FACE_URL in SPUtils. The face button captures a face
 * through FaceDetectExpActivity and compares it with that stored photo via FaceMatchPresenter; on
 * success it posts an encrypted, time-based token to the PC course face-check endpoint. A
 * connectivity receiver restarts upload of offline study progress on a background thread whenever
 * a connection returns.
 */
package com.example.module.main;

import Decoder.BASE64Encoder;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.example.module.common.APIService;
import com.example.module.common.Config;
import com.example.module.common.OnResultListener;
import com.example.module.common.activity.FaceDetectExpActivity;
import com.example.module.common.activity.WebActivity;
import com.example.module.common.base.BaseActivity;
import com.example.module.common.base.BaseFragment;
import com.example.module.common.base.ViewManager;
import com.example.module.common.bean.AccessToken;
import com.example.module.common.bean.HttpResult;
import com.example.module.common.bean.User;
import com.example.module.common.bean.UserInfo;
import com.example.module.common.event.EventChangeFragmnet;
import com.example.module.common.exception.FaceError;
import com.example.module.common.facematch.FaceCallBack;
import com.example.module.common.facematch.FaceMatchPresenter;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.bean.DownloadFileInfo;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.callback.ProgressCallback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.utils.ActivityManager;
import com.example.module.common.utils.DialogShowUtils;
import com.example.module.common.utils.FileUtil;
import com.example.module.common.utils.NetworkStatus;
import com.example.module.common.utils.Operator;
import com.example.module.common.utils.ProgressDlgUtil;
import com.example.module.common.utils.SPUtils;
import com.example.module.common.utils.ToastUtils;
import com.example.module.main.activity.LoginActivity;
import com.example.module.main.presenter.LoginByScanCodePresenter;
import com.example.module.main.presenter.MainCommonCallBack;
import com.example.module.main.presenter.UserInfoPresenter;
import com.example.module.main.receiver.NetworkConnectChangedReceiver;
import com.example.module.main.version.CheckVersion;
import com.example.module_video.db.DownFileDao;
import com.example.module_video.db.NodeSaveDao;
import com.example.module_video.db.NstdcProgressDao;
import com.example.module_video.presenter.PlayVideoPresenter;
import com.example.module_video.utils.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with ARouter under "/main/MainActivity" so other modules can navigate here by path;
 * it receives network changes from NetworkConnectChangedReceiver and profile results from
 * UserInfoPresenter.
 */
@Route(path = "/main/MainActivity")
public class MainActivity extends BaseActivity implements NetworkConnectChangedReceiver.NetLitener, MainCommonCallBack.UserInfoInterface {
    protected static final String TAG = "MainActivity";
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint rather than exit.
     */
    private long mExitTime = 0;

    /**
     * Request code for LoginActivity started from the course tab; a RESULT_OK reply re-runs the
     * course tab click.
     */
    private int LOGIN_REDIRECT_OUTSIDE = 1001;

    private DownFileDao downFileDao;
    private NstdcProgressDao nstdcProgressDao;
    private NodeSaveDao nodeSaveDao;
    /**
     * Static so the receiver side can reach the live screen; set in onCreate and cleared in
     * onDestroy only while it still points at this instance, so a newer instance's registration is
     * not wiped.
     */
    public static NetworkConnectChangedReceiver.NetLitener netLitener;
    private PlayVideoPresenter playVideoPresenter;
    /**
     * Results under this code are handled in onActivityResult as a scanned QR login.
     */
    private int REQUEST_SCAN_CODE = 100;
    /**
     * Request code for FaceDetectExpActivity; its result carries the captured face image path
     * under "file_path".
     */
    private static final int REQUEST_CODE_MARCH = 500;
    FaceMatchPresenter faceMatchPresenter;
    public UserInfoPresenter userInfoPresenter;
    /**
     * Created in onActivityResult just before a face match and dismissed by every face and
     * PcFaceCheck callback; those callbacks null-check it because the isFace shortcut in
     * facematch_match reaches them without creating it.
     */
    ProgressDialog progressDialog;
    private LoginByScanCodePresenter loginByScanCodePresenter;

    private View statusBarView;

    private Button faceCheckBtn;
    LinearLayout main_bottom;
    /**
     * Registered for CONNECTIVITY_ACTION in onCreate and unregistered in onDestroy, pairing with
     * the static netLitener.
     */
    private final NetworkConnectChangedReceiver networkReceiver = new NetworkConnectChangedReceiver();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracks this activity in the shared ActivityManager stack.
        ActivityManager.getActivityManager().pushActivity(this);
        setContentView(R.layout.activity_main);
        // Fires an async request for the face count at start-up; the result only updates the User
        // singleton.
        getFaceNumber();
        //检测网络状态改变
        netLitener = MainActivity.this;
        // Connectivity broadcasts reach onNetChange through netLitener, which must be assigned
        // first.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        EventBus.getDefault().register(this);
        // initViews must run before initViewPager and any tab switch, because it fills mTabs and
        // creates the presenters that onResume, the face button and SendOfflineThread all use.
        initViews();
        initViewPager();

        //版本更新
        new CheckVersion(this).startCheck();
        // Sets a white status bar with dark icons; initStatusBarOnlyColor then paints the system
        // status bar view with the statubar_color drawable.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .statusBarColor(com.example.module.common.R.color.white)
                .init();
        initStatusBarOnlyColor();

        // Requests an access token with the Config key pair; a successful result is ignored here
        // and errors are only printed.
        APIService.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
            }

            @Override
            public void onError(FaceError error) {
                error.printStackTrace();
            }

        }, Config.apiKey, Config.secretKey);
        getSharedPreferences("share", MODE_PRIVATE);

        // Receives the outcome of face_match and of the face-info lookups; every path first closes
        // the progress dialog if one exists.
        faceMatchPresenter = new FaceMatchPresenter(new FaceCallBack.FaceMatchCallBack() {
            @Override
            public void faceMatchResult(String result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Only the exact string "success" counts as a pass; the check then reports for the
                // account saved under FACE_USER_ACCOUNT by getUserFaceInfo, or an empty account if
                // none was saved.
                if (result.equals("success")) {
                    try {
                        String account = (String) SPUtils.get(MainActivity.this, "FACE_USER_ACCOUNT", "");
                        try {
                            PcFaceCheck(account, "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showShortToast("抱歉，您没有通过人脸验证");
                }
            }

            @Override
            public void getFaceInfoResult(String image) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void getFaceInfoError(String error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ToastUtils.showShortToast(error);
            }
        });
    }

    /**
     * Non-cancelable privacy notice; it stays open until the confirm button dismisses it.
     */
    AlertDialog privacyDialog;//提示框

    public void showUserPrivacyDlg() {
        // The dialog is shown before its window content is set, so dialog_user_privacy replaces
        // the stock AlertDialog layout, and the views are then looked up on that window.
        privacyDialog = new AlertDialog.Builder(this).create();
        privacyDialog.setCanceledOnTouchOutside(false);
        privacyDialog.setCancelable(false);
        privacyDialog.show();
        Window window = privacyDialog.getWindow();
        window.setContentView(R.layout.dialog_user_privacy);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        TextView content = (TextView) window.findViewById(R.id.dialog_content);
        // Only the keyword "<<用户隐私政策协议>>" inside the message becomes clickable; tapping it opens
        // WebActivity with the policy page URL and a title extra.
        setTextHighLightWithClick(content, "请你务必慎慎阅读、充分理解用户隐私政策协议各项条款,为了向你提供服务我们需要收集你的个人信息,你可阅读<<用户隐私政策协议>>了解详细信息,如你同意，可点击同意开始接受我们的服务", "<<用户隐私政策协议>>", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, WebActivity.class).putExtra("URL", "https://www.web-host.example/Content/Page/argument/privacyPolicyApp.html").putExtra("Title", "隐私政策"));
            }
        });


        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming only closes the dialog; no acceptance flag is stored here.
                privacyDialog.dismiss();

            }
        });
    }


    /**
     * Makes every occurrence of keyWord in text clickable with its own MyClickSpan sharing one
     * listener. keyWord is compiled as a regular expression, so any regex metacharacters in it are
     * interpreted rather than matched literally. LinkMovementMethod is required for the spans to
     * receive taps, and the transparent highlight hides the press color.
     */
    public static void setTextHighLightWithClick(TextView tv, String text, String keyWord, View.OnClickListener listener) {
        tv.setClickable(true);
        tv.setHighlightColor(Color.TRANSPARENT);
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableString s = new SpannableString(text);
        // 正则表达式
        Pattern p = Pattern.compile(keyWord);
        Matcher m = p.matcher(s);
        while (m.find()) {
            int start = m.start();// 开始位置
            int end = m.end(); // 结束位置
            MyClickSpan clickSpan = new MyClickSpan(listener);

            // EXCLUSIVE_EXCLUSIVE keeps characters later inserted at either edge of a match
            // outside the span.
            s.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        // 设置文本
        tv.setText(s);
    }

    /**
     * Fetches the user's face image URL and keeps a local copy in sync. On Type 1 the URL and
     * account are saved, then the account-prefixed file is downloaded unless it already exists, in
     * which case FACE_URL is simply pointed at it. On Type 401 the logout dialog is shown.
     */
    public void getUserFaceInfo() {

        String url = "https://www.api-host.example/api/appface/GetUserFaceInfo";
        Map<String, String> map = new HashMap<>();
        // The auth header is the user sign concatenated with "", so a null sign is sent as the
        // text "null".
        map.put("ASPXAUTH", User.getInstance().getSign() + "");


        OkHttpUtil.getDefault(this).doGetAsync(
                HttpInfo.Builder()
                        .setUrl(url)
                        .addHeads(map)
                        .setRequestType(HttpInfo.GET)
                        .build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        Log.e("getUserFaceInfo", result);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        String result = info.getRetDetail();
                        Log.e("getUserFaceInfo", result);
                        JSONObject jsonObject = new JSONObject(result);
                        // getInt throws JSONException when Type is absent or not numeric, and that
                        // exception leaves onSuccess.
                        int type = jsonObject.getInt("Type");
                        if (type == 1) {
                            String message = jsonObject.getString("Message");
                            User.getInstance().setUserFace(message);
                            // Saves the account that faceMatchResult later passes to PcFaceCheck.
                            SPUtils.put(MainActivity.this, "FACE_USER_ACCOUNT", User.getInstance().getUserAccount());
                            User.getInstance().save();
                            String fName = message.trim();
                            // Keeps the text after the last "/"; for "…/img/face01.jpg" it yields
                            // "face01.jpg", and with no "/" lastIndexOf gives -1, so the whole
                            // trimmed string is kept.
                            String fileName = fName.substring(fName.lastIndexOf("/") + 1);
                            // Local path is face_img/<account>_<fileName>; for account "u1" and
                            // "face01.jpg" that is …/face_img/u1_face01.jpg.
                            String imagePath = MainActivity.this.getExternalFilesDir("face_img").getAbsolutePath() + "/" + User.getInstance().getUserAccount() + "_" + fileName;

                            if (!FileUtil.isFileExist(imagePath)) {
                                String imagePathSp = (String) SPUtils.get(MainActivity.this, "FACE_URL", "");
                                Log.e("imagePath", imagePathSp);

                                // The previously stored face file is deleted before the new
                                // download, except when its path contains "/aqsc_download/", in
                                // which case it is kept.
                                if (!imagePathSp.contains("/aqsc_download/")) {

                                    if (FileUtil.isFileExist(imagePathSp)) {
                                        FileUtil.deleteFile(imagePathSp);
                                    }
                                }
                                // FACE_URL is rewritten only in the download callback, after the
                                // file has been saved.
                                downPciture(User.getInstance().getUserFace(), User.getInstance().getUserAccount() + "_" + fileName);

                            } else {
                                // The file is already on disk, so no download is made and FACE_URL
                                // just records its path.
                                SPUtils.put(MainActivity.this, "FACE_URL", imagePath);
                            }
                        } else if (type == 401) {
                            Log.e("sx", "401");
                            DialogShowUtils.showLoginOutDialog(MainActivity.this);
                        }
                    }
                }
        );
    }


    /**
     * Downloads the face image at userFace into the face_img folder as fileName, then stores the
     * saved path in FACE_URL for later face matches; progress events are only logged.
     */
    private void downPciture(String userFace, String fileName) {

        DownloadFileInfo fileInfo = new DownloadFileInfo(userFace, fileName, new ProgressCallback() {
            @Override
            public void onProgressMain(int percent, long bytesWritten, long contentLength, boolean done) {
                Log.e("onProgressMain", "====");
            }

            @Override
            public void onResponseMain(String filePath, HttpInfo info) {
                Log.e("onResponseMain", info.getRetDetail());
                if (info.isSuccessful()) {
                    // Only one file is added to the request, so the first download entry is the
                    // face image.
                    DownloadFileInfo downloadedFile = info.getDownloadFiles().get(0);
                    Log.e("downPciture", filePath + "  " + downloadedFile.getSaveFileDir() + downloadedFile.getSaveFileName());

                    // The directory set below ends in "/", so joining directory and name gives a
                    // full path.
                    SPUtils.put(MainActivity.this, "FACE_URL", downloadedFile.getSaveFileDir() + downloadedFile.getSaveFileName());
                }
            }
        });
        HttpInfo info = HttpInfo.Builder().addDownloadFile(fileInfo).build();
        // A separately built client carries the download directory and a read timeout of 120
        // instead of the default instance.
        OkHttpUtil.Builder()
                .setDownloadFileDir(MainActivity.this.getExternalFilesDir("face_img").getAbsolutePath() + "/")
                .setReadTimeout(120)
                .build(this)
                .doDownloadFileAsync(info);
    }

    @Override
    public void onNetChange(int netMobile) {
        if (User.getInstance().isLogin()) {
            if (netMobile > 0) {
                new SendOfflineThread().start();
            }
        } else {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent().getStringExtra("mainStatus") != null && "noLogin".equals(getIntent().getStringExtra("mainStatus"))) {

        }
        // The profile refresh needs both login and a network; the face info request is made for
        // any logged-in user regardless of network status.
        if (User.getInstance().isLogin() && NetworkStatus.getNetWorkStatus(this) > 0) {
            userInfoPresenter.GetUserInfo();
        }
        if (User.getInstance().isLogin()) {
            getUserFaceInfo();
        }
    }

    /**
     * Tab buttons in order home, course, help, my; their positions match the indexes of
     * mFragments.
     */
    private Button[] mTabs; //navigationBottom上button
    /**
     * Target tab chosen by the latest click or event; compared with currentIndex to decide whether
     * fragments must be swapped.
     */
    private int index;  //现在第几个
    private int currentIndex = 0;//现在第几个
    //添加fragment 引用集合
    private List<BaseFragment> mFragments;

    /**
     * Binds the bottom tabs and face button, selects the home tab, and creates the DAOs and
     * presenters; PlayVideoPresenter receives the same progress and node DAOs that
     * SendOfflineThread reads.
     */
    public void initViews() {
        mTabs = new Button[4];
        mTabs[0] = (Button) findViewById(R.id.main_home_btn);
        mTabs[1] = (Button) findViewById(R.id.main_course_btn);
        mTabs[2] = (Button) findViewById(R.id.main_help_btn);
        mTabs[3] = (Button) findViewById(R.id.main_my_btn);
        main_bottom = findViewById(R.id.main_bottom);
        faceCheckBtn = findViewById(R.id.faceCheckBtn);
        mTabs[currentIndex].setSelected(true);
        downFileDao = new DownFileDao();
        nstdcProgressDao = new NstdcProgressDao();
        nodeSaveDao = new NodeSaveDao();
        playVideoPresenter = new PlayVideoPresenter(this, null, nstdcProgressDao, nodeSaveDao);
        userInfoPresenter = new UserInfoPresenter(this, this);
        loginByScanCodePresenter = new LoginByScanCodePresenter(this);
        faceCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String facePath = (String) SPUtils.get(MainActivity.this, "FACE_URL", "");
                // An empty FACE_URL means no local face photo exists, so the user is sent to the
                // login route instead of being matched.
                if (!TextUtils.isEmpty(facePath)) {
                    facematch_match();
                } else {
                    ARouter.getInstance().build("/main/LoginActivity").navigation();
                }
            }
        });

    }

    // 1：1人脸对比
    public void facematch_match() {
        // With isFace set, capture is skipped: the match callback is fed "success" directly and
        // needFace is persisted as false. Otherwise needFace is persisted as true and
        // FaceDetectExpActivity is started, its result arriving in onActivityResult under
        // REQUEST_CODE_MARCH.
        if (User.getInstance().isFace()) {
            faceMatchPresenter.faceCallBack.faceMatchResult("success");
            User.getInstance().setNeedFace(false);
            User.getInstance().save();

        } else {
            User.getInstance().setNeedFace(true);
            User.getInstance().save();
            Intent intent = new Intent(this, FaceDetectExpActivity.class);
            startActivityForResult(intent, REQUEST_CODE_MARCH);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Encodes the string's bytes in the platform default charset.
     */
    public String base64Encoder(String str) {
        BASE64Encoder encode = new BASE64Encoder();
        return encode.encode(str.getBytes());
    }

    /**
     * Posts a JSON body with UserAccount and a Token to the PC course face check, then shows the
     * server's Message as a toast.
     */
    public void PcFaceCheck(String account, String mobileToken) throws UnsupportedEncodingException, JSONException {
        String url = "https://www.api-host.example/api/appface/PcCourseFaceCheck";
        Map<String, String> prama = new HashMap<>();
        prama.put("UserAccount", account);
        //token：当前时间加偏移后格式化并加密
        long tokenTime = System.currentTimeMillis() + 5000000;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String format = dateFormat.format(tokenTime);
        String encrypt = null;
        try {
            // If encryption throws, encrypt stays null and the exception is only printed.
            encrypt = Operator.getInstance().encrypt(format);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();
        // The encrypted time string is Base64-encoded before being placed in the body.
        jsonObject.put("Token", base64Encoder(encrypt));
        jsonObject.put("UserAccount", account);
        String str = jsonObject.toString();
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder()
                        .addParamJson(str)
                        .setUrl(url)
                        .setRequestType(HttpInfo.POST)
                        .build(), new Callback() {

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {

                        Log.e("PcFaceCheck", info.getRetDetail());

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        Log.e("PcFaceCheck", info.getRetDetail());
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        String result = info.getRetDetail();
                        // The response is parsed into HttpResult, and only its message is shown to
                        // the user.
                        HttpResult httpResult = JsonUitl.stringToObject(result, HttpResult.class);

                        ToastUtil.showToast(httpResult.getMessage());
                    }
                }
        );
    }



    /**
     * Takes fragments 0–3 from ViewManager in tab order; only the home fragment is attached now,
     * and the others are added the first time their tab is shown.
     */
    private void initViewPager() {
        mFragments = new ArrayList<>();
        Map<Integer, BaseFragment> fragmentMap = ViewManager.getInstance().getAllFragment();
        mFragments.add(fragmentMap.get(0));
        mFragments.add(fragmentMap.get(1));
        mFragments.add(fragmentMap.get(2));
        mFragments.add(fragmentMap.get(3));

        //默认添加第一个 首页
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFragments.get(0)).commit();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms exit the app; the key event is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            // Example: a press at t shows the hint and stores t; a second at t+1500 gives 1500 ≤
            // 2000 and exits, while one at t+2500 only shows the hint again.
            if (currentTime - mExitTime > 2000) {
                ToastUtils.showShortToast(getString(R.string.app_exit_hint));
                mExitTime = currentTime;
            } else {
                ViewManager.getInstance().exitApp(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request is ignored unless it finished with RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == LOGIN_REDIRECT_OUTSIDE) {
            // Login from the course tab succeeded, so clicking the course tab again now passes the
            // login check and switches to it.
            onTabClicked(mTabs[1]);
        }
        if (requestCode == REQUEST_CODE_MARCH) {

            // The dialog is shown before matching; face_match compares the captured file with the
            // stored FACE_URL image and answers through faceMatchResult.
            progressDialog = ProgressDlgUtil.showPD(this, "验证中...");
            String filePath = data.getStringExtra("file_path");
            String imagePath = (String) SPUtils.get(this, "FACE_URL", "");
            Log.e("ImagePath", imagePath + "        " + filePath + "   ");
            faceMatchPresenter.face_match(filePath, imagePath);
        }
        if (requestCode == REQUEST_SCAN_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    ToastUtils.showShortToast("解析二维码失败,请扫描正确的二维码");
                    return;
                }
                // result_type 1 carries the decoded text under "result_string", which is sent to
                // the scan-login presenter; 0 means decoding failed.
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");


                    Log.e("onActivityResult", result);
                    loginByScanCodePresenter.LoginByScan(result);
                } else if (bundle.getInt("result_type") == 0) {
                    ToastUtils.showShortToast("解析二维码失败,请扫描正确的二维码");
                }

            }
        }
    }

    //底部导航点击事件
    public void onTabClicked(View view) {
        // Maps the clicked button to a fragment index and swaps fragments only when it differs
        // from currentIndex. Example: on home (0), tapping help sets index 2, hides fragment 0,
        // adds fragment 2 on first use and shows it. A logged-out course tap leaves index
        // unchanged, so no swap happens and the login screen opens instead.
        if (view.getId() == R.id.main_home_btn) {
            index = 0;
            initStatusBarOnlyColor();
        } else if (view.getId() == R.id.main_course_btn) {
            // 判断用户是否登录

            // 未登录 跳转到登录页面
            if (!User.getInstance().isLogin()) {
                // The login_callback extra is sent with the login request, and its RESULT_OK reply
                // re-triggers this tab.
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("login_callback", true);
                startActivityForResult(intent, LOGIN_REDIRECT_OUTSIDE);
            } else {
                index = 1;
                initStatusBarOnlyColor();

            }
        } else if (view.getId() == R.id.main_my_btn) {
            index = 3;
            initStatusBarOnlyColor();
        } else if (view.getId() == R.id.main_help_btn) {

            index = 2;
            initStatusBarOnlyColor();

        }
        //切换fragment
        if (currentIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(mFragments.get(currentIndex));
            if (!mFragments.get(index).isAdded()) {
                trx.add(R.id.fragment_container, mFragments.get(index));
            }
            trx.show(mFragments.get(index)).commit();
        }
        // Runs even without a swap, so the selected state always ends on index.
        mTabs[currentIndex].setSelected(false);
        //把当前tab设为选中状态
        mTabs[index].setSelected(true);

        currentIndex = index;
    }

    /**
     * Switches to the tab index carried by an EventChangeFragmnet on the main thread; unlike
     * onTabClicked it has no login check and does not compare indexes first.
     */
    @Subscribe(priority = 3, threadMode = ThreadMode.MAIN)
    public void onChangeFragment(EventChangeFragmnet eventChangeFragmnet) {
        index = eventChangeFragmnet.mCurrentChannelID;

        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
        trx.hide(mFragments.get(currentIndex));
        if (!mFragments.get(index).isAdded()) {
            trx.add(R.id.fragment_container, mFragments.get(index));
        }
        trx.show(mFragments.get(index));
        // commitAllowingStateLoss lets the switch go through even if the event arrives after the
        // activity state has been saved.
        trx.commitAllowingStateLoss();
        mTabs[currentIndex].setSelected(false);
        //把当前tab设为选中状态
        mTabs[index].setSelected(true);

        currentIndex = index;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the receiver and EventBus registrations made in onCreate.
        unregisterReceiver(networkReceiver);
        EventBus.getDefault().unregister(this);
        if (netLitener == this) {
            netLitener = null;
        }
    }

    @Override
    public void onGetUserInfoSuc(UserInfo userInfo) {
        //当前总学分,必修学分, 选修学分 , 学分排名, 用户头像
        User.getInstance().setTotalCredit(userInfo.getTotalCredit());
        User.getInstance().setElectiveCredit(userInfo.getElectiveCredit());
        User.getInstance().setRequiredCredit(userInfo.getRequiredCredit());
        User.getInstance().setScoreRank(userInfo.getScoreRank());
        User.getInstance().setUserPhoto(userInfo.getUserPhoto());


        User.getInstance().save();
        // Broadcasts the UserInfo after the User singleton has been saved, so subscribers can read
        // the updated values.
        EventBus.getDefault().post(userInfo);
    }

    @Override
    public void onGetUserInfoFail(int type, String message) {

    }

    @Override
    public void onGetUserInfoError(String message) {

    }

    /**
     * Paints the system status bar background view with the gradient drawable.
     */
    private void initStatusBar() {
        if (statusBarView == null) {
            // The framework "statusBarBackground" view is looked up once and cached; if it is not
            // found, statusBarView stays null, nothing is painted, and the lookup is retried on
            // the next call.
            final int identifier = getResources().getIdentifier("statusBarBackground", "id", "android");
            statusBarView = getWindow().findViewById(identifier);
        }
        if (statusBarView != null) {
            statusBarView.setBackgroundResource(R.drawable.statubar_gradient);
        }
    }

    private void initStatusBarOnlyColor() {
        if (statusBarView == null) {
            final int identifier = getResources().getIdentifier("statusBarBackground", "id", "android");
            statusBarView = getWindow().findViewById(identifier);
        }
        if (statusBarView != null) {
            // Solid-color variant, used for every tab on this screen.
            statusBarView.setBackgroundResource(R.drawable.statubar_color);
        }
    }

    //获取人脸数量并保存到用户信息
    public void getFaceNumber() {

        // Requests the face count; optInt returns 0 for a missing Type, so a reply without it
        // changes nothing.
        String url = "https://www.api-host.example/api/info/GetFaceNumber";

        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder()
                        .setUrl(url)
                        .setRequestType(HttpInfo.GET)
                        .build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) {
                        String result = info.getRetDetail();
                        Log.e("getCourseDetailList", result);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws JSONException {
                        String result = info.getRetDetail();
                        Log.e("getCourseDetailList", result);
                        JSONObject jsonObject = new JSONObject(result);
                        int type = jsonObject.optInt("Type");
                        if (type == 1) {
                            // A missing Data also reads as 0, which is then saved as the face
                            // count.
                            int data = jsonObject.optInt("Data");
                            User.getInstance().setFaceNumber(data);
                            User.getInstance().save();
                        }
                    }
                }
        );
    }


    //离线状态恢复发送
    class SendOfflineThread extends Thread {
        public SendOfflineThread() {
        }

        @Override
        public void run() {
            // Runs only for a logged-in user with a non-empty username; both checks are repeated
            // here because the thread starts asynchronously.
            if (!TextUtils.isEmpty(User.getInstance().getUsername()) && User.getInstance().isLogin()) {

                // Each entry in the offline progress map, keyed and valued as the DAO returns
                // them, is handed to UploadOfflineTimeNode.
                HashMap<String, String> offlineprogress = nstdcProgressDao.findCourseNum("offline");
                if (offlineprogress != null && offlineprogress.size() > 0) {
                    for (Map.Entry<String, String> entry : offlineprogress.entrySet()) {
                        //播放进度
                        playVideoPresenter.UploadOfflineTimeNode(entry.getKey(), entry.getValue());
                    }

                }

                // Each saved row must hold at least three items, in order course id, node id and
                // study data.
                ArrayList<List<String>> offlinelist = nodeSaveDao.findCourselist("offline");
                if (offlinelist != null && offlinelist.size() > 0) {
                    for (int i = 0; i < offlinelist.size(); i++) {
                        List<String> result = offlinelist.get(i);
                        String courseId = result.get(0);
                        String nodeId = result.get(1);
                        String Data = result.get(2);
                        // The node DAO is passed along with each upload together with the row's
                        // course, node and data.
                        playVideoPresenter.postOfflineUserStudyData(courseId, nodeId, Data, nodeSaveDao);
                    }

                }

            }
        }
    }
}
