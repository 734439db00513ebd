/*
 * Runs the settings pane of the main screen under Robolectric against a test server, each test
 * first logging in as the seeded user and opening the pane from the left menu. The tests cover
 * unbinding WeChat, muting the company group, cleaning cached files, the about screen and
 * cancelling the account. Each one checks both what the screen shows (labels, switches, toasts,
 * dialogs, the next started screen) and what the server's store or the team service holds
 * afterwards.
 */
package com.ixrefen.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ixrefen.R;
import com.ixrefen.TestServer;
import com.ixrefen.Ui;
import com.ixrefen.app.activity.AboutYuShiJiActivity;
import com.ixrefen.app.activity.CancelAccountActivity;
import com.ixrefen.app.activity.CleanFilesActivity;
import com.ixrefen.app.activity.MainActivity;
import com.ixrefen.app.activity.WelcomeActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.FileUtils;
import com.ixrefen.app.view.SwitchView;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.stubserver.Store;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SlidingSettingFragmentTest {
    /**
     * JUnit builds a new test object for every test method, so each test gets its own TestServer
     * and starts from the seeded store, whatever earlier tests changed.
     */
    @Rule
    public TestServer server = new TestServer();

    /**
     * Every test starts here: it logs in as the seeded user, then opens the settings pane through
     * the left menu.
     */
    private MainActivity openSettings() {
        MainActivity main = Ui.loginAsSeedUser();
        SlidingLeftMenuFragmentTest.openPane(main, R.id.setting_tv, SlidingSettingFragment.class);
        return main;
    }

    /** The screen the last tap started, created as the system would. */
    public static <T extends Activity> T started(Class<T> screen) {
        // Fails at once if the last tap started any other screen. setup() then runs the screen's
        // lifecycle with that same intent, so the screen sees the extras the app put in.
        Intent intent = Ui.nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void unbindTheSeededWechatThenBindingNeedsTheClient() {
        MainActivity main = openSettings();
        TextView label = main.findViewById(R.id.wechat_nickname_tv);
        // The binding label fills in later than the pane opens, so the test waits for the seeded
        // nickname before tapping, or the tap would find no binding to remove.
        Ui.waitFor(() -> "(张工的微信) 解绑".equals(label.getText().toString()));

        main.findViewById(R.id.wechat_setting_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Ui.findText(dialog.getWindow().getDecorView(), "确定").performClick();
        Ui.waitFor(() -> "未绑定".equals(label.getText().toString()));
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        // The unbind must reach the server, not just the label: the store's binding list is now
        // empty.
        assertEquals(0, server.server().store().list("wechatBindings").size());

        // With no binding left the same row starts binding, which stops at the client check
        // because the test device has none installed, so the store stays empty.
        main.findViewById(R.id.wechat_setting_layout).performClick();
        Ui.waitFor(() -> true);
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.server().store().list("wechatBindings").size());
    }

    @Test
    public void unbindOfABindingTheServerNoLongerHoldsIsRefused() {
        MainActivity main = openSettings();
        TextView label = main.findViewById(R.id.wechat_nickname_tv);
        Ui.waitFor(() -> "(张工的微信) 解绑".equals(label.getText().toString()));
        // Changes the stored binding's unionId to another value, so the one the screen shows no
        // longer matches any binding on the server.
        server.server().store().list("wechatBindings").get(0).getAsJsonObject().addProperty("unionId", "oWx-other");

        main.findViewById(R.id.wechat_setting_layout).performClick();
        Ui.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        Ui.waitFor(() -> "未绑定该微信".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the label and the single stored binding as they were.
        assertEquals("(张工的微信) 解绑", label.getText().toString());
        assertEquals(1, server.server().store().list("wechatBindings").size());
    }

    @Test
    public void muteTheCompanyGroupShowsAgainOnReopeningThenUnmute() {
        MainActivity main = openSettings();
        SwitchView mute = main.findViewById(R.id.company_work_group_notify_sv);
        // The company group starts with notifications on, so the first tap mutes it.
        assertFalse(mute.isOpened());
        mute.performClick();
        Ui.waitFor(() -> "设置成功,已开启消息免打扰".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(mute.isOpened());
        // Besides the switch, the team as the team service reports it must now have the Mute
        // notify type.
        assertEquals(TeamMessageNotifyTypeEnum.Mute, companyTeam().getMessageNotifyType());

        // Showing another pane and then settings again makes the test look up the switch anew,
        // which checks that the muted state is shown again from stored state.
        SlidingLeftMenuFragmentTest.openPane(main, R.id.personal_info_tv, SlidingPersonalInfoFragment.class);
        SlidingLeftMenuFragmentTest.openPane(main, R.id.setting_tv, SlidingSettingFragment.class);
        SwitchView reopened = main.findViewById(R.id.company_work_group_notify_sv);
        assertTrue(reopened.isOpened());
        reopened.performClick();
        Ui.waitFor(() -> "设置成功,已开启消息提醒".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reopened.isOpened());
        assertEquals(TeamMessageNotifyTypeEnum.All, companyTeam().getMessageNotifyType());
    }

    /** The company group as the NIM stand-in holds it. */
    private static Team companyTeam() {
        // Looks the company team up by the session id the app uses for it.
        return NIMClient.getService(TeamService.class).queryTeamBlock(Urls.ALL_COMPANY_SESSIONID);
    }

    @Test
    public void cleanTheCacheAndOpenAbout() throws Exception {
        // The file is written before settings opens so that the clean screen counts it. Its 2000
        // bytes show as "2.00 kB", which means 1000 bytes per kB.
        File cached = new File(FileUtils.SD_PATH + FileUtils.YUSHIJI_FOR_SHARE, "report.pdf");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2000]);
        }
        MainActivity main = openSettings();
        main.findViewById(R.id.clean_ll).performClick();
        CleanFilesActivity clean = started(CleanFilesActivity.class);
        TextView size = clean.findViewById(R.id.cache_size_tv);
        assertEquals("缓存文件：2.00 kB", size.getText().toString());
        clean.findViewById(R.id.clean_btn).performClick();
        // Cleaning deletes the file itself, and the size line then drops to "0 B".
        assertFalse(cached.exists());
        assertEquals("缓存文件：0 B", size.getText().toString());
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());

        // Back on the main screen, which is still open, the about row starts the about screen,
        // which shows version 1.0.0.
        main.findViewById(R.id.about_project).performClick();
        AboutYuShiJiActivity about = started(AboutYuShiJiActivity.class);
        assertEquals("版本：1.0.0", ((TextView) about.findViewById(R.id.about_version_tv)).getText().toString());
    }

    @Test
    public void cancelTheAccountForgetsTheUserAndReturnsToLogin() {
        MainActivity main = openSettings();
        main.findViewById(R.id.llCancelAccount).performClick();
        CancelAccountActivity cancel = started(CancelAccountActivity.class);
        cancel.findViewById(R.id.cancel_account_btn).performClick();
        // The confirm button's text has spaces inside it, and findText must match it exactly.
        Ui.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确        认").performClick();

        // A one-element array lets the lambda keep the intent it found, because a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        Ui.waitFor(() -> (next[0] = Ui.nextStarted()) != null);
        assertEquals(WelcomeActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(cancel.isFinishing());
        // Cancelling clears the stored user id and removes user 101 from the store and from the
        // members of project 201.
        assertEquals("", Preferences.getUserID());
        assertNull(server.server().store().user("101"));
        assertFalse(Store.holds(server.server().store().find("projects", "201"), "members", "101"));

        // A new welcome screen logs in with the seeded user's mobile and password. The server no
        // longer has that account, so the login is refused.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Ui.type(welcome, R.id.login_mobile_et, Ui.MOBILE);
        Ui.type(welcome, R.id.login_password_et, Ui.PASSWORD);
        welcome.findViewById(R.id.login_btn).performClick();
        Ui.waitFor(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
