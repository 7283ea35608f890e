package com.example.module.trainclass;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.module.common.bean.User;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.test.AppTest;
import com.example.test.LocalServers;

import org.json.JSONObject;
import org.junit.BeforeClass;

import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.robolectric.Shadows.shadowOf;

/** Base of the trainclass tests: the server, a real login at it, and rows of a list made by its own adapter. */
public abstract class TrainTestBase {

    @BeforeClass
    public static void server() throws Exception {
        LocalServers.start();
    }

    /** Scrolls a laid-out list to its end and lets the scroll settle (frames run on the paused looper's clock). */
    protected static void scrollToEnd(RecyclerView rv) {
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        for (int i = 0; i < 100; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Logs the account in at the server and keeps its sign, as the app's login does. */
    protected static void login(String account) throws Exception {
        AppTest.resetUser();
        Request request = new Request.Builder().url("https://www.academy.example/api/mobile/ValidateUser")
                .post(new FormBody.Builder().add("UserAccount", account).add("PassWord", "123456").build()).build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        User.getInstance().setSign(new JSONObject(body).getJSONObject("Data").getString("sign"));
        User.getInstance().setLogin(true);
    }

    protected static RecyclerView inner(EasyRecyclerView erv) {
        ViewGroup swipe = erv.getSwipeToRefresh();
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) instanceof RecyclerView) return (RecyclerView) swipe.getChildAt(i);
        }
        throw new AssertionError("no RecyclerView");
    }

    /** The row at that position, created and bound by the list's adapter (its clicks are the adapter's). */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView rv, int position) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** All texts of a view tree, joined by "|". */
    protected static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
