/*
 * Robolectric tests for the password-change screen, run against the stub server that the
 * TestServer rule provides. Each test logs in as the seed user, opens the screen from the settings
 * pane, fills the three password fields and taps confirm. Each outcome is read from the latest
 * toast, from whether the screen is finishing, and from the password stored on server user "101".
 * The success test then logs in again through the start screen, first with the old password and
 * then with the new one.
 */
package com.ixrefen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.ixrefen.R;
import com.ixrefen.TestServer;
import com.ixrefen.Ui;
import com.ixrefen.app.fragment.SlidingLeftMenuFragmentTest;
import com.ixrefen.app.fragment.SlidingSettingFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.stubserver.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    /**
     * A new rule instance is made for each test, and its store is where the assertions read the
     * saved password.
     */
    @Rule
    public TestServer server = new TestServer();

    /**
     * Robolectric only records a started activity, so the intent from the settings click is
     * checked and then built into a fully set-up screen.
     */
    private ChangePasswordActivity openFromSettings() {
        MainActivity main = Ui.loginAsSeedUser();
        SlidingLeftMenuFragmentTest.openPane(main, R.id.setting_tv, SlidingSettingFragment.class);
        main.findViewById(R.id.change_password).performClick();
        Intent started = Ui.nextStarted();
        assertEquals(ChangePasswordActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ChangePasswordActivity.class, started).setup().get();
    }

    /**
     * All three fields are retyped before every click, so one submit never carries over text from
     * an earlier one.
     */
    private static void submit(ChangePasswordActivity screen, String old, String fresh, String confirm) {
        Ui.type(screen, R.id.current_pwd, old);
        Ui.type(screen, R.id.new_pwd, fresh);
        Ui.type(screen, R.id.confirm_new_pwd, confirm);
        screen.findViewById(R.id.confirm_btn).performClick();
    }

    /** Logs in through the start screen; true when it opens the main screen. */
    private static boolean logsIn(String password) {
        // Clearing the login state means each attempt starts from the logged-out start screen.
        Preferences.removeLoginState();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Ui.type(welcome, R.id.login_mobile_et, Ui.MOBILE);
        Ui.type(welcome, R.id.login_password_et, password);
        welcome.findViewById(R.id.login_btn).performClick();
        // nextStarted consumes the intent, so the one-slot array keeps what the lambda pulled. The
        // wait ends on either outcome: a started screen or the wrong-password toast.
        Intent[] started = new Intent[1];
        Ui.waitFor(() -> (started[0] = Ui.nextStarted()) != null || "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Without this reset, a second call would see the earlier toast and stop waiting too soon.
        ShadowToast.reset();
        return started[0] != null;
    }

    @Test
    public void newPasswordReplacesTheOldOneForLogin() {
        ChangePasswordActivity screen = openFromSettings();
        submit(screen, Ui.PASSWORD, "abc789", "abc789");
        Ui.waitFor(screen::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("abc789", Store.str(server.server().store().user("101"), "password"));

        // The old password is tried first, and it must now fail before the new one is accepted.
        assertFalse(logsIn(Ui.PASSWORD));
        assertTrue(logsIn("abc789"));
    }

    @Test
    public void wrongOldMismatchedEmptyOrIllegalNewPasswordIsRefused() {
        ChangePasswordActivity screen = openFromSettings();
        submit(screen, Ui.PASSWORD, "", "");
        assertEquals("新密码不可为空", ShadowToast.getTextOfLatestToast());

        submit(screen, Ui.PASSWORD, "abc789", "abc788");
        assertEquals("新密码两次输入不一致请重新输入", ShadowToast.getTextOfLatestToast());
        // On a mismatch the new-password field is cleared while the current password is kept.
        assertEquals("", ((EditText) screen.findViewById(R.id.new_pwd)).getText().toString());
        assertEquals(Ui.PASSWORD, ((EditText) screen.findViewById(R.id.current_pwd)).getText().toString());

        submit(screen, Ui.PASSWORD, "密码789", "密码789");
        assertEquals("密码不能含有非法字符", ShadowToast.getTextOfLatestToast());

        // The earlier cases read the toast right after the click, but this one waits because the
        // refusal arrives from the server; the stored password stays unchanged.
        submit(screen, "000000", "abc789", "abc789");
        Ui.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals(Ui.PASSWORD, Store.str(server.server().store().user("101"), "password"));
    }
}
