/*
 * A Robolectric test runs real HTTPS calls with OkHttp against the stub server, which is started
 * once before the class. login posts form fields to ValidateUser. The sign from a successful login
 * is then sent back in the ASPXAUTH header to GetUserInfo. Each JSON answer carries a Type code,
 * checked against 0, 1, 401 and -1.
 */
package com.example.test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;

/** The server replacement answers a real login from a Robolectric test, and refuses a wrong password. */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {
    @BeforeClass
    public static void server() throws Exception {
        LocalServers.start();
    }

    private static JsonObject call(Request request) throws Exception {
        // Made per call: a client made before Robolectric installs its TLS provider (e.g. in a static field) fails its handshakes.
        try (okhttp3.Response r = new OkHttpClient().newCall(request).execute()) {
            // The body is read as a string and parsed as JSON; getAsJsonObject throws
            // IllegalStateException when it is not an object. The HTTP status is not checked, so
            // error answers are parsed too. The try block closes the response.
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    private static JsonObject login(String account, String password) throws Exception {
        // The fields go as a form-encoded POST body; the trailing ? gives the URL an empty query
        // string.
        return call(new Request.Builder().url("https://www.safety-academy.example/api/mobile/ValidateUser?")
                .post(new FormBody.Builder().add("UserAccount", account).add("PassWord", password).add("Mac", "02:00:00:00:00:00").build())
                .build());
    }

    @Test
    public void loginChecksThePasswordAndIssuesAToken() throws Exception {
        // A wrong password is answered with Type 0 and the server's error text.
        JsonObject wrong = login("13800000001", "wrong");
        assertEquals(0, wrong.get("Type").getAsInt());
        assertEquals("用户名或密码错误", wrong.get("Message").getAsString());

        JsonObject ok = login("13800000001", "123456");
        assertEquals(1, ok.get("Type").getAsInt());
        // sign, taken from Data of the successful answer, is the token the following call sends.
        String sign = ok.getAsJsonObject("Data").get("sign").getAsString();
        assertEquals("张三", ok.getAsJsonObject("Data").get("Username").getAsString());

        Request info = new Request.Builder().url("https://www.safety-college.example/api/mobile/GetUserInfo")
                .post(new FormBody.Builder().build()).header("ASPXAUTH", sign).build();
        assertEquals("13800000001", call(info).getAsJsonObject("Data").get("UserAccount").getAsString());
        // Sending the literal text null as the token gives Type 401 in the parsed body.
        assertEquals(401, call(info.newBuilder().header("ASPXAUTH", "null").build()).get("Type").getAsInt());
        // This other account gives Type -1, which differs from the 0 of a wrong password.
        assertEquals(-1, login("13800000004", "111111").get("Type").getAsInt());
    }
}
