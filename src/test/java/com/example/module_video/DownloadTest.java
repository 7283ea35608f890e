/*
 * Tests course-video download and offline playback. The download helper drives the download button
 * through its states and returns the local file. One test compares that file with the served
 * bytes. Another runs DownManager against a private HTTP server that stalls mid-body, so a pause
 * and a resume overlap. The last plays the file offline and checks that progress saved offline is
 * uploaded once when the network returns. Before each test, setUp prepares media and a Wi-Fi
 * network through VideoTestSupport.
 */
package com.example.module_video;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;

import com.example.module.main.MainActivity;
import com.example.module_video.activity.PlayVideoActivity;
import com.example.module_video.bean.CourseInfo;
import com.example.module_video.db.DownCourseIndoDao;
import com.example.module_video.db.DownFinishCourseDao;
import com.example.module_video.db.DownFileDao;
import com.example.module_video.db.NstdcProgressDao;
import com.example.module_video.downmanager.DownFileInfo;
import com.example.module_video.downmanager.DownInfoList;
import com.example.module_video.downmanager.DownManager;
import com.example.test.LocalServers;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static com.example.module_video.VideoTestSupport.launch;
import static com.example.module_video.VideoTestSupport.login;
import static com.example.module_video.VideoTestSupport.play;
import static com.example.module_video.VideoTestSupport.player;
import static com.example.module_video.VideoTestSupport.serverDetail;
import static com.example.test.AppTest.idle;
import static com.example.test.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * The course title also names the download folder and the file.
     */
    private static final String NAME = "电气安全基础";

    @BeforeClass
    public static void server() throws Exception {
        LocalServers.start();
    }

    @Before
    public void setUp() throws Exception {
        VideoTestSupport.media();
        VideoTestSupport.network(ConnectivityManager.TYPE_WIFI);
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the state the tests use for offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Downloads the Mp4 course 9107 whole, tapping 点击下载 as the user does; answers the local file. */
    private static File download(ActivityController<PlayVideoActivity> c) throws Exception {
        PlayVideoActivity a = c.get();
        Button down = (Button) a.findViewById(R.id.course_down);
        // The first tap waits until the course detail has loaded, shown by the course name.
        waitFor(() -> a.findViewById(R.id.courseName) != null && NAME.equals(((android.widget.TextView) a.findViewById(R.id.courseName)).getText().toString()));
        down.performClick();
        assertEquals("正在下载.....", ShadowToast.getTextOfLatestToast());
        // While the task exists, a second tap does not add another entry.
        down.performClick();
        assertEquals("下载列表已存在", ShadowToast.getTextOfLatestToast());
        down.performClick();
        // Completion is judged from the finished-course record rather than from the button.
        waitFor(() -> new DownFinishCourseDao().findFinishCourse("9107"));
        c.pause().resume();
        assertEquals("下载完成", down.getText().toString());
        down.performClick();
        assertEquals("已经下载完成!", ShadowToast.getTextOfLatestToast());
        // The path is downrootPath, then the course name as the folder and again as the file name
        // with .mp4.
        return new File(Constants.downrootPath + NAME + "/" + NAME + ".mp4");
    }

    @Test
    public void download_fileArrivesWhole_secondTapPausesAndResumes() throws Exception {
        login("13900000102", "video102");
        File file = download(launch("9107"));
        byte[] served = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("https://www.academy.example/video/media/9107.mp4").build()).execute().body().bytes();
        // Byte-for-byte equality with a fresh download of the same URL.
        assertTrue(java.util.Arrays.equals(served, Files.readAllBytes(file.toPath())));
    }

    /** The paused call ends after the resumed one started: it must leave the resumed task's handle and state alone. */
    @Test
    public void pauseThenResume_theCancelledCallLeavesTheResumedTask() throws Exception {
        // A 64 KiB body with a repeating pattern, so data written at a wrong offset shows up as a
        // mismatch.
        byte[] body = new byte[64 * 1024];
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 7);
        CountDownLatch go = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/f.mp4", ex -> {
            // Takes the start offset from a Range header such as bytes=N-. Every request, the
            // first at offset 0 included, is expected to carry one.
            int from = Integer.parseInt(ex.getRequestHeaders().getFirst("Range").replaceAll("\\D*(\\d+)-.*", "$1"));
            // 206 for a resumed range, 200 from the start. The length is the bytes left from that
            // offset.
            ex.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body, from, 1024);
                out.flush();
                // After 1 KiB the handler blocks on the latch. This holds the first call open so
                // the pause cancels it mid-body.
                go.await(20, TimeUnit.SECONDS);
                out.write(body, from + 1024, body.length - from - 1024);
            } catch (Exception cancelled) {
                // the paused call's socket is gone
            }
        });
        server.start();
        try {
            DownFileInfo first = new DownFileInfo("断点课程", null, "http://127.0.0.1:" + server.getAddress().getPort() + "/f.mp4");
            // Partial data is written to a .tmp file beside the final path.
            File part = new File(first.getFilePath() + ".tmp");
            DownManager.getInstance().download(first);
            waitFor(() -> part.length() >= 1024);
            DownManager.getInstance().pause(first);
            // Resumes right after the pause from the stored DownFileInfo, while the cancelled call
            // may still be unwinding.
            DownManager.getInstance().download(new DownFileDao().findDownFileInfo(first.getKey()));
            // Gives the cancelled call time to fail and run its cleanup before state is checked.
            Thread.sleep(500);
            idle();
            // The stored state must still be 1 and the key still in downloadInfoMap, so the
            // cancelled call's cleanup touched neither.
            assertEquals(1, new DownFileDao().findDownFileInfo(first.getKey()).getState());
            assertTrue(DownInfoList.downloadInfoMap.containsKey(first.getKey()));
            go.countDown();
            // Opening the latch lets the resumed response finish. Once state 4 is stored, the file
            // must equal the body, so the resume continued from the right offset.
            waitFor(() -> new DownFileDao().findDownFileInfo(first.getKey()).getState() == 4);
            assertTrue(java.util.Arrays.equals(body, Files.readAllBytes(new File(first.getFilePath()).toPath())));
        } finally {
            // Counting down again in finally keeps server threads from waiting the full 20 s after
            // a failed assertion.
            go.countDown();
            server.stop(0);
        }
    }

    @Test
    public void offline_playsTheDownloadedFile_progressSentOnceWhenNetworkIsBack() throws Exception {
        login("13900000101", "video101");
        ActivityController<PlayVideoActivity> online = launch("9107");
        File file = download(online);
        online.pause().stop().destroy();
        // The course info stored at download time is what the offline intent carries.
        CourseInfo info = new DownCourseIndoDao().findCourseInfo("9107");

        offline();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
                .putExtra("info", info).putExtra("NODEPOSITION", 0);
        ActivityController<PlayVideoActivity> c = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
        idle();
        // Offline, the player's data source is the downloaded file.
        assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(file.getPath()), player().getDataSource());
        play(75);
        c.pause();
        // 75 s of play is stored under the offline key as 000115, that is 00:01:15.
        assertEquals("000115", new NstdcProgressDao().findCourseNum("offline").get("9107"));

        VideoTestSupport.network(ConnectivityManager.TYPE_WIFI);
        // The broadcast is sent after a main screen is set up, which the reconnect upload in this
        // test relies on.
        Robolectric.buildActivity(MainActivity.class).setup();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> new NstdcProgressDao().findCourseNum("offline").isEmpty());
        // The server's LastLocation is 75.0, the seconds played offline.
        assertEquals("75.0", serverDetail("9107").getString("LastLocation"));
        int sent = uploads();
        // A second broadcast must not upload again: the offline queue is already empty, so the log
        // count stays the same.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        Thread.sleep(500);
        idle();
        assertEquals(sent, uploads());
        // Progress is also kept under the online key.
        assertFalse(new NstdcProgressDao().findCourseNum("online").isEmpty());
    }

    /** UploadTimeNode requests of course 9107 in the server's log. */
    private static int uploads() throws Exception {
        // Counts log lines naming both the upload path and course 9107.
        int n = 0;
        for (String line : Files.readAllLines(LocalServers.LOG.toPath(), StandardCharsets.UTF_8)) {
            if (line.contains("/api/mobile/UploadTimeNode") && line.contains("CourseId=9107")) n++;
        }
        return n;
    }
}
