package com.example.test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Random;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The server replacement answers the app's calls (login) and its face service computes from the images. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StubServerTest {
    private static final String FACE = "https://aip.baidubce.com";

    @BeforeClass
    public static void server() throws Exception {
        LocalServers.start();
    }

    private static JsonObject call(Request request) throws Exception {
        // Made per call: a client made before Robolectric installs its TLS provider (e.g. in a static field) fails its handshakes.
        try (okhttp3.Response r = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    private static JsonObject login(String account, String password) throws Exception {
        return call(new Request.Builder().url("https://www.safety-academy.example/api/mobile/ValidateUser?")
                .post(new FormBody.Builder().add("UserAccount", account).add("PassWord", password).add("Mac", "02:00:00:00:00:00").build())
                .build());
    }

    @Test
    public void loginChecksThePasswordAndIssuesAToken() throws Exception {
        JsonObject wrong = login("13800000001", "wrong");
        assertEquals(0, wrong.get("Type").getAsInt());
        assertEquals("用户名或密码错误", wrong.get("Message").getAsString());

        JsonObject ok = login("13800000001", "123456");
        assertEquals(1, ok.get("Type").getAsInt());
        String sign = ok.getAsJsonObject("Data").get("sign").getAsString();
        assertEquals("张三", ok.getAsJsonObject("Data").get("Username").getAsString());

        Request info = new Request.Builder().url("https://www.safety-college.example/api/mobile/GetUserInfo")
                .post(new FormBody.Builder().build()).header("ASPXAUTH", sign).build();
        assertEquals("13800000001", call(info).getAsJsonObject("Data").get("UserAccount").getAsString());
        assertEquals(401, call(info.newBuilder().header("ASPXAUTH", "null").build()).get("Type").getAsInt());
        assertEquals(-1, login("13800000004", "111111").get("Type").getAsInt());
    }

    private static String png(int seed, int base) throws Exception {
        Random r = new Random(seed);
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        int[] blocks = new int[100];
        for (int i = 0; i < 100; i++) blocks[i] = r.nextInt(80);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                int v = Math.min(255, base + blocks[y / 20 * 10 + x / 20] + r.nextInt(20));
                img.setRGB(x, y, v << 16 | v << 8 | v);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static JsonObject face(String path, String json) throws Exception {
        JsonObject token = call(new Request.Builder().url(FACE + "/oauth/2.0/token?grant_type=client_credentials"
                + "&client_id=local-face-api-key&client_secret=local-face-secret-key").post(new FormBody.Builder().build()).build());
        return call(new Request.Builder().url(FACE + path + "?access_token=" + token.get("access_token").getAsString())
                .post(RequestBody.create(MediaType.get("application/json"), json)).build());
    }

    private static String item(String b64) {
        return "{\"image\":\"" + b64 + "\",\"image_type\":\"BASE64\",\"face_type\":\"LIVE\",\"quality_control\":\"LOW\"}";
    }

    @Test
    public void faceServiceScoresAndRatesTheImagesItGets() throws Exception {
        String a = png(1, 120), b = png(2, 120);
        double same = face("/rest/2.0/face/v3/match", "[" + item(a) + "," + item(a) + "]").getAsJsonObject("result").get("score").getAsDouble();
        double other = face("/rest/2.0/face/v3/match", "[" + item(a) + "," + item(b) + "]").getAsJsonObject("result").get("score").getAsDouble();
        assertTrue(same > 99);
        assertTrue(other < 50);

        JsonObject bright = face("/rest/2.0/face/v3/detect", item(a)).getAsJsonObject("result").getAsJsonArray("face_list")
                .get(0).getAsJsonObject().getAsJsonObject("quality");
        JsonObject dark = face("/rest/2.0/face/v3/detect", item(png(1, 5))).getAsJsonObject("result").getAsJsonArray("face_list")
                .get(0).getAsJsonObject().getAsJsonObject("quality");
        assertTrue(bright.get("illumination").getAsDouble() >= 80);
        assertTrue(dark.get("illumination").getAsDouble() < 80);
        assertTrue(bright.get("blur").getAsDouble() < 0.8);
    }
}
