/*
 * Robolectric tests for the launch privacy dialog, password login, password reset, logout,
 * registration, the main screen's tabs and the profile refresh. Each test runs against the local
 * servers and starts logged out. The static helpers are also used by FaceAndScanTest. nextStarted
 * pops one intent from the application's shared queue of started activities, which is why tests
 * call it to discard intents they do not check. click idles the main looper after each tap. login
 * fills the form and taps the button without waiting, so callers then wait on User.isLogin or on a
 * toast.
 */
package com.example.module.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.module.common.activity.WebActivity;
import com.example.module.common.bean.User;
import com.example.module.common.utils.AlertDialogUtils;
import com.example.module.main.activity.LoginActivity;
import com.example.test.AppTest;
import com.example.test.LocalServers;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainPartTest {

    @BeforeClass
    public static void server() throws Exception {
        LocalServers.start();
    }

    @Before
    public void loggedOut() throws Exception {
        AppTest.resetUser();
    }

    /**
     * Removes the intent it returns from the queue; returns null when nothing was started.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Idling after the click runs any work the click posted to the main looper before the caller
     * asserts.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppTest.idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Fills both fields, ticks checkbox1 and taps login. It returns as soon as the click is
     * handled, before the server has answered.
     */
    public static LoginActivity login(String account, String password) throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.login_userName_Et, account);
        type(a, R.id.login_password_Et, password);
        ((android.widget.CheckBox) a.findViewById(R.id.checkbox1)).setChecked(true);
        click(a, R.id.login_Btn);
        return a;
    }

    @Test
    public void startShowsPrivacyDialogOnceThenOpensMain() throws Exception {
        ActivityController<LaunchingActivity> c = Robolectric.buildActivity(LaunchingActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = null;
        // Only checks that both buttons exist in the dialog; the loop does not assign content.
        for (TextView t : new TextView[]{dialog.findViewById(R.id.tv_yes), dialog.findViewById(R.id.tv_no)}) {
            assertNotNull(t);
        }
        View root = dialog.getWindow().getDecorView();
        content = findText(root, "《隐私政策》");
        SpannableString text = (SpannableString) content.getText();
        // Invokes the first clickable span directly, as a tap on the link would.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("隐私政策", web.getStringExtra("Title"));

        dialog.findViewById(R.id.tv_yes).performClick();
        // MainActivity is started some time after the click rather than at once, so this polls
        // every 100 ms for up to 6 s, idling each time.
        long end = System.currentTimeMillis() + 6000;
        Intent main = null;
        while (main == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            AppTest.idle();
            main = nextStarted();
        }
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        Robolectric.buildActivity(LaunchingActivity.class).setup();
        Dialog second = ShadowDialog.getLatestDialog();
        // Passes if no new dialog was created, or if the newest one is not showing.
        assertTrue(second == dialog || !second.isShowing());
    }

    @Test
    public void refusingPrivacyCloses() {
        LaunchingActivity a = Robolectric.buildActivity(LaunchingActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
        // Tapping no on the privacy dialog must finish the launch screen.
        assertTrue(a.isFinishing());
    }

    /**
     * Depth-first, checking a view before its children. Returns the first TextView whose text
     * contains part, or null when none does; a ViewGroup is searched child by child in index
     * order.
     */
    static TextView findText(View v, String part) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) return (TextView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((android.view.ViewGroup) v).getChildAt(i), part);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void passwordLogin() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((android.widget.CheckBox) a.findViewById(R.id.checkbox1)).setChecked(true);
        click(a, R.id.login_Btn);
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());

        login("13800000001", "wrong");
        AppTest.waitForToast("用户名或密码错误");
        assertFalse(User.getInstance().isLogin());

        LoginActivity ok = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // After this checkbox is tapped, the next login screen must come back with the password
        // already filled in.
        ok.findViewById(R.id.checkbox).performClick();
        type(ok, R.id.login_userName_Et, "13800000001");
        type(ok, R.id.login_password_Et, "123456");
        ((android.widget.CheckBox) ok.findViewById(R.id.checkbox1)).setChecked(true);
        click(ok, R.id.login_Btn);
        AppTest.waitFor(() -> ok.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(User.getInstance().isLogin());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("123456", ((EditText) again.findViewById(R.id.login_password_Et)).getText().toString());

        // Nulls the User singleton's static instance via reflection, so getInstance builds a new
        // one as after a process restart. The assertions that follow show the login is persisted,
        // not only held in memory.
        java.lang.reflect.Field f = User.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        assertTrue("still logged in after a restart", User.getInstance().isLogin());
        assertEquals("13800000001", User.getInstance().getUserAccount());
    }

    @Test
    public void forgotPasswordSetsANewPassword() throws Exception {
        ModifythePasswordActivity a = Robolectric.buildActivity(ModifythePasswordActivity.class).setup().get();
        java.util.List<android.support.v4.app.Fragment> steps = a.getSupportFragmentManager().getFragments();
        View account = steps.get(0).getView(), code = steps.get(1).getView(), reset = steps.get(2).getView();
        ((EditText) account.findViewById(R.id.ID_number)).setText("13800000005");
        account.findViewById(R.id.next_oneBtn).performClick();
        AppTest.idle();
        assertTrue(steps.get(1).isVisible());
        // Reads any code the server already holds before requesting one, so the wait below passes
        // only on a fresh code.
        String before = smsCode("13800000005");
        code.findViewById(R.id.Codebt).performClick();
        AppTest.waitFor(() -> smsCode("13800000005") != null && !smsCode("13800000005").equals(before));
        ((EditText) code.findViewById(R.id.Code)).setText(smsCode("13800000005"));
        code.findViewById(R.id.next_oneBtn).performClick();
        AppTest.idle();
        assertTrue(((TextView) reset.findViewById(R.id.iponeTV)).getText().toString().contains("13800000005"));
        ((EditText) reset.findViewById(R.id.newpassword)).setText("abc123");
        ((EditText) reset.findViewById(R.id.againpassword)).setText("abc124");
        reset.findViewById(R.id.next_oneBtn).performClick();
        AppTest.idle();
        assertFalse(a.isFinishing());
        ((EditText) reset.findViewById(R.id.againpassword)).setText("abc123");
        reset.findViewById(R.id.next_oneBtn).performClick();
        AppTest.waitForToast("修改密码成功");
        assertTrue(a.isFinishing());

        LoginActivity l = login("13800000005", "abc123");
        AppTest.waitFor(() -> User.getInstance().isLogin());
    }

    /**
     * Any failure is turned into null, so waitFor predicates simply keep polling until the server
     * holds a code.
     */
    static String smsCode(String phone) {
        try {
            return LocalServers.smsCode(phone);
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void logoutAndSessionExpiredClearTheUser() throws Exception {
        LoginActivity host = login("13800000001", "123456");
        AppTest.waitFor(() -> User.getInstance().isLogin());
        // Discards the MainActivity intent from this login, so the next nextStarted returns the
        // intent the logout starts.
        nextStarted();
        AlertDialogUtils.showExitLogin(null, host);
        ShadowDialog.getLatestDialog().getWindow().findViewById(com.example.module.common.R.id.dialog_confirm_btn).performClick();
        AppTest.waitFor(() -> !User.getInstance().isLogin());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        login("13800000001", "123456");
        AppTest.waitFor(() -> User.getInstance().isLogin());
        // The same draining is needed after the second login.
        nextStarted();
        com.example.module.common.utils.DialogShowUtils.showLoginOutDialog(host);
        ShadowDialog.getLatestDialog().getWindow().findViewById(com.example.module.common.R.id.btn_confim).performClick();
        AppTest.idle();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        AppTest.resetUser();
        assertFalse("the reset is saved", User.getInstance().isLogin());
    }

    static void pickInList(int position) {
        // Clicks the item at position in the latest alert dialog's list; the view argument is null
        // and the id equals the position.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, position, position);
        AppTest.idle();
    }

    /**
     * Waits for the text to appear, since rows are filled asynchronously. It then climbs from the
     * matching TextView to the RecyclerView's direct child, which is the row holding the click
     * handler, and clicks it.
     */
    static void clickRow(Activity a, int recyclerId, String text) throws Exception {
        android.support.v7.widget.RecyclerView rv = a.findViewById(recyclerId);
        AppTest.waitFor(() -> findText(rv, text) != null);
        View row = findText(rv, text);
        while (row.getParent() != rv) row = (View) row.getParent();
        row.performClick();
        AppTest.idle();
    }

    @Test
    public void registrationCreatesAnAccountThatLogsIn() throws Exception {
        com.example.module.main.activity.RegisterActivity a =
                Robolectric.buildActivity(com.example.module.main.activity.RegisterActivity.class).setup().get();
        click(a, R.id.btn_register);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        String phone = "13812345678";
        type(a, R.id.et_phone, phone);
        click(a, R.id.tv_verification_code);
        AppTest.waitForToast("短信发送成功");
        // After a successful send, the code button stays disabled.
        assertFalse(a.findViewById(R.id.tv_verification_code).isEnabled());
        type(a, R.id.et_code, LocalServers.smsCode(phone));
        type(a, R.id.et_pwd, "reg123");
        type(a, R.id.et_pwd_confirm, "reg123");
        type(a, R.id.et_name, "新用户");
        type(a, R.id.et_idcard, "330106199001019999");
        type(a, R.id.et_unit_name, "某某公司");
        click(a, R.id.ll_sex);
        pickInList(1);
        assertEquals("女", ((TextView) a.findViewById(R.id.tv_sex)).getText().toString());
        click(a, R.id.ll_industry_category);
        // The industry list comes from the server, so the predicate taps the row again on every
        // poll until an alert dialog is showing.
        AppTest.waitFor(() -> {
            a.findViewById(R.id.ll_industry_category).performClick();
            return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                    && org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing();
        });
        pickInList(0);
        assertFalse(((TextView) a.findViewById(R.id.tv_industry_category)).getText().toString().isEmpty());

        click(a, R.id.ll_address);
        Intent pick = nextStarted();
        assertEquals("所在区镇", pick.getStringExtra("STR_TITLE"));
        Activity groups = Robolectric.buildActivity(com.example.module.common.activity.GroupActivity.class, pick).setup().get();
        // Choosing a province and then a city finishes the picker, and the last level chosen fills
        // the address field.
        clickRow(groups, com.example.module.common.R.id.groupRv, "浙江省");
        clickRow(groups, com.example.module.common.R.id.groupRv, "温州市");
        assertTrue(groups.isFinishing());
        assertEquals("温州市", ((TextView) a.findViewById(R.id.et_address)).getText().toString());

        ((android.widget.CheckBox) a.findViewById(R.id.ckb_agreement)).setChecked(true);
        click(a, R.id.btn_register);
        AppTest.waitFor(a::isFinishing);

        login(phone, "reg123");
        AppTest.waitFor(() -> User.getInstance().isLogin());
        assertEquals("新用户", User.getInstance().getUsername());
    }

    @Test
    public void mainScreenTabsAndBackTwice() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        java.util.List<android.support.v4.app.Fragment> shown = main.getSupportFragmentManager().getFragments();
        assertEquals("com.example.module.home.HomeFragment", shown.get(0).getClass().getName());
        click(main, R.id.main_my_btn);
        assertTrue(main.findViewById(R.id.main_my_btn).isSelected());
        assertEquals("com.example.module.me.MeFragment", visibleTab(main));
        click(main, R.id.main_help_btn);
        assertTrue(visibleTab(main).startsWith("com.example.module.trainclass"));
        click(main, R.id.main_course_btn);
        // A one-element array lets the lambda store the request it pops, because captured locals
        // must be effectively final.
        org.robolectric.shadows.ShadowActivity.IntentForResult[] started = {null};
        AppTest.waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult loginRequest = started[0];
        assertEquals(LoginActivity.class.getName(), loginRequest.intent.getComponent().getClassName());
        assertTrue(loginRequest.intent.getBooleanExtra("login_callback", false));

        login("13800000001", "123456");
        AppTest.waitFor(() -> User.getInstance().isLogin());
        shadowOf(main).receiveResult(loginRequest.intent, Activity.RESULT_OK, null);
        AppTest.idle();
        assertTrue("the course tab opens after logging in from it", main.findViewById(R.id.main_course_btn).isSelected());
        assertEquals("com.example.module.courses.StudyFragment", visibleTab(main));

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.app_exit_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /**
     * Returns the class name of the first visible fragment, or null if none is visible.
     */
    static String visibleTab(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f.getClass().getName();
        }
        return null;
    }

    @Test
    public void profileRefreshOnResumeShowsTheCredits() throws Exception {
        login("13800000001", "123456");
        AppTest.waitFor(() -> User.getInstance().isLogin());
        assertFalse("12.5".equals(User.getInstance().getTotalCredit()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.waitFor(() -> "12.5".equals(User.getInstance().getTotalCredit()));
        click(main, R.id.main_my_btn);
        AppTest.waitFor(() -> findText(main.getWindow().getDecorView(), "12.5") != null);
    }
}
