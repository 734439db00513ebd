/*
 * Tests the main screen's side menu. Each menu row swaps the right fragment into the content frame
 * and sets the title, and the version text is checked. The share dialog's platform entries are
 * tried in turn, and the copy entry is checked for what it puts on the clipboard. openPane is
 * public and static, and the profile tests reuse it to switch panes.
 */
package com.ixrefen.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.ixrefen.R;
import com.ixrefen.TestServer;
import com.ixrefen.Ui;
import com.ixrefen.app.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SlidingLeftMenuFragmentTest {
    @Rule
    public TestServer server = new TestServer();

    /** Taps a menu row and waits for the pane it switches to. */
    public static <T> T openPane(MainActivity main, int row, Class<T> pane) {
        main.findViewById(R.id.main_menu_iv).performClick();
        main.findViewById(row).performClick();
        // The fragment swap finishes after the click, so the helper polls the content frame.
        // isInstance is false while the frame is empty.
        Ui.waitFor(() -> pane.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
        return pane.cast(main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    @Test
    public void eachRowOpensItsPaneAndTheVersionShows() {
        MainActivity main = Ui.loginAsSeedUser();
        assertEquals("当前版本：1.0.0", ((TextView) main.findViewById(R.id.ver_code_tv)).getText().toString());
        TextView title = main.findViewById(R.id.main_title_tv);

        openPane(main, R.id.personal_info_tv, SlidingPersonalInfoFragment.class);
        assertEquals("个人信息", title.getText().toString());
        openPane(main, R.id.setting_tv, SlidingSettingFragment.class);
        assertEquals("设置", title.getText().toString());
        openPane(main, R.id.my_project_tv, SlidingMyProjectListFragment.class);
        assertEquals("我的项目", title.getText().toString());
        // Opening the project pane also selects the matching bottom button.
        assertTrue(main.findViewById(R.id.main_my_project_btn).isSelected());
    }

    @Test
    public void eachSharePlatformReportsItsMissingClientAndCopyFillsTheClipboard() {
        MainActivity main = Ui.loginAsSeedUser();
        // The two arrays run in parallel. Platform i must give toast i, and the first three
        // platforms share the WeChat message.
        int[] platforms = {R.id.we_chat_tv, R.id.wx_circle_tv, R.id.fav_tv, R.id.sina_tv, R.id.qq_tv, R.id.qzone_tv};
        String[] toasts = {"未安装微信客户端", "未安装微信客户端", "未安装微信客户端", "未安装新浪客户端", "未安装QQ客户端", "未安装QQ客户端"};
        for (int i = 0; i < platforms.length; i++) {
            // Tapping a platform closes the dialog, so each round opens a fresh one.
            Dialog dialog = share(main);
            dialog.findViewById(platforms[i]).performClick();
            Ui.waitFor(() -> true);
            assertFalse(dialog.isShowing());
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }

        share(main).findViewById(R.id.copy_url_tv).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the fixed download link on the primary clip, and the test reads it from the
        // clip's first item.
        assertEquals("https://a.app.qq.com/o/simple.jsp?pkgname=com.ixrefen",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the menu and its share row, then returns the dialog that Robolectric saw last. The
     * test fails if that dialog is not showing.
     */
    private static Dialog share(MainActivity main) {
        main.findViewById(R.id.main_menu_iv).performClick();
        main.findViewById(R.id.share_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
