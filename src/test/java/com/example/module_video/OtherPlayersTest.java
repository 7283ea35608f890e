/*
 * Drives the web and native rich course screens under Robolectric. Each test logs in against the
 * local servers, which start once for the class. It then opens a route through ARouter with the
 * extras a course list passes and builds whichever activity that navigation asked to start. The
 * web players are checked by the URL their WebView last loaded, followed by the server's record or
 * a toast. The native screen is checked by the texts and series list it fills in.
 */
package com.example.module_video;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.module_video.activity.RichMediaActivity;
import com.example.test.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.example.module_video.VideoTestSupport.login;
import static com.example.module_video.VideoTestSupport.play;
import static com.example.module_video.VideoTestSupport.serverDetail;
import static com.example.test.AppTest.idle;
import static com.example.test.AppTest.waitFor;
import static com.example.test.AppTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherPlayersTest {
    /**
     * Prefix that relative course page paths are expected to be resolved against.
     */
    private static final String HOST = "https://www.academy.example/";

    @BeforeClass
    public static void server() throws Exception {
        LocalServers.start();
    }

    /** Opens the route as the course lists do and starts the screen it leads to. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> open(com.alibaba.android.arouter.facade.Postcard postcard) throws Exception {
        // Under Robolectric the navigation only records the started intent on the shadow
        // application. getNextStartedActivity takes it off there, and setup() then creates, starts
        // and resumes the class it names with that intent.
        postcard.navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    private static String loadedUrl(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.web_course_webview)).getLastLoadedUrl();
    }

    @Test
    public void h5Course_pageOpens_timeSpentUploadedOnLeaving() throws Exception {
        login("13900000101", "video101");
        ActivityController<Activity> c = open(ARouter.getInstance().build("/video/H5CourseActivity")
                .withCharSequence("COURSE_ID", "9201").withCharSequence("COURSE_URL", "video/page/9201.html"));
        assertEquals(HOST + "video/page/9201.html", loadedUrl(c.get()));
        // Ninety seconds pass on the main looper's clock before the pause, which should make the
        // screen upload the time spent; the server's BrowseScore is then polled until it matches.
        play(90);
        c.pause();
        waitFor(() -> {
            try {
                // serverDetail throws checked exceptions, which a BooleanSupplier cannot, so they
                // are rethrown as AssertionErrors.
                return "15%".equals(serverDetail("9201").getString("BrowseScore"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void richMediaCourse_partProgressReachesServer_failureGivesTheMessage() throws Exception {
        login("13900000101", "video101");
        ActivityController<Activity> c = open(ARouter.getInstance().build("/video/RichMediaActivity")
                .withCharSequence("COURSE_ID", "9202").withCharSequence("COURSE_URL", "video/page/9202.html"));
        assertEquals(HOST + "video/page/9202.html", loadedUrl(c.get()));
        // The bridge is the object the activity registered as a JavaScript interface under that
        // name, so calling it does what the page's script would.
        RichMediaActivity.JsBridge page = (RichMediaActivity.JsBridge)
                shadowOf((WebView) c.get().findViewById(R.id.web_course_webview)).getJavascriptInterface("RichMedia");
        // The local server is expected to accept the video part and refuse the PPT part, so each
        // call gets its own idle and its own toast wait.
        page.uploadProgress("{\"CourseId\":\"9202\",\"Part\":\"视频\",\"Progress\":100}", "视频");
        idle();
        waitForToast("视频进度已提交");
        page.uploadProgress("{\"CourseId\":\"9202\",\"Part\":\"PPT\",\"Progress\":100}", "PPT");
        idle();
        waitForToast("PPT进度提交失败");
    }

    @Test
    public void officeCourse_showsItsDocument() throws Exception {
        login("13900000101", "video101");
        // Only COURSE_ID is passed, so the title and the page URL must both come from the course
        // detail request.
        ActivityController<Activity> c = open(ARouter.getInstance().build("/video/PlayPdfActivity").withCharSequence("COURSE_ID", "9203"));
        TextView title = (TextView) c.get().findViewById(R.id.web_course_title);
        waitFor(() -> "安全操作规程手册".equals(title.getText().toString()));
        assertEquals(HOST + "video/page/9203.html", loadedUrl(c.get()));
    }

    @Test
    public void nativeRichCourse_showsCourseAndSeries_pickingAnotherOpensIt() throws Exception {
        login("13900000101", "video101");
        // This screen takes COURSE_ID as an int extra, unlike the web players.
        ActivityController<Activity> c = open(ARouter.getInstance().build("/video/NewPlayCourseActivity").withInt("COURSE_ID", 9301));
        Activity a = c.get();
        TextView name = (TextView) a.findViewById(R.id.new_course_name);
        ListView series = (ListView) a.findViewById(R.id.series_list);
        waitFor(() -> "安全生产法解读（一）".equals(name.getText().toString()) && series.getAdapter().getCount() == 3);
        // Position 1 is the second series entry; the screen must load that course in place,
        // replacing the name and description.
        series.performItemClick(null, 1, 1);
        waitFor(() -> "安全生产法解读（二）".equals(name.getText().toString()));
        assertEquals("从业人员的权利和义务。", ((TextView) a.findViewById(R.id.new_course_description)).getText().toString());
    }
}
