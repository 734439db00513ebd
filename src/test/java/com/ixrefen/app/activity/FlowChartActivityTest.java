/*
 * Walks from login to a project's flow chart and then calls the chart page's JavaScript bridge
 * directly, as the web page would. openChart does the shared navigation and returns the bridge
 * registered under "android". Each test passes a node's JSON to showFlowNodeWorks and checks
 * either the works list that appears or the refusal toast.
 */
package com.ixrefen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrefen.R;
import com.ixrefen.TestServer;
import com.ixrefen.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A project's flow chart: a tapped node shows its works (FlowAllWorkListFragment). */
@RunWith(RobolectricTestRunner.class)
public class FlowChartActivityTest {
    /**
     * Each test gets the server through this rule, and the project 201 and operator 101 checked
     * below come from its seed data.
     */
    @Rule
    public TestServer server = new TestServer();

    /** Login → 城东安置房项目 → 流程图; the chart page's bridge as the page calls it. */
    static FlowChartActivity.AndroidInterface openChart(FlowChartActivity[] chart) {
        MainActivity main = Ui.loginAsSeedUser();
        RecyclerView projects = main.findViewById(R.id.project_rv);
        Ui.waitFor(() -> projects.getAdapter().getItemCount() == 2);
        // Measuring and laying out lets the RecyclerView create its row views, without which
        // findText finds no project name.
        projects.measure(0, 0);
        projects.layout(0, 0, 1080, 1920);
        Ui.findText(projects, "城东安置房项目").performClick();
        Intent[] started = new Intent[1];
        // The Intent is captured through a one-slot array because a lambda can only assign to an
        // effectively final variable.
        Ui.waitFor(() -> (started[0] = Ui.nextStarted()) != null);
        MyProjectInfoActivity project = Robolectric.buildActivity(MyProjectInfoActivity.class, started[0]).setup().get();
        project.findViewById(R.id.project_flow_chart_tv).performClick();
        chart[0] = Robolectric.buildActivity(FlowChartActivity.class, Ui.nextStarted()).setup().get();
        WebView web = chart[0].findViewById(R.id.flow_chart_web);
        // The loaded URL must name the tapped project (201) and the logged-in user (101).
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("flowchart/showFlowChart?projectId=201&operatorId=101"));
        // The cast fails if the object registered as "android" is not this activity's
        // AndroidInterface.
        return (FlowChartActivity.AndroidInterface) shadowOf(web).getJavascriptInterface("android");
    }

    @Test
    public void aTappedNodeShowsItsWorks() {
        FlowChartActivity[] chart = new FlowChartActivity[1];
        openChart(chart).showFlowNodeWorks("{\"keyId\":\"fn1\",\"nodeName\":\"主体结构施工\"}");
        // The works list is added after the bridge call, so recycler_view appears only later.
        Ui.waitFor(() -> chart[0].findViewById(R.id.recycler_view) != null);
        RecyclerView works = chart[0].findViewById(R.id.recycler_view);
        Ui.waitFor(() -> works.getAdapter() != null && works.getAdapter().getItemCount() == 3);
        works.measure(0, 0);
        works.layout(0, 0, 1080, 1920);
        assertNotNull(Ui.findText(works, "现场签证单"));
        // Position 2 is the third work, which the assertions below expect to open as task 714 with
        // the project name carried along.
        works.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent detail = Ui.nextStarted();
        assertEquals(TaskDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("714", detail.getStringExtra("id"));
        assertEquals("城东安置房项目", detail.getStringExtra("projectName"));
    }

    @Test
    public void aNodeTheServerDoesNotKnowIsRefused() {
        FlowChartActivity[] chart = new FlowChartActivity[1];
        // The server does not know keyId fn9, so it refuses the node.
        openChart(chart).showFlowNodeWorks("{\"keyId\":\"fn9\"}");
        Ui.waitFor(() -> "流程节点不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // On a refusal no adapter is ever set on the list.
        assertEquals(null, ((RecyclerView) chart[0].findViewById(R.id.recycler_view)).getAdapter());
    }
}
