/*
 * Tests the article module's notice, city and channel list screens against local servers started
 * once per class. Screens are opened through ARouter with the shared exam test helpers, and lists
 * are driven with scrollToEnd and pullToRefresh. Paging is checked two ways: by the adapter's data
 * count, and by counting matching requests in the server's log file. For the log, a baseline is
 * taken before each action and the test waits for the count to grow.
 */
package com.example.module_article;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.module.common.activity.WebActivity;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.test.AppTest;
import com.example.test.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.example.module.exam.ExamTests.login;
import static com.example.module.exam.ExamTests.next;
import static com.example.module.exam.ExamTests.open;
import static com.example.module.exam.ExamTests.pullToRefresh;
import static com.example.module.exam.ExamTests.row;
import static com.example.module.exam.ExamTests.scrollToEnd;
import static com.example.module.exam.ExamTests.started;
import static com.example.test.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ArticlePartTest {

    @BeforeClass
    public static void server() throws Exception {
        LocalServers.start();
    }

    private static int count(EasyRecyclerView list) {
        // Returns -1 while no adapter is attached, so waitFor conditions stay false instead of
        // throwing.
        return list.getAdapter() == null ? -1 : ((RecyclerArrayAdapter) list.getAdapter()).getCount();
    }

    /** How many requests of that path and parameters the server has logged. */
    private static long requests(String path, String param) {
        try {
            // Re-reads the whole log on each call. A line counts when it contains both substrings
            // anywhere.
            return Files.readAllLines(LocalServers.LOG.toPath(), StandardCharsets.UTF_8).stream()
                    .filter(l -> l.contains(path) && l.contains(param)).count();
        } catch (java.io.IOException e) {
            // The IOException is rethrown unchecked so the method can be called inside waitFor
            // lambdas.
            throw new IllegalStateException(e);
        }
    }

    private static String page(String url) throws Exception {
        // A blocking GET that returns the whole response body as text.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    private static Intent opened(Class<?> cls) throws Exception {
        return started(cls);
    }

    @Test
    public void noticeListPagesRefreshesAndOpensTheNoticePage() throws Exception {
        login("exam_student");
        ARouter.getInstance().build("/article/NoticeListActivity").navigation();
        android.app.Activity a = open(next());
        EasyRecyclerView list = a.findViewById(R.id.noticeErv);
        waitFor(() -> count(list) > 0);
        int first = count(list);
        // The baseline is taken before scrolling, so page-2 requests already in the log do not
        // satisfy the wait.
        long pageTwo = requests("GetNoticeInfoList", "Page=2");
        scrollToEnd(list);
        waitFor(() -> requests("GetNoticeInfoList", "Page=2") > pageTwo);
        long pageOne = requests("GetNoticeInfoList", "Page=1");
        pullToRefresh(list.getSwipeToRefresh());
        waitFor(() -> requests("GetNoticeInfoList", "Page=1") > pageOne);
        // After the refresh, the list again holds just page 1, the same count as before scrolling.
        waitFor(() -> count(list) == first);

        String title = ((TextView) row(list, 0).findViewById(R.id.noticeTitleTv)).getText().toString();
        row(list, 0).performClick();
        Intent web = opened(WebActivity.class);
        // The page served at the notice URL must contain the clicked row's title.
        assertTrue(page(web.getStringExtra("URL")).contains(title));
    }

    @Test
    public void cityListShowsTheRowsOfItsTypePagedAndOpensTheirClassesOrLogin() throws Exception {
        login("exam_student");
        ARouter.getInstance().build("/article/CityListActivity").withCharSequence("Type", "City")
                .withCharSequence("Title", "市县入驻").navigation();
        android.app.Activity a = open(next());
        assertEquals("市县入驻", ((TextView) a.findViewById(R.id.cityTitleTv)).getText().toString());
        EasyRecyclerView list = a.findViewById(R.id.CityErv);
        waitFor(() -> count(list) == 10);
        scrollToEnd(list);
        // A page of 10 grows to 12 after scrolling to the end.
        waitFor(() -> count(list) == 12);

        row(list, 0).performClick();
        Intent px = opened(Class.forName("com.example.module.trainclass.activity.PxActivity"));
        // The city row opens the class list with the city's TYPE_ID and ShotName.
        assertEquals("3", px.getStringExtra("TYPE_ID"));
        assertEquals("杭州", px.getStringExtra("ShotName"));
        // After resetUser, the same click opens the login screen instead of the class list.
        AppTest.resetUser();
        row(list, 0).performClick();
        opened(Class.forName("com.example.module.main.activity.LoginActivity"));
    }

    @Test
    public void channelArticlesListTheChosenChannelPagedAndOpenTheArticlePage() throws Exception {
        login("exam_student");
        ARouter.getInstance().build("/article/ChannelArticleActivity").withString("Title", "资讯中心")
                .withString("CategoryId", "0").navigation();
        android.app.Activity a = open(next());
        TabLayout tabs = a.findViewById(R.id.channelTab);
        EasyRecyclerView list = a.findViewById(R.id.articleErv);
        // The tabs and the first channel's list both load asynchronously, so the wait covers both.
        waitFor(() -> tabs.getTabCount() == 3 && count(list) == 10);
        assertEquals("安全资讯", tabs.getTabAt(0).getText().toString());
        scrollToEnd(list);
        waitFor(() -> count(list) == 12);

        tabs.getTabAt(1).select();
        // Choosing tab 1 replaces the list with that channel's three articles.
        waitFor(() -> count(list) == 3);
        row(list, 0).performClick();
        Intent web = opened(WebActivity.class);
        assertTrue(page(web.getStringExtra("URL")).contains("安全生产法修正案解读"));
    }
}
