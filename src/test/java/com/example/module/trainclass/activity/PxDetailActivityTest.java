/*
 * Drives the training-class detail screen under Robolectric, logging a user in with the inherited
 * login helper before each test. Each test builds the activity from a PxbInfo passed in the "PXB"
 * extra, clicks real views, and waits on toasts or label text because results arrive
 * asynchronously. Join state lives on the server, not in the activity. So the order join, reopen,
 * leave in the first test matters: each freshly opened screen for the same id reads what the
 * previous screen changed.
 */
package com.example.module.trainclass.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.trainclass.R;
import com.example.module.trainclass.TrainTestBase;
import com.example.module.trainclass.bean.PxbInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.example.test.AppTest.idle;
import static com.example.test.AppTest.waitFor;
import static com.example.test.AppTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PxDetailActivityTest extends TrainTestBase {

    /**
     * Runs the activity through setup with a PxbInfo in the "PXB" extra, with the user count fixed
     * at "12". The status passed in is only the starting value: the second half of the join tests
     * shows the screen replacing it with the state fetched for that id.
     */
    private static PxDetailActivity open(int id, String name, String price, String status) {
        PxbInfo info = new PxbInfo();
        info.setId(id);
        info.setName(name);
        info.setPrice(price);
        info.setStatus(status);
        info.setUserCount("12");
        return Robolectric.buildActivity(PxDetailActivity.class, new Intent().putExtra("PXB", info)).setup().get();
    }

    /**
     * The sign button's label is the visible join state the tests check: 报名 to join, 取消报名 to
     * leave, 待缴费 while payment is pending.
     */
    private static String label(PxDetailActivity a) {
        return ((TextView) a.findViewById(R.id.signTv)).getText().toString();
    }

    @Test
    public void aFreeClassIsJoinedAndLeftAfterTheConfirmDialog() throws Exception {
        login("trainee2");
        PxDetailActivity a = open(1002, "非煤矿山主要负责人培训班", "0", "UnJoin");
        assertEquals("非煤矿山主要负责人培训班", ((TextView) a.findViewById(R.id.pxClassNameTv)).getText().toString());
        assertEquals("¥ 0", ((TextView) a.findViewById(R.id.pxClassPriceTv)).getText().toString());
        assertEquals("报名", label(a));
        // The click goes to the signRat container, while the label is read from signTv inside it.
        a.findViewById(R.id.signRat).performClick();
        waitForToast("报名成功");
        assertEquals("取消报名", label(a));

        // the server keeps the join: a new detail screen offers to leave, and leaving needs the confirm dialog
        PxDetailActivity again = open(1002, "非煤矿山主要负责人培训班", "0", "UnJoin");
        // The new screen starts from the UnJoin status it was given and only switches to the leave
        // label once the server's answer arrives, hence the wait.
        waitFor(() -> "取消报名".equals(label(again)));
        again.findViewById(R.id.signRat).performClick();
        // Leaving is not immediate: the click only opens a dialog, and the request is sent from
        // its confirm button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getWindow().findViewById(R.id.btn_signout_confirm).performClick();
        waitFor(() -> "报名".equals(label(again)));
        assertEquals("报名", label(open(1002, "非煤矿山主要负责人培训班", "0", "UnJoin")));
    }

    @Test
    public void aPaidClassWaitsForPaymentAndTheBillingStandInRefuses() throws Exception {
        login("trainee2");
        // A price of 200 makes the join end in a pending-payment state, seen in the different
        // toast from the free class.
        PxDetailActivity a = open(1004, "主要负责人取证培训(收费)", "200", "UnJoin");
        a.findViewById(R.id.signRat).performClick();
        waitForToast("报名成功，请缴费");

        PxDetailActivity again = open(1004, "主要负责人取证培训(收费)", "200", "UnJoin");
        waitFor(() -> "待缴费".equals(label(again)));
        // Tapping while payment is pending starts payment. The test expects it to fail and the
        // label to stay 待缴费.
        again.findViewById(R.id.signRat).performClick();
        waitForToast("支付失败");
        assertEquals("待缴费", label(again));
    }

    @Test
    public void tabsShowTheDetailsTheCoursesAndTheExamsOfTheClass() throws Exception {
        login("trainee");
        PxDetailActivity a = open(1001, "危险化学品主要负责人培训班", "0", "Join");
        // The details tab is filled from a request, so the test waits for the type text before
        // reading count and progress.
        waitFor(() -> ((TextView) a.findViewById(R.id.pxInfoTypeTv)).getText().toString().contains("危险化学品"));
        assertEquals("课程数量: 3", ((TextView) a.findViewById(R.id.pxInfoCourseCountTv)).getText().toString());
        assertEquals("学习进度: 40.0%", ((TextView) a.findViewById(R.id.pxInfoProgressTv)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.CertificatLL).getVisibility());
        // The certificate row is visible for this joined class. Its image starts a web screen
        // whose H5PageUrl carries the user's token as a query parameter.
        a.findViewById(R.id.ClasscertificatIV).performClick();
        Intent h5 = shadowOf(a).getNextStartedActivity();
        assertTrue(h5.getStringExtra("H5PageUrl").contains("/webapp#/classhourCertificate?token="));

        TabLayout tabs = a.findViewById(R.id.px_flg_tabs);
        // Tab 1 holds the course list, which loads only after the tab is chosen; at least three
        // rows are awaited.
        tabs.getTabAt(1).select();
        EasyRecyclerView courses = a.findViewById(R.id.pxCourseRv);
        waitFor(() -> courses.getAdapter().getItemCount() >= 3);
        assertTrue(text(row(inner(courses), 0)).contains("危化品储存规范"));
        row(inner(courses), 0).performClick();
        idle();
        // The player is started from the application context, not the activity, so its intent is
        // read from the application's shadow.
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("101", player.getExtras().get("COURSE_ID").toString());

        tabs.getTabAt(2).select();
        EasyRecyclerView exams = a.findViewById(R.id.pxExamRv);
        waitFor(() -> exams.getAdapter().getItemCount() >= 2);
        assertTrue(text(row(inner(exams), 1)).contains("危化品结业考试"));
        // The exam list is checked on row 1's text, but row 0 is clicked. Either row's click
        // should start exam info with an EXAM_INFO extra.
        row(inner(exams), 0).performClick();
        idle();
        Intent examInfo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(examInfo.hasExtra("EXAM_INFO"));
    }

    @Test
    public void afterARecreationTheShownCoursePageGetsTheJoinedStatus() throws Exception {
        login("trainee");
        PxbInfo info = new PxbInfo();
        info.setId(1001);
        info.setName("危险化学品主要负责人培训班");
        info.setPrice("0");
        info.setStatus("Join");
        ActivityController<PxDetailActivity> controller =
                Robolectric.buildActivity(PxDetailActivity.class, new Intent().putExtra("PXB", info)).setup();
        // recreate destroys the activity and builds a new instance from saved state. The course
        // tab of that instance must still know the class is joined, or the click would show the
        // sign-up prompt instead of starting the player.
        controller.recreate();
        PxDetailActivity a = controller.get();
        ((TabLayout) a.findViewById(R.id.px_flg_tabs)).getTabAt(1).select();
        EasyRecyclerView courses = a.findViewById(R.id.pxCourseRv);
        waitFor(() -> courses.getAdapter().getItemCount() >= 3);
        row(inner(courses), 0).performClick();
        idle();
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("101", player.getExtras().get("COURSE_ID").toString());
    }

    @Test
    public void coursesOfAClassNotJoinedAskForTheSignUpFirst() throws Exception {
        login("trainee");
        PxDetailActivity a = open(1002, "非煤矿山主要负责人培训班", "0", "UnJoin");
        ((TabLayout) a.findViewById(R.id.px_flg_tabs)).getTabAt(1).select();
        EasyRecyclerView courses = a.findViewById(R.id.pxCourseRv);
        waitFor(() -> courses.getAdapter().getItemCount() >= 2);
        // Class 1002 is not joined, so a course click gives the sign-up prompt toast instead of
        // opening the player.
        row(inner(courses), 0).performClick();
        waitForToast("请先进行报名");
    }
}
