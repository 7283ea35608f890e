/*
 * Tests the channel course list and the course search against the local servers, after logging in.
 * The channel screen must show a first page of ten courses and load two more at the end of the
 * list. Opened without a channel id, it still sets an empty channel tree. The search refuses an
 * empty keyword, lists the matching courses in order, shows the no-data image for no match, and
 * stops its spinner when an expired session is refused. The static scroll and count helpers are
 * also used by StudyTabTest.
 */
package com.example.module.courses;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.courses.activity.ChannalCourseActivity;
import com.example.module.courses.activity.SearchActivity;
import com.example.test.LocalServers;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.example.module.home.HomeCoursesTests.login;
import static com.example.module.home.HomeCoursesTests.names;
import static com.example.module.home.HomeCoursesTests.texts;
import static com.example.test.AppTest.idle;
import static com.example.test.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The channel course list and the course search. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {

    /**
     * Runs once before the tests in this class, since each of them loads data over the network.
     */
    @BeforeClass
    public static void server() throws Exception {
        LocalServers.start();
    }

    /** Scrolls the list to its end, where the load-more footer asks for the next page. */
    static void scrollToEnd(EasyRecyclerView erv) {
        scrollTo(erv, erv.getAdapter().getItemCount() - 1);
    }

    /**
     * Scrolls the inner RecyclerView of the swipe-refresh layout, then idles so that any load the
     * footer starts can run.
     */
    static void scrollTo(EasyRecyclerView erv, int position) {
        ((RecyclerView) erv.getSwipeToRefresh().getChildAt(0)).scrollToPosition(position);
        idle();
    }

    /**
     * Counts data items only: getCount leaves out the header and footer rows that getItemCount
     * includes.
     */
    static int count(EasyRecyclerView erv) {
        return ((com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter) erv.getAdapter()).getCount();
    }

    @Test
    public void channelCourseListFromTheBannerIsPaged() throws Exception {
        login("hc_student");
        // The extras give the title, an empty course type, channel "1" and state 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannalCourseActivity.class)
                .putExtra("TITLE", "安全生产课程").putExtra("COURSETYPE", "").putExtra("CHANNELID", "1").putExtra("STATE", 0);
        ChannalCourseActivity a = Robolectric.buildActivity(ChannalCourseActivity.class, intent).setup().get();
        EasyRecyclerView erv = a.findViewById(R.id.noticeErv);
        // The first page holds ten courses.
        waitFor(() -> count(erv) == 10);
        assertTrue(texts(a.findViewById(R.id.courseTitleTv)).contains("安全生产课程"));
        // This course appears under the 业务知识 channel in StudyTabTest, so its absence shows that
        // the list holds no courses of other channels.
        assertFalse(names(erv).contains("班组安全管理"));
        scrollToEnd(erv);
        // Reaching the footer loads the next page, which adds two courses.
        waitFor(() -> count(erv) == 12);
    }

    @Test
    public void channelMenuOpenedWithoutAChannelIdStillGetsItsTree() throws Exception {
        login("hc_student");
        // Only STATE is given, with no channel id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannalCourseActivity.class).putExtra("STATE", 1);
        ChannalCourseActivity a = Robolectric.buildActivity(ChannalCourseActivity.class, intent).setup().get();
        EasyRecyclerView erv = a.findViewById(R.id.noticeErv);
        RecyclerView tree = a.findViewById(R.id.course_leftErv);
        waitFor(() -> count(erv) == 10 && tree.getAdapter() != null);
        // The tree adapter is still set but has no rows.
        assertEquals(0, tree.getAdapter().getItemCount());
    }

    @Test
    public void searchListsOnlyMatchingCourses() throws Exception {
        login("hc_student");
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText keyword = a.findViewById(R.id.searchET);
        // With an empty keyword the search is refused with a toast.
        a.findViewById(R.id.searchBtn).performClick();
        idle();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        EasyRecyclerView erv = a.findViewById(R.id.searchErv);
        keyword.setText("危化品");
        a.findViewById(R.id.searchBtn).performClick();
        // The keyword 危化品 matches four courses, checked below in the order the list shows them.
        waitFor(() -> count(erv) == 4);
        assertEquals(Arrays.asList("危化品标识识别", "危化品泄漏处置", "危化品运输要点", "危化品储存规范"), names(erv));

        keyword.setText("没有这门课");
        a.findViewById(R.id.searchBtn).performClick();
        // With no match the no-data image shows and the list is hidden.
        waitFor(() -> a.findViewById(R.id.noDataIv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, erv.getVisibility());

        // a refused search (the session has expired) stops the spinner
        com.example.module.common.bean.User.getInstance().setSign("expired-token");
        a.findViewById(R.id.searchBtn).performClick();
        waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the list's refresh spinner must be off.
        assertFalse(erv.getSwipeToRefresh().isRefreshing());
    }
}
