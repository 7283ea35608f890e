/*
 * Robolectric tests of the me part's settings, profile, phone and password screens against the
 * local server. Each test builds the real activity, types into its fields, clicks submit and waits
 * for the toast the screen shows. It then confirms the change by asking the server directly
 * through MeTests.call or serverUser. Screens that the tested one opens are caught from the
 * application's started-activity queue. Where the test carries on through them, as with the group
 * picker and the password screen, they are built with that same intent.
 */
package com.example.module.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.module.common.activity.GroupActivity;
import com.example.module.common.bean.GroupInfo;
import com.example.module.common.bean.User;
import com.example.module.me.activity.ChangeUserInfoActivity;
import com.example.module.me.activity.ModifyPasswordActivity;
import com.example.module.me.activity.ModifyPhoneActivity;
import com.example.module.me.activity.SetActivity;
import com.example.test.LocalServers;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.example.test.AppTest.waitFor;
import static com.example.test.AppTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends MeTests {

    private static Intent nextStarted() {
        // Each call pops one queued intent, or returns null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void settingsShowVersionPrivacyClearCacheAndLogOut() throws Exception {
        String sign = login("13900000011", "123456");
        SetActivity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.versionTv)).getText().toString());

        activity.findViewById(R.id.privacyRat).performClick();
        Intent privacy = nextStarted();
        assertEquals("com.example.module.common.activity.WebActivity", privacy.getComponent().getClassName());
        assertEquals("隐私政策", privacy.getStringExtra("Title"));

        activity.findViewById(R.id.setClearCacheRat).performClick();
        // Advances the paused main looper's clock by 1600 ms, so delayed work posted by the
        // clear-cache click has run before the toast is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        waitForToast("缓存已清除");

        activity.findViewById(R.id.setLoginOutRat).performClick();
        // The latest dialog is the confirmation opened by the log-out click. Its confirm button id
        // comes from the common module's R.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.example.module.common.R.id.dialog_confirm_btn).performClick();
        assertEquals("com.example.module.main.activity.LoginActivity", nextStarted().getComponent().getClassName());
        // The sign is cleared asynchronously, so this polls instead of asserting at once.
        waitFor(() -> User.getInstance().getSign() == null);
        assertFalse(User.getInstance().isLogin());
        // The old sign now gets Type 401, showing that logging out also ended the session at the
        // server.
        assertEquals(401, call("/api/mobile/GetUserInfo", sign).get("Type").getAsInt());
    }

    @Test
    public void editProfileKeepsTheProfessionAndSavesNameAndTown() throws Exception {
        login("13900000012", "123456");
        ChangeUserInfoActivity activity = Robolectric.buildActivity(ChangeUserInfoActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.userNameEt);
        // The name field fills only after the profile request answers; typing before that could be
        // overwritten.
        waitFor(() -> name.getText().toString().equals("吴管"));
        // The profession is read-only here and must still be the same on the server after saving.
        assertEquals("危险化学品", ((TextView) activity.findViewById(R.id.professionTypeTv)).getText().toString());

        name.setText("吴新");
        activity.findViewById(R.id.userRegionLat).performClick();
        Intent town = nextStarted();
        assertEquals("所在区镇", town.getStringExtra("STR_TITLE"));
        // Taps down three levels of the real group tree; the last one chosen becomes the town.
        pickGroup(town, "浙江省", "杭州市", "上城区");
        // The picked town comes back to the profile screen and shows in its region label.
        waitFor(() -> ((TextView) activity.findViewById(R.id.userRegionTv)).getText().toString().equals("上城区"));

        activity.findViewById(R.id.submitBT).performClick();
        waitForToast("修改成功");
        JsonObject user = serverUser();
        assertEquals("吴新", user.get("Username").getAsString());
        assertEquals("上城区", user.get("GroupName").getAsString());
        assertEquals("危险化学品", user.get("ProfessionTypeName").getAsString());
    }

    @Test
    public void aClosedProfileScreenTakesNoMoreTownPicks() throws Exception {
        login("13900000011", "123456");
        // The controller is kept so the lifecycle can be driven down to destroy.
        ActivityController<ChangeUserInfoActivity> screen = Robolectric.buildActivity(ChangeUserInfoActivity.class).setup();
        TextView region = screen.get().findViewById(R.id.userRegionTv);
        screen.pause().stop().destroy();
        String shown = region.getText().toString();
        // Posts the same GroupInfo event a town pick produces. The label must keep its old text,
        // so the destroyed screen no longer reacts to it.
        EventBus.getDefault().post(new GroupInfo(2, "上城区"));
        assertEquals(shown, region.getText().toString());
    }

    @Test
    public void editProfileRefusesABadIdCardAndAnEmptyName() throws Exception {
        login("13900000012", "123456");
        ChangeUserInfoActivity activity = Robolectric.buildActivity(ChangeUserInfoActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.userNameEt);
        waitFor(() -> name.getText().length() > 0);
        ((EditText) activity.findViewById(R.id.userIdEt)).setText("33010619900101");
        // The ID value set just above must fail the format check and block the submit.
        activity.findViewById(R.id.submitBT).performClick();
        waitForToast("身份证格式不正确");
        name.setText("");
        // The bad ID is still in its field, so expecting the name toast here means the empty-name
        // check comes before the ID check.
        activity.findViewById(R.id.submitBT).performClick();
        waitForToast("请输入姓名");
    }

    @Test
    public void changePhoneChecksTheCode() throws Exception {
        login("13900000011", "123456");
        // Builds 137 plus eight digits from nanoTime mod 10^8, zero-padded. For example, a
        // nanoTime ending in 123456789 gives 13723456789, so each run uses a fresh number.
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000);
        ModifyPhoneActivity activity = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.newPhoneEt)).setText(phone);
        activity.findViewById(R.id.sendCodeBt).performClick();
        waitForToast("验证码已发送");
        // LocalServers.smsCode returns the code the server issued for that number.
        String code = LocalServers.smsCode(phone);

        EditText codeEt = activity.findViewById(R.id.codeEt);
        // Appending a digit makes a code that cannot match.
        codeEt.setText(code + "0");
        activity.findViewById(R.id.submitBT).performClick();
        waitForToast("验证码错误");
        codeEt.setText(code);
        activity.findViewById(R.id.submitBT).performClick();
        waitForToast("手机号修改成功");
        assertEquals(phone, serverUser().get("Mobile").getAsString());
    }

    @Test
    public void aUserFlaggedAtLoginChangesThePassword() throws Exception {
        // LoginActivity answers a login of this user (Type -1) by opening the password screen
        com.example.module.main.MainPartTest.login("13900000013", "654321");
        // A one-element array lets the lambda store the intent it polled. Each poll consumes an
        // intent, so the value has to be kept rather than read again.
        Intent[] next = {null};
        waitFor(() -> (next[0] = nextStarted()) != null);
        Intent started = next[0];
        assertEquals(ModifyPasswordActivity.class.getName(), started.getComponent().getClassName());

        // Built with the started intent, so any extras the login put on it reach the screen.
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class, started).setup().get();
        ((EditText) activity.findViewById(R.id.accountEt)).setText("13900000013");
        ((EditText) activity.findViewById(R.id.oldPwdEt)).setText("111111");
        ((EditText) activity.findViewById(R.id.newPwdEt)).setText("Safe2024");
        ((EditText) activity.findViewById(R.id.confirmPwdEt)).setText("Safe2024");
        activity.findViewById(R.id.submitBT).performClick();
        // A wrong old password is refused before anything changes.
        waitForToast("原密码错误");
        ((EditText) activity.findViewById(R.id.oldPwdEt)).setText("654321");
        activity.findViewById(R.id.submitBT).performClick();
        waitForToast("密码修改成功");
        // Logging in with the new password returns Type 1, proving the server stored it.
        assertEquals(1, call("/api/mobile/ValidateUser", null, "UserAccount", "13900000013", "PassWord", "Safe2024", "Mac", "x")
                .get("Type").getAsInt());
    }

    /** Goes down the group tree of the real GroupActivity the profile screen opened, tapping each name. */
    private static void pickGroup(Intent intent, String... path) throws Exception {
        // Uses the real GroupActivity with the intent the profile screen started, so it gets the
        // same extras.
        Activity groups = Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
        RecyclerView list = find(groups.getWindow().getDecorView(), RecyclerView.class);
        for (String name : path) {
            View[] row = new View[1];
            // Polls the laid-out rows for one whose name matches the next path entry; the last
            // match wins. Only visible children are searched, so the name must be on screen.
            waitFor(() -> {
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView t = list.getChildAt(i).findViewById(com.example.module.common.R.id.groupNameTv);
                    if (t != null && name.equals(t.getText().toString())) row[0] = list.getChildAt(i);
                }
                return row[0] != null;
            });
            // The click loads the next level, which the next loop pass waits for.
            row[0].performClick();
        }
    }
}
