/*
 * Drives the exam part against the local servers. The exam list shows type tabs and pages the
 * exams of the chosen type. The exam info screen refuses exams that are not yet open, past their
 * end or out of tries, and starts the others after the face check. Taking a paper moves through
 * four questions, keeps answers when paging back, submits, and shows the score from the server,
 * after which the info screen shows the new attempt count. Assessment lists open questionnaires,
 * and the server refuses a paper with no tries left and a questionnaire with unanswered questions.
 * The helpers get an exam bean the way the list serves it, open the info screen with it, wait for
 * a confirm dialog by its message, and read private fields of the paper screen by reflection.
 */
package com.example.module.exam;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.module.common.activity.FaceDetectExpActivity;
import com.example.module.common.bean.ExamInfoBean;
import com.example.module.common.bean.User;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.common.utils.SPUtils;
import com.example.module.exam.activity.ExamInfoActivity;
import com.example.module.exam.bean.ExamTypeBean;
import com.example.module.exam.data.ExamDataSource;
import com.example.module.exam.data.ExamTypeDataSource;
import com.example.module.exam.data.RemoteExamDataSource;
import com.example.module.exam.data.RemoteExamTypeDataSource;
import com.example.module_examdetail.activity.ExamDetailActivity;
import com.example.module_examdetail.activity.ExamResultActivity;
import com.example.module_examdetail.activity.TrainAssessDetailActivity;
import com.example.test.AppTest;
import com.example.test.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static com.example.module.exam.ExamTests.login;
import static com.example.module.exam.ExamTests.next;
import static com.example.module.exam.ExamTests.open;
import static com.example.module.exam.ExamTests.row;
import static com.example.module.exam.ExamTests.scrollToEnd;
import static com.example.module.exam.ExamTests.started;
import static com.example.test.AppTest.waitFor;
import static com.example.test.AppTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExamPartTest {

    /**
     * Runs once before the tests in this class, since each of them talks to the server.
     */
    @BeforeClass
    public static void server() throws Exception {
        LocalServers.start();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The exam with that title as the exam list gives it to the logged-in user. */
    private static ExamInfoBean exam(String title) throws Exception {
        final List<ExamInfoBean> found = new ArrayList<>();
        // Asks for the first page of ten with the title filled in and takes the first exam found;
        // the failure callbacks are empty, so a failed query shows up only as a waitFor timeout.
        new RemoteExamDataSource().getExamList(1, 10, "", "", title, new ExamDataSource.LoadExamCallback() {
            public void onExamLoaded(List<ExamInfoBean> list) {
                found.add(list.get(0));
            }

            public void onExamLoadedFail(String type, String message) {
            }

            public void onDataNotAvailable() {
            }
        });
        waitFor(() -> !found.isEmpty());
        return found.get(0);
    }

    /**
     * The bean goes in as the EXAM_INFO extra, and the controller is returned so a test can later
     * pause and resume the screen.
     */
    private static ActivityController<ExamInfoActivity> info(String title) throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ExamInfoActivity.class)
                .putExtra("EXAM_INFO", exam(title));
        return Robolectric.buildActivity(ExamInfoActivity.class, intent).setup();
    }

    /**
     * Waits for a shown dialog whose content text is this message, so a dialog left from an
     * earlier step does not match.
     */
    private static AlertDialog confirmDialog(String message) throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(com.example.module_examdetail.R.id.dialog_content)).getText().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void examListShowsTypesAndPagedExamsOfTheChosenType() throws Exception {
        login("exam_student");
        // Navigation starts the list screen by an intent; next() takes that intent and open()
        // builds the screen from it.
        ARouter.getInstance().build("/exam/ExamListActivity").navigation();
        android.app.Activity a = open(next());
        TabLayout tabs = a.findViewById(R.id.examTypeTab);
        EasyRecyclerView list = a.findViewById(R.id.examListErv);
        // Waits for three type tabs and a first page of ten exams.
        waitFor(() -> tabs.getTabCount() == 3 && list.getAdapter() != null
                && ((RecyclerArrayAdapter) list.getAdapter()).getCount() == 10);
        assertEquals("安全生产法规", tabs.getTabAt(0).getText().toString());
        RecyclerArrayAdapter adapter = (RecyclerArrayAdapter) list.getAdapter();
        scrollToEnd(list);
        // Reaching the footer loads three more exams, making 13.
        waitFor(() -> adapter.getCount() == 13);

        tabs.getTabAt(1).select();
        // Selecting the second type reloads the same adapter with that type's single exam.
        waitFor(() -> adapter.getCount() == 1);
        row(list, 0).performClick();
        Intent intent = next();
        assertEquals(ExamInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("危化品储运安全考试", ((ExamInfoBean) intent.getSerializableExtra("EXAM_INFO")).getExamTitle());

        // a parent id that is no exam type is refused, and the refusal reaches the caller
        List<String> refused = new ArrayList<>();
        // "99" is given as the parent type id; the server's refusal message must reach
        // onExamFailure.
        new RemoteExamTypeDataSource().getExamTypeList("99", new ExamTypeDataSource.ExamTypeCallback() {
            public void onExamFailure(String type, String message) {
                refused.add(message);
            }

            public void onExamSuccess(List<ExamTypeBean> list) {
            }

            public void onExamError() {
            }
        });
        waitFor(() -> !refused.isEmpty());
        assertEquals("考试分类不存在", refused.get(0));
    }

    @Test
    public void examInfoShowsTheExamAndStartsOnlyOpenExamsWithTriesLeftAfterTheFaceCheck() throws Exception {
        login("exam_student");
        ExamInfoActivity a = info("安全生产法规考试").get();
        assertEquals("安全生产法规考试", text(a, R.id.examTitleTv));
        assertEquals("30分钟", text(a, R.id.examTotalTimeTv));
        assertEquals("4题", text(a, R.id.examTotalNumTv));
        // No attempts yet, three tries left, best score 0.
        assertEquals("本期考试已考0次，还剩3次机会，最高分0分", text(a, R.id.examTimeDescribeTv));

        // Each of the next three exams is refused with a toast: one not yet begun, one past its
        // end, and one with no tries left.
        info("消防安全月度考试").get().findViewById(R.id.examStartBtn).performClick();
        waitForToast("考试未开始");
        info("2019年度安全考试").get().findViewById(R.id.examStartBtn).performClick();
        waitForToast("考试已截止");
        ExamInfoActivity usedUp = info("特种作业复训考试").get();
        assertEquals("本期考试已考1次，还剩0次机会，最高分80分", text(usedUp, R.id.examTimeDescribeTv));
        usedUp.findViewById(R.id.examStartBtn).performClick();
        waitForToast("考试次数已用完");

        // unlimited tries, none used: starts, through the face check (the camera answers a photo like the stored one)
        File face = new File(a.getCacheDir(), "face.png");
        File photo = new File(a.getCacheDir(), "photo.png");
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // The same pixels are written to both files, so the stored face and the camera's photo are
        // identical.
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, (120 + x + y) * 0x010101 & 0xFFFFFF);
        ImageIO.write(img, "png", face);
        ImageIO.write(img, "png", photo);
        // Stores the face image's path under FACE_URL, and setNeedFace makes the start go through
        // the face screen first.
        SPUtils.put(a, "FACE_URL", face.getPath());
        User.getInstance().setNeedFace(true);
        ExamInfoActivity unlimited = info("危化品储运安全考试").get();
        assertEquals("本期考试已考0次，无次数限制，最高分0分", text(unlimited, R.id.examTimeDescribeTv));
        unlimited.findViewById(R.id.examStartBtn).performClick();
        // The face screen is started for a result; peek waits for it without taking it, and get
        // then takes it.
        waitFor(() -> shadowOf(unlimited).peekNextStartedActivityForResult() != null);
        Intent camera = shadowOf(unlimited).getNextStartedActivityForResult().intent;
        assertEquals(FaceDetectExpActivity.class.getName(), camera.getComponent().getClassName());
        // Hands the photo back as the face screen's result; when it matches, the paper screen
        // starts.
        shadowOf(unlimited).receiveResult(camera, android.app.Activity.RESULT_OK, new Intent().putExtra("file_path", photo.getPath()));
        started(ExamDetailActivity.class);
    }

    /**
     * Reads the paper screen's private viewItems list by reflection, to get the page view of
     * question q.
     */
    @SuppressWarnings("unchecked")
    private static View page(ExamDetailActivity d, int q) throws Exception {
        java.lang.reflect.Field f = ExamDetailActivity.class.getDeclaredField("viewItems");
        f.setAccessible(true);
        return ((List<View>) f.get(d)).get(q);
    }

    /** Answers the paper: right or wrong for the choice questions, the text for the blank; then submits. */
    private static Intent takeExam(ExamDetailActivity d, boolean allRight) throws Exception {
        // The pager's adapter is set once the paper has loaded.
        View pager = d.findViewById(com.example.module_examdetail.R.id.vp_eaxm_contain);
        waitFor(() -> ((android.support.v4.view.ViewPager) pager).getAdapter() != null);
        android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) pager;
        // The two answer sets differ in the single-choice question (A or B) and in the blank (119
        // or 110); both wrong answers halve the score, 100 against 50.
        String[][] answers = allRight ? new String[][]{{"A"}, {"A", "B", "D"}, {"A"}, {"119"}} : new String[][]{{"B"}, {"A", "B", "D"}, {"A"}, {"110"}};
        String[] types = {"单选题", "多选题", "判断题", "填空题"};
        for (int q = 0; q < 4; q++) {
            View page = page(d, q);
            assertEquals(types[q], ((TextView) page.findViewById(com.example.module_examdetail.R.id.examQuestionTypeTv)).getText().toString());
            LinearLayout options = page.findViewById(com.example.module_examdetail.R.id.examOptionLat);
            if (q < 3) {
                // The true-or-false question has two options; the other choice questions have
                // four.
                assertEquals(q == 2 ? 2 : 4, options.getChildCount());
                // Option index from its letter: A gives 0, B gives 1, D gives 3.
                for (String letter : answers[q]) options.getChildAt(letter.charAt(0) - 'A').performClick();
            } else {
                ((EditText) page.findViewById(com.example.module_examdetail.R.id.examAnswerEt)).setText(answers[q][0]);
            }
            // The pager must be on question q before Next is tapped for it.
            assertEquals(q, vp.getCurrentItem());
            d.findViewById(com.example.module_examdetail.R.id.btn_exam_next).performClick();
            AppTest.idle();
        }
        // paging back keeps the answers; the answer sheet jumps to a question
        d.findViewById(com.example.module_examdetail.R.id.btn_exam_previous).performClick();
        AppTest.idle();
        assertEquals(2, vp.getCurrentItem());
        // The first question's chosen option is still checked: index 0 for A, 1 for B.
        assertTrue(((CheckBox) ((LinearLayout) page(d, 0).findViewById(com.example.module_examdetail.R.id.examOptionLat))
                .getChildAt(allRight ? 0 : 1)).isChecked());
        // Opens the answer sheet, a popup kept in the private mPopWindow field; its grid has one
        // cell per question.
        d.findViewById(com.example.module_examdetail.R.id.ll_exam_pullmore).performClick();
        java.lang.reflect.Field popup = ExamDetailActivity.class.getDeclaredField("mPopWindow");
        popup.setAccessible(true);
        GridView sheet = ((android.widget.PopupWindow) popup.get(d)).getContentView().findViewById(com.example.module_examdetail.R.id.gv_eaxm_select);
        assertEquals(4, sheet.getAdapter().getCount());
        // Tapping cell 3 of the sheet jumps the pager to the last question.
        sheet.performItemClick(sheet.getAdapter().getView(3, null, sheet), 3, 3);
        AppTest.idle();
        assertEquals(3, vp.getCurrentItem());
        // On the last question the Next button reads 交卷 and submits the paper.
        assertEquals("交卷", ((TextView) d.findViewById(com.example.module_examdetail.R.id.btn_exam_next)).getText().toString());

        d.findViewById(com.example.module_examdetail.R.id.btn_exam_next).performClick();
        confirmDialog("是否确认提交考试").findViewById(com.example.module_examdetail.R.id.btn_confirm).performClick();
        // Two seconds of main-looper time let the submit request finish and the result screen
        // start.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return started(ExamResultActivity.class);
    }

    @Test
    public void takingAnExamIsScoredByTheServerAndTheInfoShowsTheNewAttempts() throws Exception {
        login("10000000001");
        ActivityController<ExamInfoActivity> infoController = info("安全生产法规考试");
        ExamInfoActivity info = infoController.get();
        // a face check that is due reaches this account too; the server waives it for this account (IsFace)
        User.getInstance().setFace(false);
        User.getInstance().setNeedFace(true);
        info.findViewById(R.id.examStartBtn).performClick();
        waitFor(() -> shadowOf(info).peekNextStartedActivityForResult() != null);
        assertEquals(FaceDetectExpActivity.class.getName(), shadowOf(info).getNextStartedActivityForResult().intent.getComponent().getClassName());
        User.getInstance().setFace(true);
        // First pass all right: 100, passed, one try used, two left. Second pass half wrong: 50,
        // failed, two used, one left, and the best score stays at 100.
        for (boolean allRight : new boolean[]{true, false}) {
            info.findViewById(R.id.examStartBtn).performClick();
            ExamDetailActivity d = open(started(ExamDetailActivity.class));
            Intent result = takeExam(d, allRight);
            ExamResultActivity r = open(result);
            assertEquals(allRight ? "100分" : "50分", text(r, com.example.module_examdetail.R.id.examResultScoreTv));
            assertEquals(allRight ? "考试通过" : "未通过", text(r, com.example.module_examdetail.R.id.examResultPassTv));
            // Pausing and resuming the info screen makes it show the new attempt count.
            infoController.pause().resume();
            String attempts = allRight ? "本期考试已考1次，还剩2次机会，最高分100分" : "本期考试已考2次，还剩1次机会，最高分100分";
            waitFor(() -> attempts.equals(text(info, R.id.examTimeDescribeTv)));
        }

        // back asks before leaving; the screen going off and on under the question, then staying, goes on
        info.findViewById(R.id.examStartBtn).performClick();
        // Built with a controller so the paper can be paused and resumed while the dialog is
        // showing.
        ActivityController<ExamDetailActivity> paper = Robolectric.buildActivity(ExamDetailActivity.class, started(ExamDetailActivity.class)).setup();
        ExamDetailActivity d = paper.get();
        waitFor(() -> ((android.support.v4.view.ViewPager) d.findViewById(com.example.module_examdetail.R.id.vp_eaxm_contain)).getAdapter() != null);
        // Back asks before leaving the paper.
        d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = confirmDialog("是否放弃考试？");
        // The question must survive a pause and resume; cancel keeps the paper open.
        paper.pause().resume();
        ask.findViewById(com.example.module_examdetail.R.id.btn_cancel).performClick();
        AppTest.idle();
        // A second back, confirmed this time, must finish the paper.
        d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirmDialog("是否放弃考试？").findViewById(com.example.module_examdetail.R.id.btn_confirm).performClick();
        assertTrue(d.isFinishing());
    }

    @Test
    public void classAssessmentsOpenTheQuestionnaireAndAreDoneAfterSubmitting() throws Exception {
        login("exam_student");
        // Opens the assessment list for training 1001 through the router.
        ARouter.getInstance().build("/exam/TrainAssessListActivity").withString("TRAIN_ID", "1001").navigation();
        ActivityController<TrainAssessListActivity> controller = Robolectric.buildActivity(TrainAssessListActivity.class, next()).setup();
        TrainAssessListActivity a = controller.get();
        EasyRecyclerView list = a.findViewById(R.id.exam_recycler_view);
        // The list holds two assessments: the first not yet done, the second already done.
        waitFor(() -> ((RecyclerArrayAdapter) list.getAdapter()).getCount() == 2);
        assertEquals("已评价", ((TextView) row(list, 1).findViewById(R.id.assessStatusTv)).getText().toString());
        // A done assessment only shows a toast and opens nothing.
        row(list, 1).performClick();
        waitForToast("已评价");
        assertEquals("未评价", ((TextView) row(list, 0).findViewById(R.id.assessStatusTv)).getText().toString());
        row(list, 0).performClick();

        // The open one opens its questionnaire screen.
        TrainAssessDetailActivity q = open(next());
        LinearLayout questions = q.findViewById(com.example.module_examdetail.R.id.assessQuestionLat);
        // Three questions: two with options, answered by tapping an option, and one with a text
        // answer.
        waitFor(() -> questions.getChildCount() == 3);
        ((LinearLayout) questions.getChildAt(0).findViewById(com.example.module_examdetail.R.id.examOptionLat)).getChildAt(0).performClick();
        ((LinearLayout) questions.getChildAt(1).findViewById(com.example.module_examdetail.R.id.examOptionLat)).getChildAt(1).performClick();
        ((EditText) questions.getChildAt(2).findViewById(com.example.module_examdetail.R.id.examAnswerEt)).setText("多安排现场教学");
        q.findViewById(com.example.module_examdetail.R.id.assessSubmitBtn).performClick();
        waitForToast("提交成功");
        assertTrue(q.isFinishing());

        // After resuming, the list shows the questionnaire as done, and tapping it only shows the
        // toast.
        controller.pause().resume();
        waitFor(() -> "已评价".equals(((TextView) row(list, 0).findViewById(R.id.assessStatusTv)).getText().toString()));
        row(list, 0).performClick();
        waitForToast("已评价");

        // an expired session asks to log in again; the screen closing under that question leaves the next one possible
        User.getInstance().setSign("expired-token");
        // Two rounds: each opens a new list screen that must show its own new session dialog, then
        // destroys the screen while the dialog is up; the second round checks that a dialog can
        // still appear after that.
        for (int i = 0; i < 2; i++) {
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            ActivityController<TrainAssessListActivity> expired = Robolectric.buildActivity(TrainAssessListActivity.class,
                    new Intent(a, TrainAssessListActivity.class).putExtra("TRAIN_ID", "1001")).setup();
            // The latest dialog must be a different one from before this round, and showing.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            expired.pause().stop().destroy();
        }
    }

    @Test
    public void theServerRefusesAPaperWithoutTriesLeftAndAnUnfinishedQuestionnaire() throws Exception {
        login("exam_student");
        Intent paper = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ExamDetailActivity.class)
                .putExtra("EXAM_INFO", exam("特种作业复训考试"));
        // The server refuses this paper because no tries are left, with a toast, and the screen
        // finishes.
        ExamDetailActivity d = Robolectric.buildActivity(ExamDetailActivity.class, paper).setup().get();
        waitForToast("考试次数已用完");
        assertTrue(d.isFinishing());

        // Only ExamId and ExamTitle are set, from the JSON through Gson.
        ExamInfoBean assess = new com.google.gson.Gson().fromJson("{\"ExamId\":503,\"ExamTitle\":\"培训组织评估\"}", ExamInfoBean.class);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TrainAssessDetailActivity.class)
                .putExtra("EXAM_INFO", assess).putExtra("TRAINING_ID", "1002");
        TrainAssessDetailActivity q = Robolectric.buildActivity(TrainAssessDetailActivity.class, intent).setup().get();
        LinearLayout questions = q.findViewById(com.example.module_examdetail.R.id.assessQuestionLat);
        waitFor(() -> questions.getChildCount() == 3);
        ((LinearLayout) questions.getChildAt(0).findViewById(com.example.module_examdetail.R.id.examOptionLat)).getChildAt(2).performClick();
        // Only the first question is answered, so the submit is refused with a toast and the
        // screen stays open.
        q.findViewById(com.example.module_examdetail.R.id.assessSubmitBtn).performClick();
        waitForToast("请完成所有题目");
        assertTrue(!q.isFinishing());
    }
}
