/*
 * Tests the profile pane that opens from the side menu. It edits the name, changes the mobile
 * through an SMS code, checks the inputs the pane refuses, and sets the avatar from a camera shot
 * that is then cropped. Each test starts with openProfile, which waits until the seed user's data
 * has loaded. Changes are checked in the stub store, in Preferences, or through toasts that the
 * tests wait for.
 */
package com.ixrefen.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import androidx.appcompat.app.AlertDialog;

import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixrefen.R;
import com.ixrefen.TestServer;
import com.ixrefen.Ui;
import com.ixrefen.app.activity.MainActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.stubserver.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SlidingPersonalInfoFragmentTest {
    @Rule
    public TestServer server = new TestServer();

    private MainActivity openProfile() {
        MainActivity main = Ui.loginAsSeedUser();
        SlidingLeftMenuFragmentTest.openPane(main, R.id.personal_info_tv, SlidingPersonalInfoFragment.class);
        // The fields fill after the profile loads, so the test waits for the seed name before it
        // edits anything.
        Ui.waitFor(() -> "张工".equals(text(main, R.id.tv_name)));
        assertEquals(Ui.MOBILE, text(main, R.id.tv_tel));
        return main;
    }

    private static String text(MainActivity main, int id) {
        // tv_name and tv_tel are EditTexts despite their ids, so the cast to EditText holds.
        return ((EditText) main.findViewById(id)).getText().toString();
    }

    private JsonObject user() {
        return server.server().store().user("101");
    }

    private static void waitForToast(String text) {
        Ui.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void editNameThenChangeMobileWithTheSmsCode() {
        MainActivity main = openProfile();
        Ui.type(main, R.id.tv_name, "张建国");
        main.findViewById(R.id.confirm_btn).performClick();
        waitForToast("修改成功");
        assertEquals("张建国", Store.str(user(), "name"));
        // A name change updates the saved Preferences as well as the server.
        assertEquals("张建国", Preferences.getUserName());

        Ui.type(main, R.id.tv_tel, "13900000009");
        main.findViewById(R.id.confirm_btn).performClick();
        // A changed mobile is not saved directly. Confirming opens a dialog that asks for an SMS
        // code.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.check_code_bt).performClick();
        waitForToast("验证码已发送");
        // The code is read from the first stored checkCodes entry, the way a user would read it
        // from the SMS.
        String code = Store.str(server.server().store().list("checkCodes").get(0).getAsJsonObject(), "code");
        ((EditText) dialog.findViewById(R.id.check_code_et)).setText(code);
        // The confirm button is found by its text, which is spaced out exactly as shown.
        Ui.findText(dialog.getWindow().getDecorView(), "确        认").performClick();
        waitForToast("修改成功");
        assertEquals("13900000009", Store.str(user(), "mobile"));
        // Changing the mobile also changes loginName.
        assertEquals("13900000009", Store.str(user(), "loginName"));
        assertEquals("13900000009", Preferences.getUserMobile());
    }

    @Test
    public void wrongCodeEmptyNameMalformedOrTakenMobileAreRefused() {
        MainActivity main = openProfile();
        // A name of blanks only counts as empty.
        Ui.type(main, R.id.tv_name, "  ");
        main.findViewById(R.id.confirm_btn).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());

        Ui.type(main, R.id.tv_name, "张工");
        // The mobile has ten digits here, one short, so the format check refuses it.
        Ui.type(main, R.id.tv_tel, "1380000000");
        main.findViewById(R.id.confirm_btn).performClick();
        assertEquals("手机号码格式不规范", ShadowToast.getTextOfLatestToast());

        Ui.type(main, R.id.tv_tel, "13800000002");
        main.findViewById(R.id.confirm_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Ui.findText(dialog.getWindow().getDecorView(), "确        认").performClick();
        // Confirming before a code was requested is refused on the client.
        assertEquals("请获取短信验证码", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.check_code_bt).performClick();
        // 13800000002 belongs to another account. The refusal comes from the code request, not
        // from the confirm button.
        waitForToast("该手机号已被注册");

        Ui.type(main, R.id.tv_tel, "13900000009");
        main.findViewById(R.id.confirm_btn).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.check_code_bt).performClick();
        waitForToast("验证码已发送");
        ((EditText) second.findViewById(R.id.check_code_et)).setText("wrong");
        Ui.findText(second.getWindow().getDecorView(), "确        认").performClick();
        assertEquals("短信验证码不正确", ShadowToast.getTextOfLatestToast());
        // After the wrong code the stored mobile is still the seed value.
        assertEquals(Ui.MOBILE, Store.str(user(), "mobile"));
    }

    @Test
    public void avatarFromTheCameraIsCroppedUploadedAndShownAfterReload() throws Exception {
        // Granting CAMERA up front lets the camera option start the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = openProfile();
        main.findViewById(R.id.re_mine_personal_photo).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first entry of the choice dialog is the camera.
        shadowOf(choice.getListView()).performItemClick(0);

        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The test writes a 100×100 image to the file the app reads after the capture. The camera
        // result below then carries no data.
        File photo = new File(Environment.getExternalStorageDirectory(), "yushiji.jpg");
        ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // An empty intent is enough as the crop result, because the app works on the file.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        waitForToast("头像修改成功");
        String url = Store.str(user(), "photo");
        assertEquals(url, Preferences.getUserPhoto());
        // The server holds a file of exactly the written photo's size, stored under the last
        // segment of the photo URL.
        assertEquals(photo.length(), server.server().file(url.substring(url.lastIndexOf('/') + 1)).length);

        // Switching to another pane and back reloads the profile. Its logo then shows the uploaded
        // 100-pixel-wide image.
        SlidingLeftMenuFragmentTest.openPane(main, R.id.setting_tv, SlidingSettingFragment.class);
        SlidingLeftMenuFragmentTest.openPane(main, R.id.personal_info_tv, SlidingPersonalInfoFragment.class);
        ImageView logo = main.findViewById(R.id.logo_tv);
        Ui.waitFor(() -> logo.getDrawable() != null && logo.getDrawable().getIntrinsicWidth() == 100);
    }
}
