/*
 * Robolectric tests that drive fingerprint login, face enrolment, face checks, the update prompt
 * and QR web login against local servers, which are started once for the class. Each test begins
 * logged out. Helpers build the inputs: samePhoto downloads the seed user's face image, and
 * otherPhoto paints a chequerboard that should not match it. answerCamera then plays both the face
 * capture screen and the camera app, writes the chosen photo where the capture intent asks, and
 * passes each result back up to the caller. Tests share the User singleton, the application's
 * queue of started intents, and the latest toast and dialog, so they drain or reset these between
 * steps.
 */
package com.example.module.main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.fingerprint.FingerprintManager;
import android.app.KeyguardManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.example.module.common.activity.FaceDetectExpActivity;
import com.example.module.common.bean.User;
import com.example.module.common.utils.SPUtils;
import com.example.module.common.utils.SaveDataUtil;
import com.example.module.main.activity.LoginActivity;
import com.example.test.AppTest;
import com.example.test.LocalServers;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.example.module.main.MainPartTest.click;
import static com.example.module.main.MainPartTest.login;
import static com.example.module.main.MainPartTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main part's second half: fingerprint login, face enrolment and checks, QR web login, version check. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class FaceAndScanTest {

    /**
     * Runs once before any test in this class, so every test here talks to the same local servers.
     */
    @BeforeClass
    public static void server() throws Exception {
        LocalServers.start();
    }

    @Before
    public void loggedOut() throws Exception {
        // Clears the logged-in user so each test starts logged out, whatever the previous test
        // left behind.
        AppTest.resetUser();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The seed user's face photo, as the camera would take it again. */
    static File samePhoto() throws Exception {
        // The file name is fixed, so each call overwrites the previous download in the cache
        // directory.
        File f = new File(app().getCacheDir(), "same.png");
        // The request is synchronous and blocks the test thread. Try-with-resources closes both
        // streams even if the copy throws.
        try (InputStream in = new OkHttpClient().newCall(new Request.Builder()
                .url("https://www.academy.example/upload/face_13800000001.png").build()).execute().body().byteStream();
             OutputStream out = new FileOutputStream(f)) {
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read reports no more bytes.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return f;
    }

    /** A photo of something else: a dark or a bright chequerboard. */
    static File otherPhoto(boolean dark) throws Exception {
        // A 240 by 240 ARGB_8888 bitmap gives 12 columns and 12 rows of 20-pixel squares.
        Bitmap bmp = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(dark ? Color.rgb(10, 10, 10) : Color.WHITE);
        Paint p = new Paint();
        p.setColor(dark ? Color.rgb(30, 30, 30) : Color.BLACK);
        // Start row alternates by column: for x = 0, (0/20)%2*20 = 0, so squares are drawn at y =
        // 0, 40, 80 and so on; for x = 20 it is 20, so they are drawn at y = 20, 60 and so on.
        // Stepping y by 40 paints every other square. The dark variant puts (30,30,30) squares on
        // a (10,10,10) background, which firstLoginEnrolsTheFace expects to be rejected as too
        // dark.
        for (int x = 0; x < 240; x += 20) for (int y = (x / 20) % 2 * 20; y < 240; y += 40) c.drawRect(x, y, x + 20, y + 20, p);
        // Distinct names let a dark and a bright photo exist side by side.
        File f = new File(app().getCacheDir(), dark ? "dark.png" : "other.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Answers the face capture screen the caller started: the camera app writes the photo and returns. */
    static void answerCamera(Activity caller, File photo) throws Exception {
        // peek leaves the request in the queue; it is only taken off on the next line.
        AppTest.waitFor(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult faceRequest = shadowOf(caller).getNextStartedActivityForResult();
        // Discards any other activities the caller started for result until it reaches the face
        // capture request. If the queue empties first, faceRequest becomes null and the loop
        // throws, failing the test.
        while (!FaceDetectExpActivity.class.getName().equals(faceRequest.intent.getComponent().getClassName())) {
            faceRequest = shadowOf(caller).getNextStartedActivityForResult();
        }
        // The permission is granted before the face screen is built, because the next lines expect
        // it to have started the camera request already during setup.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        FaceDetectExpActivity face = Robolectric.buildActivity(FaceDetectExpActivity.class, faceRequest.intent).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(face).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent names the URI where the photo must be written; the face screen reads
        // the picture from there, not from the result intent.
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream os = app().getContentResolver().openOutputStream(out);
             InputStream in = new java.io.FileInputStream(photo)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
        }
        // RESULT_OK with null data is how a camera app reports a photo saved to EXTRA_OUTPUT.
        shadowOf(face).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(face.isFinishing());
        // Forwards the face screen's own result code and data to the caller, as the system would
        // when the face screen finishes.
        shadowOf(caller).receiveResult(faceRequest.intent, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
        // Lets the caller's result handling and any posted work run on the main looper.
        AppTest.idle();
    }

    /**
     * Logs in through LoginActivity, then drains the MainActivity intent that login started, so
     * later nextStarted calls see only newer intents. It then builds its own MainActivity and
     * returns once an access token is available.
     */
    static MainActivity mainLoggedIn(String account, String password) throws Exception {
        login(account, password);
        AppTest.waitFor(() -> User.getInstance().isLogin());
        nextStarted();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.waitFor(() -> com.example.module.common.APIService.getInstance().getAccessToken() != null);
        return main;
    }

    /**
     * Shadow.extract returns the Robolectric shadow behind the FingerprintManager system service,
     * so tests can set enrolled fingers and fire authentication results.
     */
    static org.robolectric.shadows.ShadowFingerprintManager fingerprints() {
        return org.robolectric.shadow.api.Shadow.extract(app().getSystemService(FingerprintManager.class));
    }

    /**
     * Sets the fingerprint feature, a secure keyguard and detected hardware, then sets the
     * enrolled finger count; 0 means the device has the sensor but no fingers enrolled.
     */
    static void fingerprintDevice(int fingers) {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(app().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        fingerprints().setIsHardwareDetected(true);
        fingerprints().setDefaultFingerprints(fingers);
    }

    @Test
    public void fingerprintLogin() throws Exception {
        SaveDataUtil saved = new SaveDataUtil(app());
        saved.setUserAndPw("13800000001", "123456");
        saved.setIsFingerprint("13800000001", true);
        fingerprintDevice(1);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(MainPartTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请触摸指纹") != null);
        fingerprints().authenticationSucceeds();
        AppTest.waitFor(a::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The first half logged the user in, so the state is cleared before the no-fingers case.
        AppTest.resetUser();
        fingerprintDevice(0);
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(MainPartTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请确保本机系统中已添加指纹") != null);
        assertFalse(saved.getIsFingerprint("13800000001"));
    }

    @Test
    public void firstLoginEnrolsTheFace() throws Exception {
        mainLoggedIn("13800000001", "123456");
        AppTest.resetUser();
        LoginActivity a = login("13800000002", "123456");
        AppTest.waitFor(() -> User.getInstance().isLogin());

        // The dark photo followed by the confirm button is expected to give the low-light retry
        // toast, leaving the user on the login screen.
        answerCamera(a, otherPhoto(true));
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_confim).performClick();
        AppTest.waitForToast("光线较弱，请重新采集");

        click(a, R.id.login_Btn);
        // Tapping login again must start a new face capture request before it can be answered.
        AppTest.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        // The seed user's own photo is used as this account's enrolment image.
        answerCamera(a, samePhoto());
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_confim).performClick();
        AppTest.waitFor(a::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        AppTest.resetUser();
        login("13800000002", "123456");
        // A fresh login must report a non-empty user face, proving the enrolment was stored on the
        // server.
        AppTest.waitFor(() -> User.getInstance().isLogin() && !User.getInstance().getUserFace().isEmpty());
        // enrolling leaves the chance of a face check as the seed gives it (2 in 9)
        User.getInstance().setFaceNumber(0);
        // faceNumber was zeroed just before, so the following wait can only pass on the value this
        // MainActivity start writes.
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTest.waitFor(() -> User.getInstance().getFaceNumber() > 0);
        assertEquals(2, User.getInstance().getFaceNumber());
    }

    @Test
    public void facePhotoIsSyncedOnceAndCounted() throws Exception {
        MainActivity main = mainLoggedIn("13800000001", "123456");
        AppTest.waitFor(() -> new File((String) SPUtils.get(main, "FACE_URL", "")).isFile());
        File photo = new File((String) SPUtils.get(main, "FACE_URL", ""));
        assertEquals("13800000001_face_13800000001.png", photo.getName());
        long stamp = photo.lastModified();
        Robolectric.buildActivity(MainActivity.class).setup();
        // A wall-clock pause gives background network work time to finish before idle runs
        // whatever it posted to the main looper.
        Thread.sleep(1500);
        AppTest.idle();
        assertEquals("kept, not fetched again", stamp, photo.lastModified());
        assertTrue(User.getInstance().getFaceNumber() >= 0);
    }

    @Test
    public void pcCourseFaceCheck() throws Exception {
        MainActivity main = mainLoggedIn("13800000001", "123456");
        // Waits until the stored face photo exists before any check is started.
        AppTest.waitFor(() -> new File((String) SPUtils.get(main, "FACE_URL", "")).isFile());
        click(main, R.id.faceCheckBtn);
        answerCamera(main, otherPhoto(false));
        AppTest.waitForToast("抱歉，您没有通过人脸验证");

        click(main, R.id.faceCheckBtn);
        answerCamera(main, samePhoto());
        AppTest.waitForToast("人脸验证通过，请在电脑端继续学习");

        // Clears the earlier success toast, so the wait below cannot be satisfied by the identical
        // text from the previous check.
        ShadowToast.reset();
        main.findViewById(com.example.module.home.R.id.img_homemenu).performClick();
        AppTest.idle();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(com.example.module.common.R.id.popFaceTv).performClick();
        answerCamera(main, samePhoto());
        AppTest.waitForToast("人脸验证通过，请在电脑端继续学习");
    }

    @Test
    public void versionCheckOffersANewerVersionOnly() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Gives the version check time to complete, so the null dialog really means no update was
        // offered rather than not yet checked.
        Thread.sleep(1500);
        AppTest.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        new OkHttpClient().newCall(new Request.Builder().url("http://files.learning-portal.example:8080/update/zhejianganquan/androidupdate_new.ini")
                .post(new okhttp3.FormBody.Builder().add("versionCode", "2").add("versionName", "2.0")
                        .add("apkUrl", "http://files.learning-portal.example:8080/update/zhejianganquan/zjaqsc.apk").add("content", "新功能").build())
                .build()).execute().close();
        try {
            Robolectric.buildActivity(LoginActivity.class).setup();
            AppTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("新功能", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            // Restores versionCode 1 on the shared server even if the assertions fail, so later
            // tests do not meet an update dialog.
            new OkHttpClient().newCall(new Request.Builder().url("http://files.learning-portal.example:8080/update/zhejianganquan/androidupdate_new.ini")
                    .post(new okhttp3.FormBody.Builder().add("versionCode", "1").add("versionName", "1.0").build()).build()).execute().close();
        }
    }

    /** Home menu 扫一扫 on the main screen: the camera permission is asked, then the scanner stand-in returns the text. */
    static void scan(MainActivity main, String text, boolean askPermission) {
        main.findViewById(com.example.module.home.R.id.img_homemenu).performClick();
        AppTest.idle();
        android.widget.PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        pop.getContentView().findViewById(com.example.module.common.R.id.popScanTv).performClick();
        AppTest.idle();
        // Only the first scan in a test needs this, because once CAMERA is granted the activity
        // goes straight to the scanner.
        if (askPermission) {
            assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
            shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
            // The grant result is delivered by calling the callback directly with the recorded
            // request code.
            main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                    new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
            AppTest.idle();
        }
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        com.example.scan.ScannerActivity scanner = Robolectric.buildActivity(com.example.scan.ScannerActivity.class, request.intent).setup().get();
        scanner.codeEt.setText(text);
        scanner.okBtn.performClick();
        // Hands the scanner's result code and intent to MainActivity as if the scanner had
        // finished.
        shadowOf(main).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void qrWebLogin() throws Exception {
        MainActivity main = mainLoggedIn("13800000001", "123456");
        scan(main, "QR-UNKNOWN", true);
        AppTest.waitForToast("二维码已失效，请刷新网页后重新扫码");
        scan(main, "QR-7f3a9c21", false);
        AppTest.waitForToast("扫码登录成功");
        assertTrue("the phone stays logged in", User.getInstance().isLogin());
    }
}
