/*
 * Runs the login screen: password login through a presenter, optional fingerprint login with saved
 * credentials, and, after a first login with no stored face photo, a face capture, check and
 * upload chain. Control flows from onCreate into setup, then from the login button or a
 * fingerprint success into mLoginPresenter.requestLogin, whose outcome comes back through
 * showLoginFailure or onLoginSuccess. If the user has no face on record, onLoginSuccess starts
 * capture; the result passes through onActivityResult, a confirm dialog, CheckUserFaceTask,
 * uploadUserFace and setUserFace before MainActivity opens. The fields un and pw, the shared
 * loadingDialog and facePath carry state between these steps, so each step depends on the one
 * before it having run.
 */
package com.example.module.main.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.example.module.common.Loading.TipDialog;
import com.example.module.common.activity.FaceDetectExpActivity;
import com.example.module.common.activity.WebActivity;
import com.example.module.common.base.BaseActivity;
import com.example.module.common.base.ViewManager;
import com.example.module.common.bean.User;
import com.example.module.common.event.EventChangeFragmnet;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.ProgressCallback;
import com.example.module.common.utils.FaceDetect;
import com.example.module.common.utils.FingerprintUtil;
import com.example.module.common.utils.MacUtil;
import com.example.module.common.utils.SaveDataUtil;
import com.example.module.common.utils.ToastUtils;
import com.example.module.main.MainActivity;
import com.example.module.main.ModifythePasswordActivity;
import com.example.module.main.MyClickSpan;
import com.example.module.main.R;
import com.example.module.main.presenter.LoginContract;
import com.example.module.main.presenter.LoginPresenter;
import com.example.module.main.version.CheckVersion;
import com.gyf.immersionbar.ImmersionBar;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/main/LoginActivity")
public class LoginActivity extends BaseActivity implements LoginContract.View, View.OnClickListener {
    /**
     * Assigned in loadDatas and again by setPresenter; both the button and the fingerprint paths
     * call requestLogin on it.
     */
    LoginContract.Presenter mLoginPresenter;
    private RelativeLayout iconBackRat;
    private TextView titleTv, Forgotpassword;
    private Context mContext;
    private CheckBox checkbox, privacyCheckbox;
    EditText userNameEt, passwordEt;
    Button loginBtn;
    SaveDataUtil saveDataUtil;

    /**
     * Read from the "login_callback" extra; when true, a successful login returns RESULT_OK to the
     * caller instead of opening MainActivity or the face flow.
     */
    boolean needCallback;
    /**
     * Path of the last captured face image, set in onActivityResult and read again by
     * CheckUserFaceTask once the remote check passes.
     */
    private String facePath;
    boolean isSavePw = false;
    /**
     * Whether fingerprint login is enabled for the saved user name; when true, loadDatas opens the
     * fingerprint prompt at once.
     */
    private boolean IsFingerprint = false;
    private FingerprintUtil fingerprintUtil;
    /**
     * Latest message shown in the fingerprint tip dialog; each callback in Fingerprint overwrites
     * it before pushing it to the dialog.
     */
    private String strTip = "";
    /**
     * Saved user name and password loaded in loadDatas; fingerprint login sends these, not the
     * edit-text contents.
     */
    private String un = "";
    private String pw = "";
    /**
     * True only for button logins; onLoginSuccess uses it to save the typed credentials, and
     * fingerprint logins reset it to false so the stored pair is not overwritten.
     */
    private boolean isClickLogin = false;
    /**
     * Read from the "needBackLast" extra; decides whether back just finishes this screen or
     * returns to MainActivity.
     */
    private boolean needBackLast;
    private TipDialog tipDialog;
    private static final int REQUEST_CODE_DETECT = 100;
    private static final int REQUEST_CODE_MARCH = 101;
    private TextView tvUserPrivacyAgreement;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initVariables must run before the views so the intent flags are set; initViews must run
        // before initListener and loadDatas because both use the view fields that it assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        //初始化沉浸式
        ImmersionBar.with(this).statusBarDarkFont(true).fitsSystemWindows(true).statusBarColor(com.example.module.common.R.color.white).init();

        mContext = this;
        initVariables();
        initViews();
        initListener();
        loadDatas();

