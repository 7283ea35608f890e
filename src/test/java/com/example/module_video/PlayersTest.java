package com.example.module_video;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.module_video.activity.H5CourseActivity;
import com.example.module_video.activity.NewPlayCourseActivity;
import com.example.module_video.activity.PlayPdfActivity;
import com.example.module_video.activity.RichMediaActivity;
import com.example.test.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static com.example.module_video.VideoTestSupport.login;
import static com.example.module_video.VideoTestSupport.play;
import static com.example.module_video.VideoTestSupport.serverDetail;
import static com.example.test.AppTest.waitFor;
import static com.example.test.AppTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other course players: H5, rich media, Office document, native rich course with its series. */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {
    private static final String HOST = "https://www.academy.example/";

    @BeforeClass
    public static void server() throws Exception {
        LocalServers.start();
    }

    private static <T extends Activity> ActivityController<T> launch(Class<T> c, Intent extras) {
        return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtras(extras)).setup();
    }

    private static ShadowWebView web(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.web_course_webview));
    }

    private static String get(String url) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build();
        try (Response r = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().string();
        }
    }

    @Test
    public void h5CourseUploadsTheTimeSpentWhenLeaving() throws Exception {
        login("13900000102", "video102");
        ActivityController<H5CourseActivity> c = launch(H5CourseActivity.class,
                new Intent().putExtra("COURSE_ID", "9201").putExtra("COURSE_URL", "video/page/9201.html"));
        assertEquals(HOST + "video/page/9201.html", web(c.get()).getLastLoadedUrl());
        assertEquals("0%", serverDetail("9201").getString("BrowseScore"));
        play(5 * 60);
        c.pause();
        // 5 of the course's 10 minutes
        waitFor(() -> {
            try {
                return "50%".equals(serverDetail("9201").getString("BrowseScore"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void richMediaPartUploadsItsProgress() throws Exception {
        login("13900000101", "video101");
        // the home banner sends no COURSE_URL: the page comes from the course detail
        RichMediaActivity a = launch(RichMediaActivity.class, new Intent().putExtra("COURSE_ID", "9202")).get();
        waitFor(() -> web(a).getLastLoadedUrl() != null);
        assertEquals(HOST + "video/page/9202.html", web(a).getLastLoadedUrl());
        RichMediaActivity.JsBridge page = (RichMediaActivity.JsBridge) web(a).getJavascriptInterface("RichMedia");
        page.uploadProgress("{\"CourseId\":\"9202\",\"Part\":\"视频\",\"Progress\":100}", "视频");
        waitForToast("视频进度已提交");
        // the course has no PPT part: the server refuses it
        page.uploadProgress("{\"CourseId\":\"9202\",\"Part\":\"PPT\",\"Progress\":100}", "PPT");
        waitForToast("PPT进度提交失败");
    }

    @Test
    public void officeCourseShowsItsDocument() throws Exception {
        login("13900000101", "video101");
        Activity a = launch(PlayPdfActivity.class, new Intent().putExtra("COURSE_ID", "9203")).get();
        waitFor(() -> web(a).getLastLoadedUrl() != null);
        assertEquals("安全操作规程手册", ((TextView) a.findViewById(R.id.web_course_title)).getText().toString());
        assertTrue(get(web(a).getLastLoadedUrl()).contains("第一条 作业人员必须持证上岗。"));
    }

    @Test
    public void nativeRichCourseShowsItsSeriesAndOpensAnother() throws Exception {
        login("13900000101", "video101");
        Activity a = launch(NewPlayCourseActivity.class, new Intent().putExtra("COURSE_ID", 9301)).get();
        TextView name = a.findViewById(R.id.new_course_name);
        ListView series = a.findViewById(R.id.series_list);
        waitFor(() -> series.getAdapter().getCount() == 3);
        assertEquals("安全生产法解读（一）", name.getText().toString());
        assertEquals("安全生产法解读（二）", series.getAdapter().getItem(1));
        shadowOf(series).performItemClick(1);
        waitFor(() -> "安全生产法解读（二）".equals(name.getText().toString()));
        assertEquals("从业人员的权利和义务。", ((TextView) a.findViewById(R.id.new_course_description)).getText().toString());
    }
}
