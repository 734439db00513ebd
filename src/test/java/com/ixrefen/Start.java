/*
 * The single test builds either WelcomeActivity or, when the login property is set, the
 * MainActivity reached through Ui's login. It drains the main looper before and after a
 * half-second pause. It then measures, lays out and draws the window's decor view at 1080×1920
 * into a PNG. Finally print walks the view tree depth-first and writes out the visible text.
 */
package com.ixrefen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrefen.app.activity.WelcomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): launches the app from WelcomeActivity under Robolectric with the
 * stand-in server, renders the screen to target/screen.png and prints what it shows.
 * With -Dixrefen.start=login it logs in as the seed user and shows MainActivity instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start {
    /**
     * TestServer resets the seed data before the test and cancels requests still in flight after
     * it.
     */
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void start() throws Exception {
        Activity activity = "login".equals(System.getProperty("ixrefen.start"))
                ? Ui.loginAsSeedUser()
                : Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // A condition that is always true makes waitFor idle the looper exactly once. The sleep
        // gives work posted from other threads time to arrive, and the second idle then delivers
        // it.
        Ui.waitFor(() -> true);
        Thread.sleep(500);
        Ui.waitFor(() -> true);
        View root = activity.getWindow().getDecorView();
        // 1080×1920 px is the 360dp×640dp screen from @Config at xxhdpi (3×), so the layout fills
        // exactly the bitmap drawn below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path defaults to "target", relative to the working directory, which must already
        // exist or FileOutputStream throws.
        String target = System.getProperty("ixrefen.target", "target");
        try (FileOutputStream out = new FileOutputStream(target + "/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (rendered to " + target + "/screen.png)");
        print(root);
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden group's whole
        // subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // EditText is checked first because it is also a TextView. Inputs print even when empty,
        // with their hint, while empty plain text views print nothing.
        if (view instanceof EditText) {
            System.out.println("[input: " + ((EditText) view).getHint() + "] " + ((EditText) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
