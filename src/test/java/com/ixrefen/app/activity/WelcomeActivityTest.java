/*
 * Robolectric tests of login against the local test server. The seed user lands on MainActivity
 * with its two projects. A wrong password shows the server's message, starts nothing and stores no
 * user. A user who is already logged in is sent straight to MainActivity by WelcomeActivity.
 */
package com.ixrefen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrefen.R;
import com.ixrefen.TestServer;
import com.ixrefen.Ui;
import com.ixrefen.app.nim_demo.config.preference.Preferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void loginOpensMainWithTheUsersProjects() {
        MainActivity main = Ui.loginAsSeedUser();

        // The stored user ID matches the seed user's operatorId used in other tests.
        assertEquals("101", Preferences.getUserID());
        RecyclerView projects = main.findViewById(R.id.project_rv);
        Ui.waitFor(() -> projects.getAdapter().getItemCount() == 2);
        // Rows exist only after measure and layout, so findText needs both.
        projects.measure(0, 0);
        projects.layout(0, 0, 1080, 1920);
        assertNotNull(Ui.findText(projects, "城东安置房项目"));
        assertNotNull(Ui.findText(projects, "滨江道路改造工程"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Ui.type(welcome.get(), R.id.login_mobile_et, Ui.MOBILE);
        Ui.type(welcome.get(), R.id.login_password_et, "000000");
        welcome.get().findViewById(R.id.login_btn).performClick();

        Ui.waitFor(() -> "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(Ui.nextStarted());
        // A failed login leaves the stored user ID as an empty string.
        assertEquals("", Preferences.getUserID());
    }

    @Test
    public void loggedInUserGoesStraightToMain() {
        Ui.loginAsSeedUser();

        // Creating the screen alone is enough; the stored user makes it start MainActivity.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent started = Ui.nextStarted();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }
}
