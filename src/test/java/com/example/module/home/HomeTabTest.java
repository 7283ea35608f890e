/*
 * Tests the home tab, tab 0 from ViewManager, hosted in a bare FragmentActivity, with the servers
 * started once for the class. homeTab builds a fresh tab on each call and waits for its banner and
 * notices. It then drains the activities started so far, so each later nextStarted returns only a
 * start that the test's own click caused. The first test runs logged out, then logs in and repeats
 * the checks. The second test opens the title menu while logged in.
 */
package com.example.module.home;

import android.Manifest;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.module.common.utils.SPUtils;
import com.example.test.AppTest;
import com.example.test.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.example.module.home.HomeCoursesTests.clearStarted;
import static com.example.module.home.HomeCoursesTests.click;
import static com.example.module.home.HomeCoursesTests.nextStarted;
import static com.example.module.home.HomeCoursesTests.pull;
import static com.example.module.home.HomeCoursesTests.login;
import static com.example.module.home.HomeCoursesTests.tab;
import static com.example.module.home.HomeCoursesTests.texts;
import static com.example.test.AppTest.idle;
import static com.example.test.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (tab 0 of the main screen, from ViewManager) and its menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @BeforeClass
    public static void server() throws Exception {
        LocalServers.start();
    }

    /**
     * Waits for the next started activity and gives only its class name, enough for the endsWith
     * checks.
     */
    private static String started() throws InterruptedException {
        return nextStarted().getComponent().getClassName();
    }

    private static View homeTab() throws Exception {
        // homeSRl is the swipe layout at the fragment's root; the refresh step casts it back to
        // SwipeRefreshLayout.
        View home = tab(0).get().findViewById(R.id.homeSRl);
        waitFor(() -> texts(home).contains("安全生产月专题") && texts(home).contains("关于开展安全生产月活动的通知"));
        // Starts triggered while the tab loads would otherwise be returned by the next nextStarted
        // call.
        clearStarted();
        return home;
    }

    @Test
    public void homeTabShowsTheServersItemsAndOpensThem() throws Exception {
        // Clears the stored user, so the first half runs logged out.
        AppTest.resetUser();
        View home = homeTab();
        // first launch: the guide shows once
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(guide.isShowing());
        guide.getContentView().findViewById(R.id.guideBtn).performClick();
        assertFalse(guide.isShowing());
        assertEquals(true, SPUtils.get(RuntimeEnvironment.getApplication(), "GUIDE", false));

        // banner: name and date of the server's items
        View banner = home.findViewById(R.id.homeBanner);
        // The banner shows the item's date split into separate texts, so month and day are checked
        // apart.
        assertTrue(texts(banner).containsAll(java.util.Arrays.asList("安全生产月专题", "2024-06", "01")));
        // logged out: the training types and the CourseList banner ask for the login
        ListView types = home.findViewById(R.id.pxTypeLv);
        // The list is filled after a server answer; the test needs more than one entry before it
        // taps the first.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() > 1);
        shadowOf(types).performItemClick(0);
        assertTrue(started().endsWith("LoginActivity"));

        // entrance tiles and notices
        click(home, "市县入驻");
        // The city tile is expected to pass Type "City" to the city list.
        Intent city = nextStarted();
        assertTrue(city.getComponent().getClassName().endsWith("CityListActivity"));
        assertEquals("City", city.getStringExtra("Type"));
        click(home, "个人注册");
        assertTrue(started().endsWith("RegisterActivity"));
        click(home, "更多");
        assertTrue(started().endsWith("NoticeListActivity"));
        click(banner, "安全生产月专题");
        Intent notice = nextStarted();
        assertTrue(notice.getStringExtra("URL").endsWith("GetNoticeInfoContent?id=1"));

        // logged in: the training type opens its class list, the CourseList banner its channel courses
        login("hc_student");
        View again = homeTab();
        // GUIDE is stored now, so the fresh tab must open no new popup and the latest one stays
        // the first guide.
        assertSame(guide, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        ListView types2 = again.findViewById(R.id.pxTypeLv);
        waitFor(() -> types2.getAdapter() != null && types2.getAdapter().getCount() > 1);
        shadowOf(types2).performItemClick(0);
        Intent px = nextStarted();
        assertTrue(px.getComponent().getClassName().endsWith("PxActivity"));
        click(again, "关于开展安全生产月活动的通知");
        assertTrue(nextStarted().getStringExtra("URL").endsWith("GetNoticeInfoContent?id=1"));

        // pull-to-refresh reloads and stops the spinner
        SwipeRefreshLayout srl = (SwipeRefreshLayout) again;
        pull(srl);
        // pull sets the spinner on, then calls the listener. The spinner stopping shows that the
        // reload finished and the tab reset it.
        waitFor(() -> !srl.isRefreshing());
    }

    @Test
    public void homeMenuOpensScanAndFaceCheck() throws Exception {
        login("hc_student");
        // The camera permission is granted first, so the scan item is expected to start the
        // scanner screen at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        View home = homeTab();
        // The menu icon sits in the tab's parent layout, outside the swipe layout, so the search
        // starts one level up.
        View title = ((View) home.getParent()).findViewById(R.id.img_homemenu);
        title.performClick();
        idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(menu.getContentView(), "扫一扫");
        assertTrue(started().endsWith("ScannerActivity"));
        SPUtils.put(RuntimeEnvironment.getApplication(), "FACE_URL", "");
        click(menu.getContentView(), "人脸验证");
        assertTrue(started().endsWith("LoginActivity"));
    }
}
