/*
 * Covers three training-module list screens: keyword search of classes, the course list of one
 * class, and a class's sign-in record with its scan-to-sign flow. Lists are read through the inner
 * RecyclerView of an EasyRecyclerView. Asking for the row at the footer position binds it, which
 * loads the next page, so the item count steps from 11 to 12. Scan results reach the sign screen
 * through its activity-result path, which the tests feed with receiveResult, either from the scan
 * screen's own result or from hand-built intents.
 */
package com.example.module.trainclass.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.common.widget.SearchEditText;
import com.example.module.trainclass.R;
import com.example.module.trainclass.TrainTestBase;
import com.example.module.trainclass.bean.PxbInfo;
import com.example.scan.CaptureActivity;
import com.example.scan.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.example.test.AppTest.idle;
import static com.example.test.AppTest.waitFor;
import static com.example.test.AppTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchCourseSignTest extends TrainTestBase {

    @Test
    public void aKeywordListsTheMatchingClassesPagedAndARowOpensTheDetail() throws Exception {
        login("trainee");
        PXBSearchActivity a = Robolectric.buildActivity(PXBSearchActivity.class).setup().get();
        SearchEditText search = a.findViewById(R.id.searchET);
        // With the box empty, searching only shows a toast.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForToast("请输入搜索内容");

        search.setText("安全管理人员");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = inner((EasyRecyclerView) a.findViewById(R.id.noticeErv));
        // 11 items are one page of ten classes plus the load-more footer.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertTrue(text(row(list, 0)).contains("安全管理人员继续教育班"));
        row(list, 10);  // the load-more footer asks for page 2
        // The count grows to 12 once page 2 is appended.
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        row(list, 0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(PxDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the clicked row's PxbInfo as a serializable "PXB" extra, here
        // class 1003.
        assertEquals(1003, ((PxbInfo) detail.getSerializableExtra("PXB")).getId());
    }

    @Test
    public void theCourseListOfAClassRefreshesAndPages() throws Exception {
        login("trainee");
        // ARouter builds the intent with the TrainingId extra but Robolectric does not start it.
        // The captured intent is used to build the activity by hand.
        ARouter.getInstance().build("/trainclass/PxbCourseActivity").withInt("TrainingId", 1003).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PxbCourseActivity a = Robolectric.buildActivity(PxbCourseActivity.class, intent).setup().get();
        RecyclerView list = inner((EasyRecyclerView) a.findViewById(R.id.noticeErv));
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        row(list, 10);
        waitFor(() -> list.getAdapter().getItemCount() >= 12 && text(row(list, 11)).contains("应急预案编制"));
        // After the refresh, getCount counts data rows only, without the footer. So 10 means the
        // list was replaced by page 1 and the appended rows were dropped.
        a.onRefresh();
        waitFor(() -> ((RecyclerArrayAdapter) list.getAdapter()).getCount() == 10);
        assertTrue(text(row(list, 0)).contains("危化品储存规范"));
    }

    @Test
    public void aScannedCodeSignsInAndTheRecordShowsAfterARefresh() throws Exception {
        login("trainee");
        SignDetailActivity a = Robolectric.buildActivity(SignDetailActivity.class,
                new Intent().putExtra("PXB_ID", 1001)).setup().get();
        RecyclerView list = inner((EasyRecyclerView) a.findViewById(R.id.noticeErv));
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        // The expected text joins the row's pieces with |: the date, then each sign slot with its
        // time range and state.
        assertTrue(text(row(list, 1)).startsWith("2024-06-03|上午签到 08:00-09:00 已签|上午签退 11:30-12:30 已签|下午签到"));

        a.findViewById(R.id.scannerIV).performClick();
        idle();
        Intent scan = shadowOf(a).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scan screen is built from the captured intent. Typing a code and pressing ok sets
        // its result, which is then handed back to the sign screen as if the scanner had returned.
        ScannerActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        ((EditText) scanner.codeEt).setText("PXB-1001");
        scanner.okBtn.performClick();
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        waitForToast("签到成功");

        a.onRefresh();
        // After the refresh, row 0 is the new record, found by today's date in yyyy-MM-dd from the
        // device clock.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        waitFor(() -> text(row(list, 0)).contains(today));
        assertTrue(text(row(list, 0)).contains("已签"));
    }

    @Test
    public void anEmptyCodeAClassNotJoinedOrAnotherClassesCodeSignsNothingIn() throws Exception {
        login("trainee");
        SignDetailActivity a = Robolectric.buildActivity(SignDetailActivity.class,
                new Intent().putExtra("PXB_ID", 1002)).setup().get();
        a.findViewById(R.id.scannerIV).performClick();
        idle();
        Intent scan = shadowOf(a).getNextStartedActivity();
        // A result with result_type 0 and no string is answered with the parse-failure toast.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_type", 0));
        waitForToast("解析二维码失败,请扫描正确的二维码");
        // A well-formed code for class 1002, which this user has not joined, is refused.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", "PXB-1002"));
        waitForToast("您未报名该培训班");

        SignDetailActivity joined = Robolectric.buildActivity(SignDetailActivity.class,
                new Intent().putExtra("PXB_ID", 1001)).setup().get();
        joined.findViewById(R.id.scannerIV).performClick();
        idle();
        // On joined class 1001, the code of class 1002 is refused as belonging to another class.
        shadowOf(joined).receiveResult(shadowOf(joined).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", "PXB-1002"));
        waitForToast("不是本培训班的签到二维码");
    }
}
