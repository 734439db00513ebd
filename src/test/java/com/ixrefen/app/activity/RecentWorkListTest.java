/*
 * Robolectric tests that drive the recent-work screen against the stub server held by the
 * TestServer rule. Each tab's RecyclerView is found through the fragment whose "listType" argument
 * matches. Helpers read the TaskAdapter's titles, start a refresh through the list's
 * SmartRefreshLayout parent, and read the launcher badge from the posted notification's number.
 * Each test opens the screen with NotificationsTest.openRecentWork and waits for the first page.
 * It then changes server data, either in the store or with a direct HTTP call, and refreshes or
 * drags up to see the lists follow. Rows are laid out with MyCompanyTest.layout before any drag or
 * click.
 */
package com.ixrefen.app.activity;

import static com.ixrefen.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixrefen.R;
import com.ixrefen.TestServer;
import com.ixrefen.Ui;
import com.ixrefen.app.adapter.TaskAdapter;
import com.ixrefen.app.fragment.RecentWorkListFragment;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.model.TaskInfo;
import com.ixrefen.stubserver.Store;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Recent work: the user's works across projects, and the to-do list with the launcher badge. */
@RunWith(RobolectricTestRunner.class)
public class RecentWorkListTest {
    /**
     * JUnit creates the test class anew for each test, so each test gets its own server;
     * server.server().store() holds the rows the app reads, and tests seed or change data there.
     */
    @Rule
    public TestServer server = new TestServer();

    /**
     * Each test sets this first, since list() reads the activity's fragments through it.
     */
    private RecentWorkListActivity recent;

