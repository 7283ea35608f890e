/*
 * Tests the study tab of the main screen. Choosing a channel in the tree reloads the course list
 * and the title; the list pages from 10 to 12 courses, and a pull refresh goes back to the first
 * page. After the screen stops and comes back, each course must show once. Tapping a course opens
 * the video player with that course's id.
 */
package com.example.module.courses;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.test.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.example.module.courses.CoursesTest.count;
import static com.example.module.courses.CoursesTest.scrollTo;
import static com.example.module.courses.CoursesTest.scrollToEnd;
import static com.example.module.home.HomeCoursesTests.clearStarted;
import static com.example.module.home.HomeCoursesTests.click;
import static com.example.module.home.HomeCoursesTests.names;
import static com.example.module.home.HomeCoursesTests.nextStarted;
import static com.example.module.home.HomeCoursesTests.pull;
import static com.example.module.home.HomeCoursesTests.login;
import static com.example.module.home.HomeCoursesTests.tab;
import static com.example.module.home.HomeCoursesTests.texts;
import static com.example.test.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The study tab (tab 1 of the main screen, from ViewManager): channel tree, paged course list, players by CourseType. */
@RunWith(RobolectricTestRunner.class)
public class StudyTabTest {

    /**
     * Runs once before the test in this class, since it loads data over the network.
     */
    @BeforeClass
    public static void server() throws Exception {
        LocalServers.start();
    }

    @Test
    public void channelTreeListsPagesAndOpensCourses() throws Exception {
        login("hc_student");
        // The controller is kept so the test can later stop and restart the main screen.
        ActivityController<FragmentActivity> controller = tab(1);
        FragmentActivity main = controller.get();
        View tree = main.findViewById(R.id.study_leftrcyView);
        EasyRecyclerView erv = main.findViewById(R.id.course_recycler);
        // Waits for the channel tree to show 业务知识 and for the first page of ten courses.
        waitFor(() -> texts(tree).contains("业务知识") && count(erv) == 10);

        // This channel's list has three courses, and its name becomes the tab's title.
        click(tree, "业务知识");
        waitFor(() -> count(erv) == 3);
        assertTrue(names(erv).contains("班组安全管理"));
        assertEquals("业务知识", texts(main.findViewById(R.id.study_title)).get(0));

        // Going back to 安全生产 shows its ten courses again and its child channel 消防安全 in the tree.
        click(tree, "安全生产");
        waitFor(() -> count(erv) == 10 && texts(tree).contains("消防安全"));
        scrollToEnd(erv);
        waitFor(() -> count(erv) == 12);
        scrollTo(erv, 0);
        // The list must be at the top for a pull to refresh.
        pull(erv.getSwipeToRefresh());
        // A refresh goes back to the first ten courses and must end the spinner; paging then
        // starts over and again reaches 12.
        waitFor(() -> count(erv) == 10 && !erv.getSwipeToRefresh().isRefreshing());
        scrollToEnd(erv);
        waitFor(() -> count(erv) == 12);

        // leaving the tab's screen and coming back shows each course once
        controller.pause().stop().restart().start().resume();
        waitFor(() -> count(erv) == 10);
        // The reload must replace the list rather than add to it, so the course appears only once.
        assertEquals(1, names(erv).stream().filter("应急预案编制"::equals).count());
        scrollTo(erv, 0);

        // Drops start intents recorded earlier, so the next one taken comes from this tap.
        clearStarted();
        click(erv, "应急预案编制");
        Intent player = nextStarted();
        assertTrue(player.getComponent().getClassName().endsWith("PlayVideoActivity"));
        // String.valueOf makes the check the same whether the extra is stored as a number or as
        // text.
        assertEquals("112", String.valueOf(player.getExtras().get("COURSE_ID")));
    }
}
