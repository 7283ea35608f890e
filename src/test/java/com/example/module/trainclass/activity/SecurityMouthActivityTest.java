/*
 * Exercises a screen whose ViewPager holds three fragments: two article lists and a data-report
 * form with two inner pages, one of blanks and one of yes/no rows. Fragments are fetched from the
 * pager adapter and their views read directly. The form tests fill in answers and press the next
 * button. That button moves to the second page, becomes the submit button, and is refused until
 * every blank and every yes/no row is answered, rows off the screen included.
 */
package com.example.module.trainclass.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.trainclass.R;
import com.example.module.trainclass.TrainTestBase;
import com.example.module.trainclass.widght.FillInTheBlanksView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.example.test.AppTest.waitFor;
import static com.example.test.AppTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecurityMouthActivityTest extends TrainTestBase {

    /**
     * Relies on getItem handing back the fragment already shown in the pager; a fresh instance
     * would have no view.
     */
    private static View page(SecurityMouthActivity a, int i) {
        ViewPager vp = a.findViewById(R.id.securityVp);
        Fragment f = ((FragmentPagerAdapter) vp.getAdapter()).getItem(i);
        return f.getView();
    }

    /** The data-report form's pager, once its two pages are in. */
    private static ViewPager dataPages(View form) throws Exception {
        ViewPager vp = form.findViewById(R.id.vp_data_contain);
        // The form's pager gets its adapter later, so the test waits for two pages. It then runs
        // the main looper for 100 ms so both page views exist before getChildAt is used.
        waitFor(() -> vp.getAdapter() != null && vp.getAdapter().getCount() == 2);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return vp;
    }

    @Test
    public void theArticleTabsListTheirArticlesAndOpenThem() throws Exception {
        login("trainee");
        ARouter.getInstance().build("/trainclass/SecurityMouthActivity").navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SecurityMouthActivity a = Robolectric.buildActivity(SecurityMouthActivity.class, intent).setup().get();
        RecyclerView work = inner((EasyRecyclerView) page(a, 0).findViewById(R.id.securityErv));
        RecyclerView local = inner((EasyRecyclerView) page(a, 1).findViewById(R.id.securityErv));
        // Both article lists load independently, so the wait covers both.
        waitFor(() -> work.getAdapter().getItemCount() >= 3 && local.getAdapter().getItemCount() >= 3);
        assertTrue(text(row(work, 0)).contains("关于开展全国安全生产月活动的通知"));
        assertTrue(text(row(local, 0)).contains("杭州：安全宣传进企业|2024-06-04"));
        row(local, 0).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        // The article click opens the web screen with a URL ending in the article's html page and
        // the fixed title 详情.
        assertTrue(web.getStringExtra("URL").endsWith("/Content/SecurityArticle/9004.html"));
        assertEquals("详情", web.getStringExtra("Title"));
    }

    @Test
    public void theDataReportFormTakesTheAnswersAndSubmitsThem() throws Exception {
        login("trainee");
        SecurityMouthActivity a = Robolectric.buildActivity(SecurityMouthActivity.class).setup().get();
        View form = page(a, 2);
        ViewPager vp = dataPages(form);
        View first = vp.getChildAt(0);
        FillInTheBlanksView blanks = first.findViewById(R.id.ll_data_fillView);
        // The blanks view has five children; the test uses children 1 and 3 as the two input
        // fields.
        assertEquals(5, blanks.getChildCount());
        ((EditText) blanks.getChildAt(1)).setText("3");

        Button next = form.findViewById(R.id.btn_data_next);
        next.performClick();
        // The first click moves to page 2 and relabels the button 交卷, which then submits.
        assertEquals("交卷", next.getText().toString());
        next.performClick();
        // Blank 3 is still empty, so submitting is refused.
        waitForToast("数据填写未完成");

        ((EditText) blanks.getChildAt(3)).setText("120");
        ListView judge = vp.getChildAt(1).findViewById(R.id.ll_data_listView);
        assertEquals(3, judge.getChildCount());
        // Answers rows 0 and 1, row 1 with No, and stops one short, leaving the last row empty.
        for (int i = 0; i < judge.getChildCount() - 1; i++) {
            ((RadioButton) judge.getChildAt(i).findViewById(i == 1 ? R.id.judgeNoRB : R.id.judgeYesRB)).setChecked(true);
        }
        // Clears recorded toasts so the wait below cannot match the identical toast from the first
        // refusal.
        ShadowToast.reset();
        next.performClick();
        waitForToast("数据填写未完成");  // a yes/no row left unanswered

        ((RadioButton) judge.getChildAt(2).findViewById(R.id.judgeYesRB)).setChecked(true);
        next.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Submitting goes through a confirm dialog. After the success toast the activity is
        // finishing.
        confirm.getWindow().findViewById(R.id.btn_confirm).performClick();
        waitForToast("数据上报成功");
        assertTrue(a.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h300dp")
    public void onASmallScreenTheYesNoRowsOffScreenStillCount() throws Exception {
        login("trainee");
        SecurityMouthActivity a = Robolectric.buildActivity(SecurityMouthActivity.class).setup().get();
        View form = page(a, 2);
        ViewPager vp = dataPages(form);
        FillInTheBlanksView blanks = vp.getChildAt(0).findViewById(R.id.ll_data_fillView);
        ((EditText) blanks.getChildAt(1)).setText("3");
        ((EditText) blanks.getChildAt(3)).setText("120");
        Button next = form.findViewById(R.id.btn_data_next);
        next.performClick();
        ListView judge = vp.getChildAt(1).findViewById(R.id.ll_data_listView);
        // Proves that some rows have no view, so the check below really covers off-screen rows.
        assertTrue(judge.getChildCount() < judge.getCount());
        for (int i = 0; i < judge.getChildCount(); i++) {
            ((RadioButton) judge.getChildAt(i).findViewById(R.id.judgeYesRB)).setChecked(true);
        }
        next.performClick();
        waitForToast("数据填写未完成");  // the rows below the screen are not answered yet
    }
}
