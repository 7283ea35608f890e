package com.example.module.exam;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.example.module.common.bean.User;
import com.example.test.AppTest;
import com.example.test.LocalServers;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Shared steps of the exam and article tests: log in through the server, scroll a list, pull to refresh. */
public final class ExamTests {
    private ExamTests() {
    }

    /** Logs the account in at the server and keeps its sign in User, as the login screen does. */
    public static void login(String account) throws Exception {
        LocalServers.start();
        AppTest.resetUser();
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url("https://www.learning-portal.example/api/mobile/ValidateUser?")
                .post(new FormBody.Builder().add("UserAccount", account).add("PassWord", "123456").build())
                .build()).execute().body().string();
        JsonObject data = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("Data");
        User user = User.getInstance();
        user.setSign(data.get("sign").getAsString());
        user.setUserAccount(account);
        user.setLogin(true);
    }

    /** The next activity the app started (ARouter starts from the application). */
    public static Intent next() {
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start that activity (other starts before it are passed over) and gives its intent. */
    public static Intent started(Class<?> cls) throws Exception {
        Intent[] found = new Intent[1];
        AppTest.waitFor(() -> {
            Intent i = next();
            if (i != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** Creates, starts and resumes the activity that intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    public static RecyclerView recycler(View root) {
        if (root instanceof RecyclerView) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Scrolls the list to its end, so its load-more footer shows. */
    public static void scrollToEnd(View list) {
        RecyclerView rv = recycler(list);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        AppTest.idle();
    }

    /** The row at that position, laid out. */
    public static View row(View list, int position) {
        RecyclerView rv = recycler(list);
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pulls the list down: the swipe layout calls its refresh listener. */
    public static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }
}
