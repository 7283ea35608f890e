/*
 * Checks that a web course player given no page address takes its title and page from the course
 * detail, and that an unknown course id ends in a toast instead.
 */
package com.example.module_video;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.test.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.example.module_video.VideoTestSupport.login;
import static com.example.test.AppTest.waitFor;
import static com.example.test.AppTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Web course players opened as the home banner opens them: with COURSE_ID only (the jobs are in OtherPlayersTest). */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    @BeforeClass
    public static void server() throws Exception {
        LocalServers.start();
    }

    private static Activity open(String route, String courseId) {
        // The start is only recorded on the shadow application, so the intent is taken from there
        // and its activity is built and run through setup(). asSubclass checks the class type
        // instead of casting unchecked.
        ARouter.getInstance().build(route).withCharSequence("COURSE_ID", courseId).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void withoutCourseUrlThePageComesFromTheCourseDetail() throws Exception {
        login("13900000101", "video101");
        Activity a = open("/video/H5CourseActivity", "9201");
        waitFor(() -> "安全生产责任制（H5课件）".equals(((TextView) a.findViewById(R.id.web_course_title)).getText().toString()));
        assertEquals("https://www.academy.example/video/page/9201.html",
                shadowOf((WebView) a.findViewById(R.id.web_course_webview)).getLastLoadedUrl());
        // 9999 is expected to be unknown to the local server, so the rich media screen only shows
        // a toast.
        open("/video/RichMediaActivity", "9999");
        waitForToast("课程不存在");
    }
}
