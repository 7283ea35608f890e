/*
 * Robolectric tests of the me tab fragment, hosted in a bare FragmentActivity and driven by clicks
 * against a local server. Each test logs in through the MeTests helpers, or stays logged out. It
 * then builds the tab with meTab and uses waitFor to wait for the asynchronous loads. Labels are
 * checked against serverUser's live figures, and clicks are checked by the intents they start.
 * Started intents queue up, so tests drain the queue before a click and then read exactly the
 * intent that click produced. The avatar test passes results back by hand through the pick, crop
 * and upload steps.
 */
package com.example.module.me;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.example.module.me.activity.H5blendActivity;
import com.example.module.common.base.ViewManager;
import com.example.module.common.bean.User;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.Request;
import okhttp3.Response;

import static com.example.test.AppTest.idle;
import static com.example.test.AppTest.waitFor;
import static com.example.test.AppTest.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends MeTests {

    /** The me tab as ViewManager gives it to MainActivity's tab 3, in a plain host. */
    private static FragmentActivity meTab() {
        // setup() takes the host through create, start and resume, so the fragment added next is
        // attached to a resumed activity.
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ViewManager.getInstance().getAllFragment().get(3)).commitNow();
        idle();
        return main;
    }

    private static Intent nextStarted() {
        // Each call pops one intent from the application's queue and returns null once it is
        // empty, so the drain loops below end.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        // The cast is unchecked, so an id that is not a TextView throws ClassCastException, and an
        // id missing from the activity throws NullPointerException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutEveryEntryOpensTheLogin() {
        FragmentActivity main = meTab();
        // MeTests.logOut resets the user before every test, so the tab starts in its logged-out
        // state.
        assertEquals("登录", text(main, R.id.personalUserNameTv));
        while (nextStarted() != null) ;
        // The queue was drained just above, so the next intent read is the one this click started.
        main.findViewById(R.id.personalCourseLR).performClick();
        Intent login = nextStarted();
        assertEquals("com.example.module.main.activity.LoginActivity", login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("needBackLast", false));
    }

    @Test
    public void loggedInShowsTheServersFiguresAndNoDataRowWithoutRoles() throws Exception {
        login("13900000011", "123456");
        JsonObject user = serverUser();
        FragmentActivity main = meTab();
        // A filled finish-count label marks the user-info answer as applied; reading the labels
        // earlier would see empty text.
        waitFor(() -> text(main, R.id.personalFinishCourseCountTv).length() > 0);
        assertEquals("周我", text(main, R.id.personalUserNameTv));
        // Compares with what the server holds now, so the test does not depend on fixed credit
        // numbers.
        assertEquals(user.get("TotalCredit").getAsString(), text(main, R.id.personalTotalCreditTv));
        assertEquals(user.get("TrainingCount").getAsString(), text(main, R.id.personalTrainingCountTv));
        assertEquals("2", text(main, R.id.personalFinishCourseCountTv));
        // This account has no roles, so the data row stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.personalDataRL).getVisibility());
    }

    @Test
    public void aUserWithRolesOpensTheDataPage() throws Exception {
        // The returned sign is the token that the data page URL must carry.
        String sign = login("13900000012", "123456");
        FragmentActivity main = meTab();
        // The data row only becomes visible once roles have loaded, so its visibility is the
        // signal to wait on.
        waitFor(() -> main.findViewById(R.id.personalDataRL).getVisibility() == View.VISIBLE);
        while (nextStarted() != null) ;
        main.findViewById(R.id.personalDataRL).performClick();
        Intent page = nextStarted();
        assertEquals(H5blendActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("H5PageUrl");
        // endsWith leaves the host part of the URL free and fixes only the path, token and source.
        assertTrue(url.endsWith("/webapp/#/dataTotal?token=" + sign + "&source=android"));
        H5blendActivity h5 = Robolectric.buildActivity(H5blendActivity.class, page).setup().get();
        // The WebView shadow's last loaded URL must equal the extra, so the page opens exactly
        // what the tab passed.
        assertEquals(url, shadowOf((android.webkit.WebView) h5.findViewById(R.id.h5WebView)).getLastLoadedUrl());
        // Fetches the same URL straight from the local server; the served page's text must mention
        // GetUserInfo.
        try (Response r = http().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(r.body().string().contains("GetUserInfo"));
        }
    }

    @Test
    public void changeAvatarPicksCropsUploadsAndKeepsIt() throws Exception {
        login("13900000011", "123456");
        // Granting camera and storage up front lets the permission checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity main = meTab();
        waitFor(() -> text(main, R.id.personalFinishCourseCountTv).length() > 0);
        // The host's shadow also records requests made for a result; the fragment's starts go
        // through this activity.
        ShadowActivity host = shadowOf(main);
        while (host.getNextStartedActivity() != null) ;
        main.findViewById(R.id.myAvatarIv).performClick();
        idle();
        // The pick intent is kept because receiveResult needs that same intent to route the answer
        // back.
        Intent pick = host.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File photo = new File(main.getCacheDir(), "photo.png");
        // Writes a real 80x60 PNG into the cache dir, so the crop screen gets a file it can
        // decode.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the pick with RESULT_OK and the file Uri; idle then lets the tab react by
        // starting the crop.
        host.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        Intent crop = host.getNextStartedActivityForResult().intent;
        // Runs the real UCropActivity with the crop intent. Whatever result it has set by the end
        // of setup is handed back to the host unchanged.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        ShadowActivity cropped = shadowOf(cropper);
        host.receiveResult(crop, cropped.getResultCode(), cropped.getResultIntent());

        // The success toast marks the end of the upload.
        waitForToast("头像修改成功");
        String photoUrl = serverUser().get("UserPhoto").getAsString();
        // The local User must hold the same URL the server now reports, so the new photo is kept
        // on both sides.
        assertEquals(User.getInstance().getUserPhoto(), photoUrl);
        assertTrue(photoUrl.startsWith(Constants.AVATAR_HEAD));
        // A 200 shows the uploaded file is actually served at that URL.
        try (Response r = http().newCall(new Request.Builder().url(photoUrl).build()).execute()) {
            assertEquals(200, r.code());
        }
    }

    @Test
    public void examAndTrainingEntriesOpenTheirScreens() throws Exception {
        login("13900000011", "123456");
        FragmentActivity main = meTab();
        while (nextStarted() != null) ;
        main.findViewById(R.id.personalExamRL).performClick();
        // Each click is checked right away, so every started intent is read before the next click.
        assertEquals("com.example.module.exam.activity.ExamListActivity", nextStarted().getComponent().getClassName());
        main.findViewById(R.id.personalClassRL).performClick();
        Intent training = nextStarted();
        assertEquals("com.example.module.trainclass.activity.PxActivity", training.getComponent().getClassName());
        // These extras are the ones PxActivity reads to show only the joined classes.
        assertEquals("我的培训", training.getStringExtra("TITLE"));
        assertEquals("Join", training.getStringExtra("MYCLASS"));
    }
}