        // A version check starts on every creation of this screen, independent of the login state.
        new CheckVersion(this).startCheck();

    }

    private void testNetwork(){
        try {
            URL url = new URL("http://www.baidu.com");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String lines = "";
            StringBuffer sb = new StringBuffer();
            while ((lines = reader.readLine()) != null) {
                sb.append(lines);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initViews() {
        titleTv = (TextView) findViewById(R.id.titleTv);
        titleTv.setText("登录");
        iconBackRat = (RelativeLayout) findViewById(R.id.icon_back);
        userNameEt = (EditText) findViewById(R.id.login_userName_Et);
        passwordEt = (EditText) findViewById(R.id.login_password_Et);
        loginBtn = (Button) findViewById(R.id.login_Btn);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        privacyCheckbox = (CheckBox) findViewById(R.id.checkbox1);

        Forgotpassword = (TextView) findViewById(R.id.Forgotpassword);
        /**设置用户隐私政策**/
        tvUserPrivacyAgreement = findViewById(R.id.user_privacy_agreement);
        // A transparent highlight stops the link text from flashing a background colour when
        // tapped; LinkMovementMethod is needed for the clickable span to get touch events at all.
        tvUserPrivacyAgreement.setHighlightColor(Color.TRANSPARENT);
        tvUserPrivacyAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        String content = getResources().getString(R.string.user_privacy_agreement);
        tvUserPrivacyAgreement.setText(richText(content));


        iconBackRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With needBackLast the screen simply closes; otherwise MainActivity is brought
                // forward with CLEAR_TOP, which removes activities above it, and an
                // EventChangeFragmnet(0) event is posted for subscribers.
                if (needBackLast) {
                    finish();
                } else {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    EventBus.getDefault().post(new EventChangeFragmnet(0));
                }

            }
        });
    }


    /**
     * 设置隐私政策协议阅读,其中ClickSpan为点击响应事件
     */
    private SpannableString richText(String text) {
        // Builds the agreement text with everything from index 7 to the end clickable and blue;
        // for a 20-character string, characters 7 to 19 form the link. The resource string must be
        // at least 7 characters long, or setSpan throws.
        SpannableString spannableString = new SpannableString(text);

        MyClickSpan clickSpan = new MyClickSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the link opens WebActivity with the policy page URL and a title extra.
                startActivity(new Intent(LoginActivity.this, WebActivity.class).putExtra("URL", "https://privacy.example/Content/Page/argument/privacyPolicyApp.html")
                        .putExtra("Title","隐私政策"));
            }
        });
        spannableString.setSpan(clickSpan, 7, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
        spannableString.setSpan(colorSpan, 7, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    public void initVariables() {
        Intent intent = getIntent();
        // Both flags default to false when the extra is absent, so a plain launch goes through the
        // full face flow and returns to MainActivity on back.
        needCallback = intent.getBooleanExtra("login_callback", false);
        needBackLast = intent.getBooleanExtra("needBackLast", false);

    }

    public void loadDatas() {

        mLoginPresenter = new LoginPresenter(this);

        // saveDataUtil is created here, so the checkbox listener and the login callbacks that use
        // it depend on loadDatas having run.
        saveDataUtil = new SaveDataUtil(this);

        isSavePw = saveDataUtil.getIsSavePw();
        un = saveDataUtil.getUserName();
        pw = saveDataUtil.getPassWord();
        // The fingerprint flag is stored per user name, so it is looked up with the saved name
        // just loaded.
        IsFingerprint = saveDataUtil.getIsFingerprint(un);

        userNameEt.setText(un);
        // The password field is filled only when saving is enabled, and the checkbox is set to
        // isSavePw in either branch so it matches the stored preference.
        if (isSavePw) {
            passwordEt.setText(pw);
            checkbox.setChecked(isSavePw);
        } else {
            checkbox.setChecked(isSavePw);
        }

        if (IsFingerprint) {
            // The tip dialog cannot be closed by touching outside it, and its yes button is
            // hidden, so its only exit is the no button, which is routed back to this activity's
            // onClick.
            TipDialog.Builder builder = new TipDialog.Builder(mContext)
                    .setClickListener(this)
                    .setCancelOutside(false)
                    .setYES_STR_VISIBLE(View.GONE);
            tipDialog = builder.create();
            tipDialog.setBuilder(builder);

            tipDialog.show();
            // The dialog is shown before the scan starts so that every Fingerprint callback has a
            // tipDialog to write into.
            fingerprintUtil = new FingerprintUtil(mContext);
            Fingerprint();
        }
    }

    public void initListener() {
        loginBtn.setOnClickListener(this);
        checkbox.setOnClickListener(this);
        Forgotpassword.setOnClickListener(this);
    }

    @Override
    public void showLoginFailure(int type, String message) {
        // The inherited progress dialog and any fingerprint tip are closed first so the failure
        // toast is not left behind an open dialog.
        dialog.dismiss();
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        ToastUtils.showShortToast(message);
        // A type of -1 sends the user to the password-change screen through the router, in
        // addition to the toast.
        if (type == -1) {
            ARouter.getInstance()
                    .build("/module_me/ModifyPasswordActivity")
                    .navigation();
        }

    }

    @Override
    public void onLoginSuccess() {
        Log.e("onLoginSuccess", "登录成功");
        dialog.dismiss();
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        // Only the credentials typed for a button login are stored; a fingerprint login already
        // used the stored pair.
        if (isClickLogin) {
            saveDataUtil.setUserAndPw(userNameEt.getText().toString(), passwordEt.getText().toString());
        }
        //普通登录后标识修改；
        saveDataUtil.setOutLogin(false);
        // Callers that asked for a callback get RESULT_OK and the screen ends; no face check runs
        // on this path.
        if (needCallback) {
            User.getInstance().save();
            setResult(RESULT_OK);
            finish();
        } else {
            // An empty face photo on the user object starts face capture; only when a photo exists
            // does the user go straight to MainActivity.
            if (TextUtils.isEmpty(User.getInstance().getUserFace())) {
                //没有人脸照片，进去人脸识别界面
                facematch_get();
            } else {
                User.getInstance().save();
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * 调用人脸采集sdk，进行人脸采集
     */
    public void facematch_get() {
        Intent intent = new Intent(LoginActivity.this, FaceDetectExpActivity.class);
        startActivityForResult(intent, REQUEST_CODE_DETECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful REQUEST_CODE_DETECT result continues the face flow; a cancelled
        // capture leaves the screen idle.
        super.onActivityResult(requestCode, resultCode, data);

        // 人脸识别/比对返回结果值
        if (requestCode == REQUEST_CODE_DETECT && resultCode == RESULT_OK) {

            facePath = data.getStringExtra("file_path");//采集的图像

            // The captured file is decoded only for preview in the confirm dialog; the later check
            // and upload use facePath, not this bitmap.
            Bitmap bitmap = BitmapFactory.decodeFile(facePath);
            dialog_ConfirmFace(bitmap);
        }
    }


    AlertDialog alertDialog;

    public void dialog_ConfirmFace(Bitmap bitmap) {

        ImageView img = new ImageView(this);
        img.setImageBitmap(bitmap);

        // The confirm dialog cannot be cancelled, so the user must either confirm or retake.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // The custom layout is set after show because the dialog window is ready only once the
        // dialog is displayed.
        window.setContentView(R.layout.dialog_confirmface);

        ImageView iv_face_image = (ImageView) window.findViewById(R.id.iv_face_image);
        iv_face_image.setImageBitmap(bitmap);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();


                // Confirm runs the remote face-quality check off the UI thread; cancel starts a
                // new capture, which returns through onActivityResult again.
                new CheckUserFaceTask().execute(facePath);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                facematch_get();
            }
        });
    }

    /**
     * 上传人脸照片
     *
     * @param fileToLoad
     */
    public void uploadUserFace(File fileToLoad, String fileType) {

        // This loading dialog stays open across both requests; it is closed or marked successful
        // only by this upload callback or by setUserFace.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadingText("正在上传人脸")
                .setInterceptBack(true)
                .show();
        String url = "https://api.example/api/appmfile/ToLead";

        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("fileType", fileType);

        // The upload sends the file as "fileToUpload", the fileType parameter and the user's sign
        // as the ASPXAUTH header.
        HttpInfo info = HttpInfo.Builder()
                .addParams(stringMap)
                .setUrl(url)
                .addHead("ASPXAUTH", User.getInstance().getSign())
                .addUploadFile("fileToUpload", fileToLoad.getAbsolutePath(), new ProgressCallback() {
                    @Override
                    public void onProgressMain(int percent, long bytesWritten, long contentLength, boolean done) {

                    }

                    @Override
                    public void onResponseSync(String filePath, HttpInfo info) {
                        Log.e("uploadUserFace", info.getRetDetail());
                        // Parsing is posted to the UI thread because both outcomes touch the
                        // loading dialog and show toasts.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                    // A Type of 1 means success, and the Data string is passed to
                                    // setUserFace as the photo URL; any other Type, or a body that
                                    // is not JSON, closes the dialog with a failure toast.
                                    if (jsonObject.getInt("Type") == 1) {
                                        String data = jsonObject.getString("Data");
                                        setUserFace(data);
                                    } else {
                                        loadingDialog.close();
                                        ToastUtils.showShortToast("人脸上传失败:" + info.getRetDetail());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    loadingDialog.close();
                                    ToastUtils.showShortToast("人脸上传失败");
                                }
                            }
                        });
                    }

                })
                .build();
        OkHttpUtil.getDefault(this).doUploadFileAsync(info);
    }

    LoadingDialog loadingDialog;

    public void setUserFace(String photoUrl) {

        // Links the uploaded photo to the account; it relies on loadingDialog having been created
        // by uploadUserFace.
        String url = "https://api.example/api/appface/UpdateUserFaceInfo";
        Map<String, String> maps = new HashMap<>();

        maps.put("Account", User.getInstance().getUserAccount());
        maps.put("UserFace", photoUrl);

        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());

        OkHttpUtil okHttpUtil = OkHttpUtil.Builder().build(this);
        okHttpUtil.doPostAsync(
                HttpInfo.Builder().setUrl(url).addHeads(map).addParams(maps).build(),
                new com.example.module.common.http.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        String result = info.getRetDetail();
                        Log.e("result", result);
                        JSONObject obj = new JSONObject(result);
                        int type = obj.optInt("Type");
                        // Only Type 1 saves the user and opens MainActivity; a missing Type reads
                        // as 0 through optInt and counts as failure.
                        if (1 == type) {
                            loadingDialog.loadSuccess();
                            User.getInstance().save();
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            loadingDialog.close();
                            ToastUtils.showShortToast("更新人脸信息失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        loadingDialog.close();
                        ToastUtils.showShortToast("更新人脸信息失败");
                    }
                });
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mLoginPresenter = presenter;
    }

    private void initRichText(TextView tv, String str) {
        SpannableString textSpanned = new SpannableString(str);
        textSpanned.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.online_text1)), str.length() - 3, str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(textSpanned);
    }

    @Override
    public void onClick(View view) {

        // Login is refused until the privacy checkbox is ticked, before any field validation runs.
        if (view.getId() == R.id.login_Btn) {
            if (!privacyCheckbox.isChecked()) {
                ToastUtils.showShortToast("请先同意用户隐私政策协议");
                return;
            }
            login();
        } else if (view.getId() == R.id.checkbox) {
            // The remember-password choice is written to storage at once, not at login time.
            if (checkbox.isChecked()) {
                isSavePw = true;
                saveDataUtil.setIsSavePw(true);
            } else {
                isSavePw = false;
                saveDataUtil.setIsSavePw(false);
            }
        } else if (view.getId() == R.id.Forgotpassword) {
            Intent intent = new Intent(LoginActivity.this, ModifythePasswordActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.tv_no) {

            // The no button of the tip dialog cancels any running fingerprint scan before closing
            // the dialog.
            if (fingerprintUtil != null) {
                fingerprintUtil.cancel();
            }
            tipDialog.dismiss();

        }
    }

    private void login() {
        isClickLogin = true;
        // Both fields are trimmed, so input made only of spaces counts as empty and is rejected.
        String userName = userNameEt.getText().toString().trim();
        String passWord = passwordEt.getText().toString().trim();

        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showShortToast("用户名不能为空");
            return;
        }
        if (TextUtils.isEmpty(passWord)) {
            ToastUtils.showShortToast("密码不能为空");
            return;
        }
        dialog.show();
        // The device MAC from MacUtil is sent with the credentials; the result comes back
        // asynchronously through the contract callbacks.
        mLoginPresenter.requestLogin(userName, passWord, MacUtil.getAdresseMAC(this));
    }


    private void showDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_forgetpwd);
        TextView btn_confim = (TextView) window.findViewById(R.id.btn_confimm);

        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    private long mExitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here for key-down events; other keys fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A user who is not logged in leaves like the top-bar back icon; a logged-in user must
            // press back twice to exit the app.
            if (!User.getInstance().isLogin()) {
                if (needBackLast) {
                    finish();
                } else {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    EventBus.getDefault().post(new EventChangeFragmnet(0));
                }
            } else {
                // Presses more than 2000 ms apart only show the hint. With a first press at 10000
                // ms, a second press at 11500 ms (1500 apart) exits, while a press at 12500 ms
                // (2500 apart) shows the hint again; since mExitTime starts at 0, the first press
                // always shows the hint.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    ToastUtils.showShortToast(getString(R.string.app_exit_hint));
                    mExitTime = System.currentTimeMillis();
                } else {
                    ViewManager.getInstance().exitApp(this);
                }
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    public void Fingerprint() {
        // Each callback updates the tip dialog text and its button label; the unsupported,
        // no-screen-lock and no-fingerprint cases also turn fingerprint login off for this user.
        fingerprintUtil.callFingerPrint(new FingerprintUtil.OnCallBackListenr() {
            @Override
            public void onSupportFailed() {
                strTip = "本机系统不支持指纹识别";
                tipDialog.setStrContent(strTip);
                tipDialog.setStrNo("确定");
                saveDataUtil.setIsFingerprint(un, false);
            }

            @Override
            public void onInsecurity() {
                strTip = "请确保本机系统中已添加屏幕锁";
                tipDialog.setStrContent(strTip);
                tipDialog.setStrNo("确定");
                saveDataUtil.setIsFingerprint(un, false);
            }

            @Override
            public void onEnrollFailed() {
                strTip = "请确保本机系统中已添加指纹";
                tipDialog.setStrContent(strTip);
                tipDialog.setStrNo("确定");
                saveDataUtil.setIsFingerprint(un, false);
            }

            @Override
            public void onAuthenticationStart() {
                strTip = "请触摸指纹，进行登录";
                tipDialog.setStrContent(strTip);
                tipDialog.setStrNo("取消");
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {

                strTip = errString.toString();
                tipDialog.setStrContent(strTip);
                tipDialog.setStrNo("确定");
            }

            @Override
            public void onAuthenticationFailed() {
                strTip = "验证失败,请重新触摸指纹";
                tipDialog.setStrContent(strTip);
                tipDialog.setStrNo("确定");
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                // A successful scan logs in with the saved name and password, marking the login as
                // non-button so the stored credentials are not rewritten.
                strTip = "指纹验证成功,正在登录，请稍后";
                tipDialog.setStrContent(strTip);
                tipDialog.setStrNo("确定");
                isClickLogin = false;
                dialog.show();
                mLoginPresenter.requestLogin(un, pw, MacUtil.getAdresseMAC(LoginActivity.this));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tip dialog is closed and the scan cancelled so neither outlives the activity and
        // calls back into a destroyed screen.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        if (fingerprintUtil != null) {
            fingerprintUtil.cancel();
        }

    }

    /**
     * Sends the captured image to FaceDetect on a background thread, then checks the returned
     * quality figures on the UI thread before starting the upload.
     */
    class CheckUserFaceTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            return FaceDetect.faceDetect(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // FaceDetect.faceDetect answers null when the request fails
            if (s == null) {
                ToastUtils.showShortToast("人脸检测失败，请重新采集");
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                // Only the first entry of face_list is checked; if the list is empty,
                // getJSONObject throws and the generic failure toast is shown.
                if (jsonObject.getString("error_msg").equals("SUCCESS")) {
                    JSONArray face_list = jsonObject.getJSONObject("result").getJSONArray("face_list");
                    JSONObject obj = face_list.getJSONObject(0).getJSONObject("quality");
                    // Each quality check runs only when its key is present, and the first failing
                    // check stops the flow. For example, blur 0.3, illumination 120, completeness
                    // 1 and chin 0.1 pass every check and lead to the upload, while illumination
                    // 60 stops the flow with the low-light toast.
                    if (obj.has("blur")) {
                        Double blur = obj.getDouble("blur");
                        if (blur > 0.8) {
                            ToastUtils.showShortToast("该图片过于模糊，请重新采集");
                            return;
                        }
                    }
                    if (obj.has("illumination")) {
                        Double illumination = obj.getDouble("illumination");
                        if (illumination < 80) {
                            ToastUtils.showShortToast("光线较弱，请重新采集");
                            return;
                        }
                    }
                    if (obj.has("completeness")) {
                        Double completeness = obj.getDouble("completeness");
                        if (completeness < 1) {
                            ToastUtils.showShortToast("人脸不完全在框内，请重新采集");
                            return;
                        }
                    }
                    if (obj.has("chin")) {
                        Double chin = obj.getDouble("chin");
                        if (chin > 0.5) {
                            ToastUtils.showShortToast("下巴被遮挡，请重新采集");
                            return;
                        }
                    }
                    uploadUserFace(new File(facePath), "ImageUserFace");
                } else {
                    // Any error_msg other than SUCCESS is shown to the user as it stands.
                    ToastUtils.showShortToast(jsonObject.getString("error_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showShortToast("人脸检测失败，请重新采集");
            }
        }
    }
}
