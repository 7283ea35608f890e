/*
 * Exercises the main video player screen against the local servers. Before each test, xUtils is
 * reset, the download folder is emptied, every media address is given eight minutes, and the
 * connection is set to Wi-Fi. The test then logs in as a test user and launches the screen for a
 * course id. Time moves on through play(), which advances the paused main looper. Results are read
 * from views, the latest dialog or toast, the last created media player's data source, or the
 * course detail the server now returns.
 */
package com.example.module_video;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.module.common.bean.User;
import com.example.module.common.utils.SPUtils;
import com.example.module_video.activity.PlayVideoActivity;
import com.example.module_video.bean.CourseEvaluateBean;
import com.example.module_video.bean.NodeBean;
import com.example.module_video.bean.UpLoadCallInfo;
import com.example.module_video.ijkplayer.VideoControlView;
import com.example.module_video.listener.VideoDetailInterface;
import com.example.module_video.source.CourseDetailSource;
import com.example.test.AppTest;
import com.example.test.LocalServers;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static com.example.module_video.VideoTestSupport.launch;
import static com.example.module_video.VideoTestSupport.login;
import static com.example.module_video.VideoTestSupport.play;
import static com.example.module_video.VideoTestSupport.player;
import static com.example.module_video.VideoTestSupport.players;
import static com.example.module_video.VideoTestSupport.serverDetail;
import static com.example.test.AppTest.idle;
import static com.example.test.AppTest.waitFor;
import static com.example.test.AppTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {
    /**
     * Prefix expected on every media address the player is given.
     */
    private static final String HOST = "https://www.academy.example/";

    @BeforeClass
    public static void server() throws Exception {
        LocalServers.start();
    }

    @Before
    public void setUp() throws Exception {
        // Runs before each launch: it hands xUtils this test's application, empties downloads,
        // clears the recorded players and makes every media file last MEDIA_MS.
        VideoTestSupport.media();
        // Wi-Fi keeps the mobile-data warning away; the tests of that warning switch the type
        // after this.
        VideoTestSupport.network(ConnectivityManager.TYPE_WIFI);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Dialog dialog() {
        // The most recent dialog of the whole test, so it can still be an earlier one until a new
        // dialog shows.
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog d, int id) {
        d.getWindow().findViewById(id).performClick();
        // Idling runs what the click posted, so the toast or dialog it leads to can be checked
        // right after.
        idle();
    }

    private static VideoControlView videoOf(Activity a) {
        return (VideoControlView) a.findViewById(R.id.common_videoView);
    }

    /** Chapter i of the course as the server answers it now. */
    private static JSONObject serverNode(String courseId, int i) {
        try {
            // Index i counts from 0, so 1 is the second chapter; checked exceptions are rethrown
            // so the call can sit inside a waitFor lambda.
            return serverDetail(courseId).getJSONArray("NodeList").getJSONObject(i);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Course 9101 opened by the second video user and played for 20 s. */
    private static PlayVideoActivity playing9101() throws Exception {
        login("13900000102", "video102");
        PlayVideoActivity a = launch("9101").get();
        // A shadow is recorded as soon as the screen creates its media player; idling then runs
        // what that posted before 20 s of playback pass.
        waitFor(() -> !players.isEmpty());
        idle();
        play(20);
        return a;
    }

    private static void assertPlaying(String url) {
        // Only the last created player is compared, so after a switch the newest player must hold
        // the new address.
        assertEquals(DataSource.toDataSource(url), player().getDataSource());
    }

    @Test
    public void mp4Course_showsDetail_resumes_uploadsOnPause_keepsSeekLocked() throws Exception {
        login("13900000101", "video101");
        ActivityController<PlayVideoActivity> c = launch("9101");
        PlayVideoActivity a = c.get();
        waitFor(() -> "危险化学品安全管理".equals(text(a, R.id.courseName)));
        assertEquals("4.5分", text(a, R.id.course_score));
        assertEquals("128人学过", text(a, R.id.course_count));
        assertEquals("讲师: 李明", text(a, R.id.teacher));
        assertEquals("2.0", text(a, R.id.course_credit));
        assertEquals("8分钟", text(a, R.id.Course_Duration));
        assertEquals("31%", text(a, R.id.course_progress));
        assertEquals("本课程讲解危险化学品安全管理的要点与案例。", text(a, R.id.course_description));
        idle();
        VideoControlView v = videoOf(a);
        assertPlaying(HOST + "video/media/9101.mp4");
        // Playback resumes at the saved 150 s: 150 of the 480 s media is 31.25%, matching the 31%
        // shown.
        assertEquals(150000, v.videoView.getCurrentPosition());
        assertFalse(v.videoSeekBar.isEnabled());

        play(30);
        // Pausing should upload the position: 150 + 30 = 180 s, sent back as LastLocation 180.0,
        // and 180 / 480 = 37.5%, shown as 38%.
        c.pause();
        waitFor(() -> "38%".equals(text(a, R.id.course_progress)));
        assertEquals("180.0", serverDetail("9101").getString("LastLocation"));
        assertFalse(v.videoSeekBar.isEnabled());
    }

    @Test
    public void chapterCourse_resumesLastChapter_offersNext_savesOldChapterOnServer() throws Exception {
        login("13900000101", "video101");
        ActivityController<PlayVideoActivity> c = launch("9102");
        PlayVideoActivity a = c.get();
        ListView nodes = (ListView) a.findViewById(R.id.node_list);
        waitFor(() -> nodes.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.nodeview_column).getVisibility());
        idle();
        // The second chapter is resumed at 40 s instead of the course starting over from the first
        // chapter.
        assertPlaying(HOST + "video/media/9102_n2.mp4");
        assertEquals(40000, videoOf(a).videoView.getCurrentPosition());

        // 480 − 40 + 1 = 441 s carries playback one second past the chapter's end, which should
        // raise the next-chapter dialog.
        play(VideoTestSupport.MEDIA_MS / 1000 - 40 + 1);
        Dialog next = dialog();
        assertEquals("播放下一章节", ((TextView) next.getWindow().findViewById(R.id.dialog_content)).getText().toString());
        click(next, R.id.btn_confim);
        idle();
        assertPlaying(HOST + "video/media/9102_n3.mp4");
        // After confirming, the third chapter plays, and the finished second chapter should reach
        // the server as status C with the full 480 s.
        waitFor(() -> {
            JSONObject n2 = serverNode("9102", 1);
            return "C".equals(n2.optString("Status")) && "480".equals(n2.optString("Time"));
        });
        play(10);
        c.pause();
        // Ten seconds into the third chapter, pausing should save Time 10 on node index 2.
        waitFor(() -> "10".equals(serverNode("9102", 2).optString("Time")));

        // the course source reports an accepted study record as uploaded and a refused one as failed
        List<String> outcome = new ArrayList<>();
        VideoDetailInterface.UploadTimeNodeCallback told =
                new VideoDetailInterface.UploadTimeNodeCallback() {
                    public void onUploaded(UpLoadCallInfo info) {
                        outcome.add("uploaded");
                    }

                    public void onUploadedFailure(String courseId, NodeBean node, String data) {
                        outcome.add("failed " + courseId);
                    }
                };
        // The source is called directly with the first chapter node and 30000 ms; course id 0 is
        // expected to be refused, and the failure callback gets that id back.
        CourseDetailSource source = new CourseDetailSource(a);
        source.postUserStudyData("9102", (NodeBean) nodes.getAdapter().getItem(0), 30000, told);
        waitFor(() -> outcome.size() == 1);
        source.postUserStudyData("0", (NodeBean) nodes.getAdapter().getItem(0), 30000, told);
        waitFor(() -> outcome.size() == 2);
        assertEquals(Arrays.asList("uploaded", "failed 0"), outcome);
    }

    @Test
    public void scormCourse_neverWatched_sectionsFromJson_questionAtSectionEnd_checksTheAnswer_leavesWithoutError() throws Exception {
        login("13900000101", "video101");
        ActivityController<PlayVideoActivity> c = launch("9103");
        // the user never opened this course, so the server answers an empty last location
        PlayVideoActivity a = c.get();
        ListView nodes = (ListView) a.findViewById(R.id.node_list);
        waitFor(() -> nodes.getAdapter().getCount() == 3);
        assertEquals("第二节 灭火器的使用", ((com.example.module_video.bean.NodeBean) nodes.getAdapter().getItem(1)).getNodeName());
        VideoControlView v = videoOf(a);
        // After 121 s the video must be paused with the question dialog on top.
        play(121);
        assertFalse(v.videoView.isPlaying());
        Dialog q = dialog();
        assertEquals("燃烧的三要素不包括以下哪一项？", ((TextView) q.getWindow().findViewById(R.id.question_title)).getText().toString());
        // Confirming with nothing chosen, then with A, then with D covers all three answers: no
        // choice, wrong with the right answer shown, and right, which resumes the video.
        click(q, R.id.question_confirmBtn);
        assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
        click(q, R.id.question_optionA);
        click(q, R.id.question_confirmBtn);
        assertEquals("答案错误，请重新选择！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, q.getWindow().findViewById(R.id.trueAnswerTv).getVisibility());
        click(q, R.id.question_optionD);
        click(q, R.id.question_confirmBtn);
        assertEquals("答案正确！", ShadowToast.getTextOfLatestToast());
        assertTrue(v.videoView.isPlaying());
        // A pause and resume, then the back key, must finish the activity; the full teardown
        // afterwards shows that leaving throws nothing.
        c.pause().resume();
        a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void qualitySwitch_playsTheChosenUrlFromTheSamePosition() throws Exception {
        PlayVideoActivity a = playing9101();
        // Position before switching; the new player must start no earlier than this and within one
        // second after it.
        int position = videoOf(a).videoView.getCurrentPosition();
        a.findViewById(R.id.video_quality_btn).performClick();
        // Item 1 of the quality list must be the HD choice, whose address ends in _hd.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertEquals("正在切换高清模式...", ShadowToast.getTextOfLatestToast());
        assertPlaying(HOST + "video/media/9101_hd.mp4");
        int now = videoOf(a).videoView.getCurrentPosition();
        assertTrue(now >= position && now < position + 1000);
    }

    @Test
    public void faceCheckEveryThirtyMinutes_passed_leavesTheVideoPlayingOn() throws Exception {
        PlayVideoActivity a = playing9101();
        int position = videoOf(a).videoView.getCurrentPosition();
        a.facematch_match(); // what the 30-minute timer's message runs
        idle();
        // Passing the check must neither move playback back nor leave it paused.
        assertTrue(videoOf(a).videoView.getCurrentPosition() >= position);
        assertTrue(videoOf(a).videoView.isPlaying());
    }

    @Test
    public void trialCourse_dialog_stopsAtThreeMinutes_noDownloadNoChapterSwitch() throws Exception {
        login("13900000102", "video102");
        PlayVideoActivity a = launch("9104").get();
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals(a.getString(R.string.dialog_exit_kanke_content),
                ((TextView) dialog().getWindow().findViewById(R.id.dialog_content_tv)).getText().toString());
        click(dialog(), R.id.dialog_confirm_btn);
        a.findViewById(R.id.course_down).performClick();
        assertEquals("试看版，不支持下载", ShadowToast.getTextOfLatestToast());
        // 181 s is one second past three minutes, where trial playback must stop; confirming the
        // dialog that follows finishes the activity.
        play(181);
        assertFalse(videoOf(a).videoView.isPlaying());
        assertEquals("因未加入培训，仅支持试看3分钟",
                ((TextView) dialog().getWindow().findViewById(R.id.dialogContentTv)).getText().toString());
        click(dialog(), R.id.btn_confim);
        assertTrue(a.isFinishing());

        PlayVideoActivity chapters = launch("9106").get();
        // The latest dialog can still be the one left by course 9104, so the wait also needs the
        // confirm button of the trial notice.
        waitFor(() -> dialog() != null && dialog().isShowing() && dialog().getWindow().findViewById(R.id.dialog_confirm_btn) != null);
        click(dialog(), R.id.dialog_confirm_btn);
        ListView nodes = (ListView) chapters.findViewById(R.id.node_list);
        // Position 1 asks for the second chapter, which trial mode must refuse with a toast.
        nodes.performItemClick(null, 1, 1);
        assertEquals("试看版，不支持切换章节", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void faceCheck_failedMatchClosesThePlayer() throws Exception {
        login("13900000103", "video103");
        // Face checking is forced on, and the registered face is the oval photo, so the screen
        // starts an activity for a camera result first.
        User.getInstance().setNeedFace(true);
        SPUtils.put(RuntimeEnvironment.getApplication(), "FACE_URL", photo("registered", true));
        PlayVideoActivity a = launch("9101").get();
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        // The camera result carries the chequer-board photo, which must fail the match and close
        // the player.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("file_path", photo("captured", false)));
        waitForToast("抱歉，您没有通过人脸验证");
        assertTrue(a.isFinishing());
    }

    @Test
    public void mobileData_asksBeforePlaying() throws Exception {
        login("13900000102", "video102");
        VideoTestSupport.network(ConnectivityManager.TYPE_MOBILE);
        // On mobile data the launch must wait for the user: no media player exists until the
        // positive button is pressed.
        launch("9105");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog warn = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("目前网络状态为:数据流量，是否继续播放视频?", shadowOf(warn).getMessage().toString());
        assertTrue(players.isEmpty());
        warn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertPlaying(HOST + "video/media/9105.mp3");
    }

    @Test
    public void chapterCourseOnMobileData_leftWhileTheWarningShows_throwsNothing() throws Exception {
        login("13900000103", "video103");
        VideoTestSupport.network(ConnectivityManager.TYPE_MOBILE);
        ActivityController<PlayVideoActivity> c = launch("9102");
        ListView nodes = (ListView) c.get().findViewById(R.id.node_list);
        // Waits until both the warning and the chapter list are there, then leaves without
        // answering the warning.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && nodes.getAdapter().getCount() == 3);
        c.pause();
        c.get().finish();
        c.stop().destroy();
        // No player was ever created, because the warning was never accepted.
        assertTrue(players.isEmpty());
    }

    @Test
    public void commentsTab_listsTheCommentsAndAddsOne() throws Exception {
        login("13900000101", "video101");
        PlayVideoActivity a = launch("9101").get();
        // Opening the comment tab shows the list; at least two comments must arrive from the
        // server before one is added.
        a.findViewById(R.id.comment_column).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_evaluate).getVisibility());
        ListView list = (ListView) a.findViewById(R.id.comment_list);
        waitFor(() -> list.getAdapter().getCount() >= 2);
        ((EditText) a.findViewById(R.id.comment_edit)).setText("演练部分很有帮助");
        a.findViewById(R.id.comment_send).performClick();
        waitForToast("评论成功");
        // The new comment must come first in the reloaded list, under the logged-in user's name.
        waitFor(() -> "演练部分很有帮助".equals(((CourseEvaluateBean) list.getAdapter().getItem(0)).getContent()));
        assertEquals("李学员", ((CourseEvaluateBean) list.getAdapter().getItem(0)).getUserName());
    }

    /** A photo file, as the camera or the registration would leave it: a face-like oval, or a chequer board. */
    private static String photo(String name, boolean face) throws Exception {
        // Both kinds share a 200 × 200 grey background; the face kind adds a skin-coloured oval,
        // 100 wide and 140 high, at (50, 30).
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(120, 120, 120));
        g.fillRect(0, 0, 200, 200);
        g.setColor(new java.awt.Color(230, 190, 160));
        if (face) g.fillOval(50, 30, 100, 140);
        // The loop runs only for the non-face photo. It draws a 10 × 10 board of 20 px squares,
        // with column i / 10 and row i % 10. For example, i = 23 is the square at (40, 60), black
        // because 2 + 3 is odd.
        for (int i = 0; i < 100 && !face; i++) {
            g.setColor((i / 10 + i % 10) % 2 == 0 ? java.awt.Color.WHITE : java.awt.Color.BLACK);
            g.fillRect(i / 10 * 20, i % 10 * 20, 20, 20);
        }
        // Written as a JPEG in the app's cache folder; the returned path is what the screen or the
        // saved FACE_URL points at.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        ImageIO.write(img, "jpg", f);
        return f.getPath();
    }
}
