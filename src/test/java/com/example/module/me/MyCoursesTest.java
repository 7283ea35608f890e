/*
 * Robolectric tests of the me part's course list, credits and ranking screens, each run after
 * logging in a test account at the local server. Lists are found inside their fragments or
 * activities. waitFor polls the adapter's loaded count until the asynchronous requests have filled
 * them. Some expected values are fixed server data, such as titles and counts. Others, like
 * credits and rank, are fetched from the server during the test, so the checks follow whatever it
 * holds.
 */
package com.example.module.me;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.me.bean.RankListBean;
import com.example.module.me.activity.MyCourseActivity;
import com.example.module.me.activity.MyCreditsActivity;
import com.example.module.me.activity.RankingActivity;
import com.example.module.common.bean.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.example.test.AppTest.idle;
import static com.example.test.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCoursesTest extends MeTests {

    private static RecyclerView list(Fragment page) {
        // Finds the first RecyclerView depth-first under the fragment's view; this throws if the
        // fragment has no view yet.
        return find(page.getView(), RecyclerView.class);
    }

    private static int count(RecyclerView list) {
        // Reads the count of loaded data items from the adapter, cast to RecyclerArrayAdapter;
        // this throws ClassCastException for any other adapter.
        return ((RecyclerArrayAdapter) list.getAdapter()).getCount();
    }

    @Test
    public void myCoursesListsBothTabsPagedAndOpensThePlayer() throws Exception {
        login("13900000011", "123456");
        MyCourseActivity activity = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
        // The fragment manager's order is used as is: index 0 is the in-progress tab and index 1
        // the finished one.
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        RecyclerView learning = list(pages.get(0));
        RecyclerView learned = list(pages.get(1));
        // The first page of ten in-progress courses and both finished ones must arrive before
        // paging is tried.
        waitFor(() -> count(learning) == 10 && count(learned) == 2);

        // 12 courses in progress, 10 a page: scrolling to the end loads the second page
        learning.scrollToPosition(learning.getAdapter().getItemCount() - 1);
        // Scrolling to the last row triggers the second page, which appends the remaining two.
        waitFor(() -> count(learning) == 12);
        learning.scrollToPosition(0);
        // Going back to the top and idling lays out position 0; without this, findViewByPosition
        // could return null.
        idle();
        View first = learning.getLayoutManager().findViewByPosition(0);
        assertEquals("危化品储存规范", ((TextView) first.findViewById(R.id.myCourseTitleTv)).getText().toString());
        // Progress is shown with two decimals.
        assertEquals("45.50", ((TextView) first.findViewById(R.id.tv_progress_num)).getText().toString());
        // Paging the in-progress list leaves the finished list untouched.
        assertEquals(2, count(learned));

        first.performClick();
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.module_video.activity.PlayVideoActivity", player.getComponent().getClassName());
        // Reading the extra with get(...).toString() keeps the check independent of whether the id
        // was put as a number or a string.
        assertEquals("101", player.getExtras().get("COURSE_ID").toString());
    }

    @Test
    public void aUserWithoutCoursesSeesTheEmptyImage() throws Exception {
        login("13900000012", "123456");
        MyCourseActivity activity = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
        View page = activity.getSupportFragmentManager().getFragments().get(0).getView();
        // For an account without courses the empty image appears and the list itself is hidden.
        waitFor(() -> page.findViewById(R.id.noDataIv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.mycourse_recycler_view).getVisibility());
    }

    @Test
    public void myCreditsShowsTheServersFigures() throws Exception {
        login("13900000011", "123456");
        JsonObject user = serverUser();
        MyCreditsActivity activity = Robolectric.buildActivity(MyCreditsActivity.class).setup().get();
        TextView total = activity.findViewById(R.id.personalScoreGetScoreTV);
        waitFor(() -> total.getText().length() > 0);
        // The expected text includes the exact spacing after the colon that the screen writes.
        assertEquals("已获学分:  " + user.get("TotalCredit").getAsString(), total.getText().toString());
        assertEquals("用户职务： 安全员", ((TextView) activity.findViewById(R.id.personalScoreZWTV)).getText().toString());
        assertEquals("选课数量:  14", ((TextView) activity.findViewById(R.id.personalScoreCourseNumberTV)).getText().toString());
        assertEquals("已获选修学分: 3.5", ((TextView) activity.findViewById(R.id.personalScoreNotMustScoreTV)).getText().toString());
        // the rank is the user's place in the credit ranking: 1 + the users with more credit
        int higher = 0;
        // Asks for up to 1000 rows of rank type 1 and counts the rows with strictly more credit.
        // For example, with values 12, 10 and 8 and the user at 10, higher is 1 and the screen
        // must show 2. Ties do not push the user down.
        for (JsonElement row : call("/api/mobile/GetRankInfoList", User.getInstance().getSign(), "RankType", "1", "TotalCount", "1000")
                .getAsJsonObject("Data").getAsJsonArray("List")) {
            if (row.getAsJsonObject().get("Value").getAsDouble() > user.get("TotalCredit").getAsDouble()) higher++;
        }
        assertEquals("学分排行:  " + (higher + 1), ((TextView) activity.findViewById(R.id.personalScorerankTV)).getText().toString());
    }

    @Test
    public void rankingListsEachTypeHighestFirst() throws Exception {
        login("13900000011", "123456");
        // Under Robolectric, ARouter navigation only queues the intent, so the activity is then
        // built from that intent.
        ARouter.getInstance().build("/module_me/RankingActivity").navigation();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RankingActivity activity = Robolectric.buildActivity(RankingActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.rankRecyclerView);
        // More than three rows are needed so that position 3 exists for the last check.
        waitFor(() -> count(list) > 3);
        assertDescending(list);
        TabLayout tabs = activity.findViewById(R.id.rankTabLayout);
        // The first name is remembered so the switch to the second tab can be detected when row
        // 0's name changes.
        String firstUser = ((RankListBean) ((RecyclerArrayAdapter) list.getAdapter()).getItem(0)).getName();
        tabs.getTabAt(1).select();
        waitFor(() -> !((RankListBean) ((RecyclerArrayAdapter) list.getAdapter()).getItem(0)).getName().equals(firstUser));
        assertDescending(list);
        for (int i = 0; i < count(list); i++) {
            assertFalse(((RankListBean) ((RecyclerArrayAdapter) list.getAdapter()).getItem(i)).getName().isEmpty());
        }
        // rows past the third show their place as a number
        list.scrollToPosition(3);
        idle();
        // The fourth row's place is zero-padded to two digits.
        assertEquals("04", ((TextView) list.getLayoutManager().findViewByPosition(3).findViewById(R.id.rankItemPlaceTv)).getText().toString());
    }

    private static void assertDescending(RecyclerView list) {
        // Checks that each adjacent pair is non-increasing, with equal values allowed; lists of
        // zero or one item pass. A value that does not parse as a double throws
        // NumberFormatException.
        RecyclerArrayAdapter adapter = (RecyclerArrayAdapter) list.getAdapter();
        for (int i = 1; i < adapter.getCount(); i++) {
            assertTrue(Double.parseDouble(((RankListBean) adapter.getItem(i - 1)).getValue())
                    >= Double.parseDouble(((RankListBean) adapter.getItem(i)).getValue()));
        }
    }
}
