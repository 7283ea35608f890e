/*
 * Runs three screens of the common part under Robolectric, plus one HTTP call. The web screen must
 * show its title and load its URL. The department picker is tapped down three levels while an
 * EventBus subscriber collects what it posts. A stored login with an expired sign must lead the
 * main screen to the session dialog, whose button opens login and clears the saved user. A request
 * to an unknown URL must reach onFailure on the main thread.
 */
package com.example.module.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.module.common.activity.GroupActivity;
import com.example.module.common.activity.WebActivity;
import com.example.module.common.bean.GroupInfo;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.main.activity.LoginActivity;
import com.example.test.AppTest;
import com.example.test.LocalServers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The common part's jobs: a web page, picking a department, the session-expired dialog. */
@RunWith(RobolectricTestRunner.class)
public class CommonJobsTest {
    /**
     * The web screen must load this page, and the first test also fetches it directly to check its
     * title.
     */
    private static final String PRIVACY = "https://www.learning-portal.example/Content/Page/argument/privacyPolicyApp.html";

    /**
     * Runs once before any test in the class, because each test here makes network requests.
     */
    @BeforeClass
    public static void servers() throws Exception {
        LocalServers.start();
    }

    @Test
    public void webActivityOpensTheUrlWithItsTitle() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("URL", PRIVACY).putExtra("Title", "隐私政策");
        // setup() runs create, start and resume, so the title and the URL are set before the
        // checks.
        Activity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        assertEquals("隐私政策", ((TextView) activity.findViewById(R.id.titleTv)).getText().toString());
        // The shadow WebView records the URL given to it without rendering the page, so the test
        // compares that record.
        assertEquals(PRIVACY, shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        // try-with-resources closes the response after its body is read.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(PRIVACY).build()).execute()) {
            assertTrue(page.body().string().contains("<title>隐私政策</title>"));
        }
    }

    /**
     * Subscriber for the default EventBus: each GroupInfo posted while it is registered is added
     * to groups in order.
     */
    public static class Picked {
        final List<GroupInfo> groups = new ArrayList<>();

        @Subscribe
        public void onGroup(GroupInfo info) {
            groups.add(info);
        }
    }

    @Test
    public void groupActivityDrillsDownAndPostsThePick() throws Exception {
        Picked picked = new Picked();
        // Registered before the screen is built, so a post made during any tap is caught.
        EventBus.getDefault().register(picked);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class).putExtra("STR_TITLE", "所在区镇");
        Activity activity = Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.groupRv);
        assertEquals("所在区镇", ((TextView) activity.findViewById(R.id.titleTv)).getText().toString());

        // Each tap waits for the next level's rows to arrive; only the last pick should post a
        // group and close the screen.
        tap(list, "浙江省");
        tap(list, "杭州市");
        tap(list, "上城区");

        // Unregistered before the asserts, so a failing assert does not leave the subscriber on
        // the shared bus.
        EventBus.getDefault().unregister(picked);
        assertEquals(1, picked.groups.size());
        assertEquals("上城区", picked.groups.get(0).getUserGroupName());
        assertEquals(6, picked.groups.get(0).getUserGroupId());
        assertTrue(activity.isFinishing());
    }

    /** Waits for the row with that name to show (the list comes from the server), then taps it. */
    private static void tap(RecyclerView list, String name) throws Exception {
        AppTest.waitFor(() -> row(list, name) != null);
        row(list, name).performClick();
        AppTest.idle();
    }

    /**
     * Finds the row whose groupNameTv text equals the name, or returns null if no laid-out row
     * shows it.
     */
    private static android.view.View row(RecyclerView list, String name) {
        // A manual measure and layout in 720x1280 makes the RecyclerView create child views; only
        // rows within those bounds become children and can be found.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.groupNameTv);
            // contentEquals compares the string with the CharSequence that getText returns.
            if (tv != null && name.contentEquals(tv.getText())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void sessionExpiredAnswerShowsTheDialogAndItsButtonOpensLoginWithTheUserCleared() throws Exception {
        // Starts from a fresh user, then saves a logged-in user whose sign is the expired one.
        AppTest.resetUser();
        User.getInstance().setLogin(true);
        User.getInstance().setSign("expired-token");
        User.getInstance().save();
        // The main screen syncs the face photo on resume; its Type 401 answer opens the dialog.
        Robolectric.buildActivity(com.example.module.main.MainActivity.class).setup();
        // Waits until any AlertDialog has been shown, then takes that latest one.
        AppTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        dialog.getWindow().findViewById(R.id.btn_confim).performClick();
        AppTest.idle();

        // getNextStartedActivity takes the most recent start intent that the application recorded.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(dialog.isShowing());
        assertFalse(User.getInstance().isLogin());
        assertNull(User.getInstance().getSign());
        // With the in-memory user dropped, the next getInstance reads it again, so this null sign
        // checks the saved copy, as the message says.
        User.setInstance(null);
        assertNull("the cleared user is saved", User.getInstance().getSign());
    }

    @Test
    public void anHttpErrorReachesOnFailureOnTheMainThread() throws Exception {
        List<HttpInfo> failed = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        // The path is one the server does not answer, so the callback must get a 404 failure and
        // no success.
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl("https://www.server.example/api/mobile/NoSuchCall").build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) {
                        throw new AssertionError("a 404 is no success");
                    }

                    @Override
                    public void onFailure(HttpInfo info) {
                        // Records the thread the callback ran on, to compare it with the main
                        // looper's thread below.
                        threads.add(Thread.currentThread());
                        failed.add(info);
                    }
                });
        AppTest.waitFor(() -> !failed.isEmpty());
        assertEquals(404, failed.get(0).getRetCode());
        // The failure must be delivered on the main thread, so callback code may touch views.
        assertEquals(android.os.Looper.getMainLooper().getThread(), threads.get(0));
    }
}
