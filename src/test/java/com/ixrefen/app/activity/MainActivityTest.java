/*
 * Checks the main screen after logging in as the seed user: tapping a project row opens
 * MyProjectInfoActivity with that project's id and roles, and logging out through the settings
 * menu returns to WelcomeActivity. Both tests poll with Ui helpers for asynchronous results and
 * read the next Intent the app started.
 */
package com.ixrefen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void tappingAProjectOpensItsPage() {
        MainActivity main = Ui.loginAsSeedUser();
        RecyclerView projects = main.findViewById(R.id.project_rv);
        // The seed user has two projects, and waiting for both keeps the tap from landing before
        // the server's list arrives.
        Ui.waitFor(() -> projects.getAdapter().getItemCount() == 2);
        projects.measure(0, 0);
        // Laying out creates the row views that findText searches.
        projects.layout(0, 0, 1080, 1920);
        Ui.findText(projects, "滨江道路改造工程").performClick();

        Intent[] started = new Intent[1];
        Ui.waitFor(() -> (started[0] = Ui.nextStarted()) != null);
        assertEquals(MyProjectInfoActivity.class.getName(), started[0].getComponent().getClassName());
        MyProjectInfoActivity page = Robolectric.buildActivity(MyProjectInfoActivity.class, started[0]).setup().get();
        assertEquals("滨江道路改造工程", ((TextView) page.findViewById(R.id.project_title_tv)).getText().toString());
        // projectId and mapRoles are static fields filled in while the page is set up, here with
        // project 202 and a role map that holds projectAdmin.
        assertEquals("202", MyProjectInfoActivity.projectId);
        assertTrue(MyProjectInfoActivity.mapRoles.getMap().containsKey("projectAdmin"));
    }

    @Test
    public void logoutFromTheMenuReturnsToWelcome() {
        MainActivity main = Ui.loginAsSeedUser();
        main.findViewById(R.id.main_menu_iv).performClick();
        main.findViewById(R.id.setting_tv).performClick();
        // return_login exists only once the settings content has replaced the main content.
        Ui.waitFor(() -> main.findViewById(R.id.return_login) != null);
        assertEquals("设置", ((TextView) main.findViewById(R.id.main_title_tv)).getText().toString());

        main.findViewById(R.id.return_login).performClick();
        // The confirm button's text has spaces inside it, and findText must match the text
        // exactly.
        Ui.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确        认").performClick();

        Intent[] started = new Intent[1];
        // Started Intents are consumed one by one until one targets WelcomeActivity.
        Ui.waitFor(() -> (started[0] = Ui.nextStarted()) != null
                && WelcomeActivity.class.getName().equals(started[0].getComponent().getClassName()));
        // Logging out leaves the stored user id empty.
        assertEquals("", Preferences.getUserID());
        assertTrue(main.isFinishing());
    }
}
