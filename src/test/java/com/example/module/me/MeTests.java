package com.example.module.me;

import android.view.View;
import android.view.ViewGroup;

import com.example.module.common.bean.User;
import com.example.test.AppTest;
import com.example.test.LocalServers;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Shared set-up of the me part's tests: the server, a clean user, a login and direct calls to the server. */
public abstract class MeTests {
    static OkHttpClient http() {
        return new OkHttpClient();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServers.start();
    }

    @Before
    public void logOut() throws Exception {
        AppTest.resetUser();
    }

    /** Posts a form ("k", "v", ...) to the server as the app would, with the token when given. */
    static JsonObject call(String path, String sign, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        Request.Builder request = new Request.Builder().url("https://www.academy.example" + path).post(body.build());
        if (sign != null) request.header("ASPXAUTH", sign);
        try (Response response = http().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Logs in through the server and keeps the session in User, as LoginPresenter does. */
    static String login(String account, String password) throws Exception {
        JsonObject data = call("/api/mobile/ValidateUser", null, "UserAccount", account, "PassWord", password, "Mac", "02:00:00:00:00:00")
                .getAsJsonObject("Data");
        User user = User.getInstance();
        user.setUserAccount(account);
        user.setSign(data.get("sign").getAsString());
        user.setUsername(data.get("Username").getAsString());
        user.setLogin(true);
        user.save();
        return user.getSign();
    }

    /** The first view of that type in the tree under root, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The logged-in user's data as GetUserInfo answers it now. */
    static JsonObject serverUser() throws Exception {
        return call("/api/mobile/GetUserInfo", User.getInstance().getSign()).getAsJsonObject("Data");
    }
}