    /** The list on the tab of this listType. */
    private RecyclerView list(String listType) {
        // Only fragments already attached are searched; a tab whose fragment is absent ends in the
        // AssertionError below.
        for (Fragment f : recent.getSupportFragmentManager().getFragments()) {
            // Matches on the tab's "listType" argument, "recentWorkList" or "approvalWorkList" in
            // these tests; requireArguments throws if a matching fragment has none.
            if (f instanceof RecentWorkListFragment && listType.equals(f.requireArguments().getString("listType"))) {
                return f.requireView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no list " + listType);
    }

    /**
     * Reads the adapter's data, not the on-screen rows, so items not laid out yet are counted too.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (TaskInfo info : ((TaskAdapter) list.getAdapter()).getData()) {
            titles.add(info.getTitle());
        }
        return titles;
    }

    /**
     * Works only while the RecyclerView is the direct child of the SmartRefreshLayout; the tests
     * expect the refresh to reload the first page from the server.
     */
    private static void pullToRefresh(RecyclerView list) {
        ((SmartRefreshLayout) list.getParent()).autoRefresh();
    }

    /**
     * Reads the number of the first posted notification, or 0 when none is posted; with four to-do
     * works the test expects 4, and 3 after one is approved.
     */
    private static int badge() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        return shown.isEmpty() ? 0 : shown.get(0).number;
    }

    @Test
    public void recentWorksAcrossProjectsNewestFirstRefreshAndLoadMoreToTheEnd() {
        recent = NotificationsTest.openRecentWork();
        RecyclerView works = list("recentWorkList");
        // The first page holds 10 rows; waitUntil polls until the adapter has them all.
        waitUntil(() -> titles(works).size() == 10);
        // 滨江道路改造工程's works are the newest, then 城东安置房项目's
        assertEquals(List.of("沥青面层摊铺", "雨水管道铺设", "交通导改会议纪要", "路基压实检测", "钢筋绑扎验收"), titles(works).subList(0, 5));
        assertEquals("滨江道路改造工程", ((TaskAdapter) works.getAdapter()).getData().get(0).getProjectName());
        // 19 is the server's total across all pages, not the 10 rows loaded so far.
        assertNotNull(Ui.findText(recent.getWindow().getDecorView(), "最近工作(19)"));

        // A work dated later than the seeded ones, so after the refresh it is expected at the top.
        JsonObject added = new JsonObject();
        added.addProperty("projectId", "201");
        added.addProperty("title", "塔吊月检");
        added.addProperty("infoType", "1");
        added.addProperty("statusFlag", "1");
        added.addProperty("operatorId", "101");
        added.addProperty("createDate", "2024-07-01 08:00:00");
        server.server().store().add("works", added);
        pullToRefresh(works);
        waitUntil(() -> "塔吊月检".equals(titles(works).get(0)));

        // Rows must be measured and laid out for the drag to scroll and trigger loading the next
        // page.
        MyCompanyTest.layout(recent);
        NotificationsTest.dragUp(works);
        // 19 seeded works plus the added one give 20, exactly two pages of 10.
        waitUntil(() -> titles(works).size() == 20);
        assertEquals("钢筋采购审批", titles(works).get(17));   // the oldest work, then the drafts
        // the last page was loaded: dragging again asks for no more
        NotificationsTest.dragUp(works);
        // The second drag finds no further page: the footer shows the no-more text and the count
        // stays 20.
        waitUntil(() -> Ui.findText(recent.getWindow().getDecorView(), "没有更多数据了") != null);
        assertEquals(20, titles(works).size());
    }

    @Test
    public void toDoListShowsWorksWaitingForTheUserAndApprovingOneRemovesIt() throws Exception {
        recent = NotificationsTest.openRecentWork();
        RecyclerView todo = list("approvalWorkList");
        // Four works wait for user 101's approval; the header count and the badge must both agree
        // with this list's size.
        waitUntil(() -> titles(todo).size() == 4);
        assertEquals(List.of("塔吊租赁结算", "备用金借款", "混凝土浇筑申请", "钢筋采购审批"), titles(todo));
        assertEquals(4, badge());
        assertNotNull(Ui.findText(recent.getWindow().getDecorView(), "待办(4)"));
        // a row opens its work's detail, in the work's own project
        MyCompanyTest.layout(recent);
        // The first row is 塔吊租赁结算; its click starts the detail without Robolectric launching it.
        todo.getChildAt(0).performClick();
        android.content.Intent[] detail = new android.content.Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one-slot array keeps the
        // intent the wait observed.
        waitUntil(() -> (detail[0] = shadowOf(recent).getNextStartedActivity()) != null);
        assertEquals(TaskDetailsActivity.class.getName(), detail[0].getComponent().getClassName());
        assertEquals("716", detail[0].getStringExtra("id"));
        assertEquals("recentContact", detail[0].getStringExtra("fromWhere"));

        // 张工 agrees to 钢筋采购审批 (as the opinion screen sends it)
        String answer = new OkHttpClient().newCall(new Request.Builder()
                .url(server.server().baseUrl() + "ixrefen/api/basicInfo/updateStatusNew")
                .post(new FormBody.Builder().add("id", "711").add("btnName", "agree").add("operatorId", "101").add("parId", "101").build())
                .build()).execute().body().string();
        // The call goes straight to the server and only changes store state, so the list shows
        // nothing new until it is refreshed.
        assertEquals(true, answer.contains("SUCCESS"));
        pullToRefresh(todo);
        waitUntil(() -> titles(todo).size() == 3);
        assertEquals(false, titles(todo).contains("钢筋采购审批"));
        // The badge is re-posted from the refreshed list: 4 - 1 = 3.
        assertEquals(3, badge());
    }

    @Test
    public void theHeaderPopupNarrowsToTheWorksTheUserHasApproved() {
        recent = NotificationsTest.openRecentWork();
        RecyclerView works = list("recentWorkList");
        waitUntil(() -> titles(works).size() == 10);
        ((android.view.View) works.getParent().getParent()).findViewById(R.id.btn_actionbar_r0).performClick();
        // Two parents above the list is the view holding the header's right button, which opens a
        // PopupWindow; its approvaled_tv entry narrows the list.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.approvaled_tv).performClick();
        waitUntil(() -> titles(works).equals(List.of("钢筋绑扎验收", "周例会纪要", "路灯基础施工", "水泥采购审批")));
    }

    @Test
    public void aPayrollWorksTemplateTagOpensItsSalaryBill() throws Exception {
        recent = NotificationsTest.openRecentWork();
        RecyclerView works = list("recentWorkList");
        waitUntil(() -> titles(works).size() == 10);
        MyCompanyTest.layout(recent);
        // findViewHolderForAdapterPosition returns a holder only for laid-out rows, which is why
        // the layout call comes first.
        works.findViewHolderForAdapterPosition(titles(works).indexOf("11月工资发放审批")).itemView
                .findViewById(R.id.task_template_tv).performClick();
        Intent[] bill = new Intent[1];
        waitUntil(() -> (bill[0] = shadowOf(recent).getNextStartedActivity()) != null);
        assertTrue(bill[0].getStringExtra("URL").startsWith(Urls.GET_SALARY_ALL_BILLS_INFO + "?"));
        // Fetching that URL from the stub server yields the bill rows 1411 and 1412.
        assertEquals(List.of("1411", "1412"), ProjectReportsTest.rows(ProjectReportsTest.fetch(bill[0].getStringExtra("URL"))));
    }

    @Test
    public void theCreatorOfASentBackWorkPicksItsApproversFromTheDetailAndTheServerHoldsThem() {
        recent = NotificationsTest.openRecentWork();
        RecyclerView works = list("recentWorkList");
        waitUntil(() -> titles(works).size() == 10);
        MyCompanyTest.layout(recent);
        // 现场签证单 is on the second page, so it loads only after a drag; then it is scrolled into
        // view and laid out so its view holder exists.
        NotificationsTest.dragUp(works);
        waitUntil(() -> titles(works).contains("现场签证单"));
        works.scrollToPosition(titles(works).indexOf("现场签证单"));
        MyCompanyTest.layout(recent);
        works.findViewHolderForAdapterPosition(titles(works).indexOf("现场签证单")).itemView.performClick();
        Intent[] open = new Intent[1];
        waitUntil(() -> (open[0] = shadowOf(recent).getNextStartedActivity()) != null);
        // Robolectric does not start the captured intent, so the detail is built from it here.
        TaskDetailsActivity detail = Robolectric.buildActivity(TaskDetailsActivity.class, open[0]).setup().get();
        ListView approvers = detail.findViewById(R.id.approval_person_lv);
        Ui.waitFor(() -> approvers.getAdapter().getCount() > 0);
        View select = detail.findViewById(R.id.select_approval_layout);
        // The row selector is enabled here, where user 101 created this sent-back work.
        assertTrue(select.isEnabled());
        select.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(detail).getNextStartedActivityForResult();
        // The picker result names 孙班长 then 张工, and that order is what reaches the server.
        shadowOf(detail).receiveResult(picker.intent, Activity.RESULT_OK, ApprovalOpinionActivityTest.pick(picker, "孙班长", "张工"));
        Ui.waitFor(() -> Ui.findText(approvers, "张工") != null);

        assertTrue(detail.findViewById(R.id.confirm_btn).isShown());
        detail.findViewById(R.id.confirm_btn).performClick();
        // Confirming sends the chosen approvers and finishes the detail.
        Ui.waitFor(detail::isFinishing);
        List<String> round = new ArrayList<>();
        for (JsonObject r : ApprovalOpinionActivityTest.roundRows(server, "714", "2")) {
            round.add(Store.str(r, "parId"));
        }
        // The new round 2 of work 714 holds the picked approvers in pick order, with 张工 as 101.
        assertEquals(List.of("102", "101"), round);
    }
}
