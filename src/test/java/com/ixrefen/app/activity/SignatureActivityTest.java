/*
 * Robolectric tests for drawing, saving and reopening a handwritten signature. openMySignature
 * logs in as the seed user, opens the signature screen from the settings pane, and waits until it
 * reports no signature. startSigning presses re-sign and builds the SignatureActivity from the
 * intent started for result. draw feeds one down-move-up stroke to the handwriting view. Tests
 * check the result code, the toast, user 101's signImageUrl and the uploaded file in the stub
 * server, and the temporary ls.png files.
 */
package com.ixrefen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrefen.R;
import com.ixrefen.TestServer;
import com.ixrefen.Ui;
import com.ixrefen.app.fragment.SlidingLeftMenuFragmentTest;
import com.ixrefen.app.fragment.SlidingSettingFragment;
import com.ixrefen.app.fragment.SlidingSettingFragmentTest;
import com.ixrefen.stubserver.Store;
import com.lzy.okgo.OkGo;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureActivityTest {
    /**
     * A server per test; user "101" in its store is the seed user whose signature is checked.
     */
    @Rule
    public TestServer server = new TestServer();

    private MySignatureActivity openMySignature() {
        MainActivity main = Ui.loginAsSeedUser();
        SlidingLeftMenuFragmentTest.openPane(main, R.id.setting_tv, SlidingSettingFragment.class);
        main.findViewById(R.id.signature_setting_layout).performClick();
        MySignatureActivity mine = SlidingSettingFragmentTest.started(MySignatureActivity.class);
        TextView empty = mine.findViewById(R.id.signature_empty_tv);
        // Waiting for the empty-state text ensures the initial signature load has finished before
        // a test acts on the screen.
        Ui.waitFor(() -> "还没有签名".equals(empty.getText().toString()));
        return mine;
    }

    private static ActivityController<SignatureActivity> startSigning(MySignatureActivity mine) {
        mine.findViewById(R.id.re_sign_btn).performClick();
        ShadowActivity.IntentForResult sign = shadowOf(mine).getNextStartedActivityForResult();
        // The re-sign screen must be started for result with request code 42.
        assertEquals(42, sign.requestCode);
        // setup brings the activity to resumed; the controller is returned so a test can drive its
        // later lifecycle itself.
        return Robolectric.buildActivity(SignatureActivity.class, sign.intent).setup();
    }

    private static void draw(View view) {
        // All three events share one down time; move and up follow at +10 and +20 ms, making a
        // single stroke from (10,10) to (60,40).
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 40, 0));
    }

    @Test
    public void drawnSignatureIsSavedAndShownAgainOnReopening() {
        MySignatureActivity mine = openMySignature();
        SignatureActivity signing = startSigning(mine).get();
        draw(signing.findViewById(R.id.hand_write_view));
        signing.findViewById(R.id.confirm_btn).performClick();

        Ui.waitFor(signing::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signing).getResultCode());
        assertEquals("签名保存成功", ShadowToast.getTextOfLatestToast());
        // The last path segment of signImageUrl is the stored file's name, used to look up the
        // uploaded file.
        String url = Store.str(server.server().store().user("101"), "signImageUrl");
        assertNotNull(server.server().file(url.substring(url.lastIndexOf('/') + 1)));
        // The drawing was kept in the app's cache only while it was uploaded.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ls.png").exists());
        assertFalse(new File(signing.getCacheDir(), "ls.png").exists());

        // Built without an intent, the new screen loads the saved signature from the server and
        // clears the empty-state text.
        MySignatureActivity reopened = Robolectric.buildActivity(MySignatureActivity.class).setup().get();
        ImageView image = reopened.findViewById(R.id.signature_iv);
        Ui.waitFor(() -> image.getDrawable() != null);
        assertEquals("", ((TextView) reopened.findViewById(R.id.signature_empty_tv)).getText().toString());
    }

    @Test
    public void nothingDrawnOrClearedIsNotSaved() {
        SignatureActivity signing = startSigning(openMySignature()).get();
        // Confirming with nothing drawn only shows the toast and keeps the screen open.
        signing.findViewById(R.id.confirm_btn).performClick();
        assertEquals("还没有签名！", ShadowToast.getTextOfLatestToast());

        draw(signing.findViewById(R.id.hand_write_view));
        // Clearing after drawing leaves the signature empty again, so confirm refuses it the same
        // way.
        signing.findViewById(R.id.clear_btn).performClick();
        signing.findViewById(R.id.confirm_btn).performClick();
        assertEquals("还没有签名！", ShadowToast.getTextOfLatestToast());
        assertFalse(signing.isFinishing());
        assertNull(Store.str(server.server().store().user("101"), "signImageUrl"));
    }

    @Test
    public void aSignatureUploadedAfterItsScreenIsGoneIsNotSent() {
        ActivityController<SignatureActivity> controller = startSigning(openMySignature());
        SignatureActivity signing = controller.get();
        draw(signing.findViewById(R.id.hand_write_view));
        signing.findViewById(R.id.confirm_btn).performClick();
        // The screen is destroyed right after confirm, before the upload can complete.
        controller.pause().stop().destroy();

        // The cache file is still removed after the screen is gone; the wait lasts until it is.
        Ui.waitFor(() -> !new File(signing.getCacheDir(), "ls.png").exists());
        // Running posted main-thread work first means any upload still queued would have started
        // before the check below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount());
        assertNull(Store.str(server.server().store().user("101"), "signImageUrl"));
    }
}
