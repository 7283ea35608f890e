package com.example.module_video;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.example.module.common.bean.User;
import com.example.module.common.bean.UserInfo;
import com.example.module.main.source.LoginDataSource;
import com.example.module.main.source.RemoteLoginDataSource;
import com.example.module_video.activity.PlayVideoActivity;
import com.example.test.AppTest;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the video part's tests: login, network type, media durations, launching the player. */
final class VideoTestSupport {
    /** Every media file the player is given lasts this long (the course durations of the seed, 8 minutes). */
    static final int MEDIA_MS = 8 * 60 * 1000;
    /** Shadows of the media players created, last one last. */
    static final List<ShadowMediaPlayer> players = new ArrayList<>();

    private VideoTestSupport() {
    }

    /** Logs in through the app's login data source and keeps the user as the login screen does. */
    static void login(String account, String password) throws Exception {
        AppTest.resetUser();
        final UserInfo[] result = new UserInfo[1];
        new RemoteLoginDataSource().requestLogin(account, password, "00:00:00:00:00:00", new LoginDataSource.LoginCallback() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                result[0] = userInfo;
            }

            @Override
            public void onLoginFailure(int errorCode, String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        AppTest.waitFor(() -> result[0] != null);
        User user = User.getInstance();
        user.setUserAccount(result[0].getUserAccount());
        user.setSign(result[0].getSign());
        user.setUsername(result[0].getUsername());
        user.setUserId(result[0].getUserId());
        user.setFace(result[0].isFace());
        user.setLogin(true);
        user.save();
    }

    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** Media of any address lasts MEDIA_MS; the players made are recorded. The local database and downloads start empty:
     *  xUtils keeps the first test's application (x.Ext.init sets it once), so it is handed this test's one. */
    static void media() throws Exception {
        java.lang.reflect.Field app = Class.forName("org.xutils.x$Ext").getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, null);
        org.xutils.x.Ext.init(RuntimeEnvironment.getApplication());
        deleteAll(new java.io.File(Constants.downrootPath));
        players.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private static void deleteAll(java.io.File f) {
        java.io.File[] children = f.listFiles();
        if (children != null) for (java.io.File c : children) deleteAll(c);
        f.delete();
    }

    static ShadowMediaPlayer player() {
        return players.get(players.size() - 1);
    }

    static ActivityController<PlayVideoActivity> launch(String courseId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class).putExtra("COURSE_ID", courseId);
        return Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
    }

    /** Plays on for that many seconds of the (paused) main looper's clock. */
    static void play(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The course detail as the server answers it now for the logged-in user. */
    static JSONObject serverDetail(String courseId) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build();
        Request request = new Request.Builder().url("https://www.academy.example/api/mobile/GetCourseDetail")
                .header("ASPXAUTH", User.getInstance().getSign()).post(new FormBody.Builder().add("Id", courseId).build()).build();
        try (Response response = client.newCall(request).execute()) {
            return new JSONObject(response.body().string()).getJSONObject("Data");
        }
    }
}
