package com.example.module.home;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.module.common.base.ViewManager;
import com.example.module.common.bean.CourseInfoBean;
import com.example.module.common.bean.User;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.test.AppTest;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the home and courses tests: a login through the server, and the texts on a screen. */
public final class HomeCoursesTests {
    private HomeCoursesTests() {
    }

    /** Logs the seed user in at the server (password 123456) and keeps it as the app's user, as the login screen does. */
    public static void login(String account) throws Exception {
        AppTest.resetUser();
        String body = post("mobile/ValidateUser", "UserAccount=" + account + "&PassWord=123456");
        User user = new Gson().fromJson(JsonParser.parseString(body).getAsJsonObject().get("Data"), User.class);
        user.setLogin(true);
        User.setInstance(user);
    }

    /** A form POST to the server's api/ path with the app user's token, as the app's other screens send it. */
    public static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.safety-training.example/api/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("ASPXAUTH", "" + User.getInstance().getSign());
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** The main screen's tab (0 home, 1 study) as ViewManager gives it, shown in an activity. */
    public static ActivityController<FragmentActivity> tab(int index) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ViewManager.getInstance().getAllFragment().get(index)).commitNow();
        AppTest.idle();
        return controller;
    }

    /** Pulls the list down as a finger would: the spinner shows and the layout's listener reloads. */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    /** The next activity the app starts (ARouter starts them after its interceptors, from another thread). */
    public static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        AppTest.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Forgets the activities started so far. */
    public static void clearStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    /** The names of the courses a course list holds. */
    public static List<String> names(EasyRecyclerView erv) {
        List<String> out = new ArrayList<>();
        RecyclerArrayAdapter<?> adapter = (RecyclerArrayAdapter<?>) erv.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) out.add(((CourseInfoBean) adapter.getItem(i)).getCourseName());
        return out;
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out, null);
        return out;
    }

    /** Taps the shown TextView with that text (or its nearest clickable parent, as a finger would). */
    public static void click(View root, String text) {
        List<View> found = new ArrayList<>();
        collect(root, new ArrayList<>(), view -> text.equals(((TextView) view).getText().toString()) && found.add(view));
        if (found.isEmpty()) throw new AssertionError("no \"" + text + "\" in " + texts(root));
        View v = found.get(0);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        AppTest.idle();
    }

    private static void collect(View v, List<String> out, java.util.function.Predicate<View> match) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
            if (match != null) match.test(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out, match);
        }
    }
}
