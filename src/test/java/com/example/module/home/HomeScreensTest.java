/*
 * Tests the home module's own screens against the servers, which start once for the class. Each
 * test logs a seed account in through the server; login replaces the app's User instance, so a
 * second login in the same test switches accounts. Each test then builds a screen with
 * Robolectric. The screens fill from server answers that arrive later, so every check first polls
 * with waitFor on the visible texts. Activities that a click starts are read with nextStarted,
 * which waits for the router to start them.
 */
package com.example.module.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.example.module.common.activity.WebActivity;
import com.example.module.home.activity.CommentActivity;
import com.example.module.home.activity.MessageActivity;
import com.example.module.home.activity.NoticeTimelineActivity;
import com.example.module.home.activity.PlayHistoryActivity;
import com.example.module.home.activity.SubmitCommectActivity;
import com.example.test.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.example.module.home.HomeCoursesTests.click;
import static com.example.module.home.HomeCoursesTests.login;
import static com.example.module.home.HomeCoursesTests.nextStarted;
import static com.example.module.home.HomeCoursesTests.post;
import static com.example.module.home.HomeCoursesTests.texts;
import static com.example.test.AppTest.idle;
import static com.example.test.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home part's own screens: play history, comments, message centre, notice timeline. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /**
     * Runs before any test of the class, so the logins and posts below have servers to answer
     * them.
     */
    @BeforeClass
    public static void server() throws Exception {
        LocalServers.start();
    }

    @Test
    public void playHistoryGroupsThePlayedCourses() throws Exception {
        login("hc_student");
        // Sent with the freshly stored user's sign before the history screen opens; the asserted
        // first rows expect this course under the first day header.
        post("mobile/GetCourseDetail", "Id=9101"); // the player opens a course
        PlayHistoryActivity a = Robolectric.buildActivity(PlayHistoryActivity.class).setup().get();
        View root = a.findViewById(R.id.historyRv);
        // The list loads after the server answers, so the test waits until the last group header
        // shows. texts lists visible TextViews in layout order, so subList(0, 2) is the first
        // header followed by its first course.
        waitFor(() -> texts(root).contains("更早"));
        List<String> shown = texts(root);
        assertEquals(Arrays.asList("今天", "危险化学品安全管理"), shown.subList(0, 2));
        assertTrue(shown.toString(), shown.indexOf("更早") < shown.indexOf("危化品储存规范"));
        assertTrue(shown.contains("消防器材使用") && shown.contains("班组安全管理") && !shown.contains("危险源辨识"));

        // This second account is expected to have no history, so the screen must show the no-data
        // image and hide the list.
        login("hc_new");
        PlayHistoryActivity empty = Robolectric.buildActivity(PlayHistoryActivity.class).setup().get();
        waitFor(() -> empty.findViewById(R.id.noDataIv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.historyRv).getVisibility());
    }

    @Test
    public void commentIsStoredListedAndAnswered() throws Exception {
        login("hc_student");
        SubmitCommectActivity submit = Robolectric.buildActivity(SubmitCommectActivity.class).setup().get();
        // Submitting with the field empty must only toast; the activity is not expected to finish.
        submit.findViewById(R.id.submitBtn).performClick();
        idle();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // nanoTime makes the text unique on each run, so the later waits cannot match a comment
        // stored by an earlier run against the same server.
        String text = "讲解清楚" + System.nanoTime();
        ((EditText) submit.findViewById(R.id.commectEt)).setText(text);
        submit.findViewById(R.id.submitBtn).performClick();
        // The activity finishing marks a successful submit, so the comment exists before the list
        // screen loads.
        waitFor(submit::isFinishing);

        CommentActivity list = Robolectric.buildActivity(CommentActivity.class).setup().get();
        View erv = list.findViewById(R.id.commentErv);
        waitFor(() -> texts(erv).contains("赵学员：" + text));
        // click takes the first visible match in layout order, so this replies on the first row
        // that shows a reply button.
        click(erv, "回复");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("谢谢");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reply first shows with the local prefix; only after onRefresh reloads from the
        // server does it carry the user's name prefix.
        waitFor(() -> texts(erv).contains("我：谢谢"));
        list.onRefresh();
        waitFor(() -> texts(erv).contains("赵学员：谢谢"));
    }

    @Test
    public void messageCentreFiltersAndOpensItems() throws Exception {
        login("hc_student");
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        View erv = a.findViewById(R.id.messageErv);
        waitFor(() -> texts(erv).contains("消防安全培训考试安排"));
        ((EditText) a.findViewById(R.id.messageKeywordEt)).setText("新课");
        a.findViewById(R.id.messageSearchBtn).performClick();
        // Waiting for the unmatched notice to vanish proves the filtered answer has arrived before
        // the kept item is checked.
        waitFor(() -> !texts(erv).contains("消防安全培训考试安排"));
        assertTrue(texts(erv).contains("新课上线：危险化学品安全管理"));

        ((EditText) a.findViewById(R.id.messageKeywordEt)).setText("");
        // An empty keyword searches again with no filter, so the full list returns.
        a.findViewById(R.id.messageSearchBtn).performClick();
        waitFor(() -> texts(erv).contains("消防安全培训考试安排"));
        click(erv, "消防安全培训考试安排");
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // A notice message opens the web screen at the notice content of id 2, the same target the
        // timeline test expects.
        assertTrue(web.getStringExtra("URL").endsWith("GetNoticeInfoContent?id=2"));

        click(erv, "新课上线：危险化学品安全管理");
        Intent player = nextStarted();
        assertTrue(player.getComponent().getClassName().endsWith("PlayVideoActivity"));
        // The extra's type is not fixed here, so String.valueOf compares it as text with the
        // course id posted in the history test.
        assertEquals("9101", String.valueOf(player.getExtras().get("COURSE_ID")));
    }

    @Test
    public void noticeTimelineListsNewestFirstAndOpensOne() throws Exception {
        login("hc_student");
        NoticeTimelineActivity a = Robolectric.buildActivity(NoticeTimelineActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.noticeRv);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        // The title of each row is expected to be its first visible text, so indexes 0 and 1 are
        // the first two rows.
        List<String> shown = texts(rv);
        assertEquals("关于开展安全生产月活动的通知", shown.get(0));
        assertEquals("消防安全培训考试安排", shown.get(1));
        click(rv, "消防安全培训考试安排");
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("URL").endsWith("GetNoticeInfoContent?id=2"));
    }
}
