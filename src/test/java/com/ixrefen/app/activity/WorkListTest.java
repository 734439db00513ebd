/*
 * Robolectric tests that drive the 我的工作 part of the project page against the stub server held by
 * the TestServer rule. Each test first assigns the page field, through openMyWork or
 * ProjectReportsTest.openProject, because row, started, pickLabel and tapGroup all read it. A
 * tab's list is found through the ViewPager's page fragment and read from its TaskAdapter data.
 * row then lays the screen out so that the matching child view exists to be clicked. Started
 * screens are found by draining Robolectric's started-activity queues, and server effects such as
 * deletions are checked directly in the stub store.
 */
package com.ixrefen.app.activity;

import static com.ixrefen.Ui.waitUntil;
import static com.ixrefen.stubserver.Store.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixrefen.R;
import com.ixrefen.TestServer;
import com.ixrefen.Ui;






import com.ixrefen.app.activity.webviewactivity.CommonWebViewLandscapeActivity;
import com.ixrefen.app.adapter.TaskAdapter;
import com.ixrefen.app.fragment.MyWorkFragment;
import com.ixrefen.model.TaskInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** 我的工作 on the project page: the works by tab, filter and search; tap, long-press and row buttons. */
@RunWith(RobolectricTestRunner.class)
public class WorkListTest {
    @Rule
    public TestServer server = new TestServer();

    /**
     * Set by openMyWork or directly by a test; the helpers below read it, so calling them before
     * it is assigned fails with a NullPointerException.
     */
    private MyProjectInfoActivity page;

    /** Logs in, opens 城东安置房项目 and its 我的工作. */
    private MyWorkFragment openMyWork() {
        Ui.loginAsSeedUser();
        // Project 201 is also the projectId given to the drafts that
        // tappingAWorkOpensTheScreenOfItsKind stores.
        Intent intent = new Intent().putExtra("projectId", "201").putExtra("projectName", "城东安置房项目");
        page = Robolectric.buildActivity(MyProjectInfoActivity.class, intent).setup().get();
        page.findViewById(R.id.project_my_work_tv).performClick();
        // Idling the main looper runs whatever the click posted, such as a pending fragment
        // transaction, before the content frame is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (MyWorkFragment) page.getSupportFragmentManager().findFragmentById(R.id.project_content_frame);
    }

    private RecyclerView list(MyWorkFragment work, int tab) {
        // The tag is the one FragmentPagerAdapter gives the page fragment at a position:
        // "android:switcher:" + pager id + ":" + position. The tests use 0 for every work and 2
        // for the tab that starts with 路灯基础施工 alone. requireView throws IllegalStateException if
        // that page fragment has no view yet.
        return work.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.my_work_view_pager + ":" + tab)
                .requireView().findViewById(R.id.recycler_view);
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Reads the adapter's data rather than the child views, so the titles include rows that
        // are not laid out; the cast fails if the list holds another adapter.
        for (TaskInfo info : ((TaskAdapter) list.getAdapter()).getData()) {
            titles.add(info.getTitle());
        }
        return titles;
    }

    /** Waits for the list to hold the title, lays the screen out and gives that row. */
    private View row(RecyclerView list, String title) {
        // getChildAt counts only laid-out children, starting at the first visible one. The data
        // index therefore picks the right row only while the list is unscrolled and the row is on
        // screen; the layout call makes sure the children exist.
        waitUntil(() -> titles(list).contains(title));
        MyCompanyTest.layout(page);
        return list.getChildAt(titles(list).indexOf(title));
    }

    private View inLatestDialog(int id) {
        // Polls until the most recently created dialog is showing and then searches only that
        // dialog, so any older dialog that is still open is ignored.
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private Intent started(Class<? extends Activity> type) {
        // Drains the for-result queue first and then the plain queue, dropping every intent for
        // another screen along the way. Matched and skipped intents are gone, so two calls never
        // return the same launch. Throws an AssertionError when neither queue holds the type.
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(page).getNextStartedActivityForResult()) != null) {
            if (type.getName().equals(next.intent.getComponent().getClassName())) {
                return next.intent;
            }
        }
        Intent plain;
        while ((plain = shadowOf(page).getNextStartedActivity()) != null) {
            if (type.getName().equals(plain.getComponent().getClassName())) {
                return plain;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    @Test
    public void worksShowByTabStatusAndTitle() {
        MyWorkFragment work = openMyWork();
        RecyclerView all = list(work, 0);
        // Tab 0 lists the project's unfinished works, so 钢筋绑扎验收 is absent until the finish box is
        // checked.
        row(all, "路灯基础施工");
        assertTrue(titles(all).containsAll(List.of("周例会纪要", "脚手架整改通知", "水泥采购审批")));
        assertTrue(!titles(all).contains("钢筋绑扎验收"));   // finished
        RecyclerView tasks = list(work, 2);
        waitUntil(() -> titles(tasks).equals(List.of("路灯基础施工")));

        // The finish check box adds finished works: tab 2 then holds 钢筋绑扎验收 ahead of 路灯基础施工.
        page.findViewById(R.id.my_work_finish_cb).performClick();
        waitUntil(() -> titles(tasks).equals(List.of("钢筋绑扎验收", "路灯基础施工")));
        ((androidx.viewpager.widget.ViewPager) page.findViewById(R.id.my_work_view_pager)).setCurrentItem(2);
        // The search runs on tab 2, which is made current just before; 钢筋 matches only 钢筋绑扎验收
        // among that tab's works.
        Ui.type(page, R.id.my_work_search_et, "钢筋");
        page.findViewById(R.id.my_work_search_tv).performClick();
        waitUntil(() -> titles(tasks).equals(List.of("钢筋绑扎验收")));

        // a title no work has: the list empties
        Ui.type(page, R.id.my_work_search_et, "隧道");
        page.findViewById(R.id.my_work_search_tv).performClick();
        waitUntil(() -> titles(tasks).isEmpty());
    }

    /** Opens the project page's module drawer (when closed), opens the group and picks the label. */
    private void pickLabel(String group, String label) {
        // Clicking the icon toggles the drawer, so it is clicked only when the drawer is not
        // already showing.
        if (page.findViewById(R.id.project_right_layout).getVisibility() != View.VISIBLE) {
            page.findViewById(R.id.project_model_iv).performClick();
        }
        ProjectReportsTest.layout(page);
        ProjectReportsTest.expand(page, group);
        ProjectReportsTest.tapChild(page, label);
    }

    private void tapGroup(String group) {
        // Unlike pickLabel, this clicks the drawer icon without checking visibility. It then taps
        // the group row's background rather than expanding the group, which picks the whole group
        // as the filter.
        page.findViewById(R.id.project_model_iv).performClick();
        ProjectReportsTest.layout(page);
        ProjectReportsTest.groupRow(page, group).findViewById(R.id.bg_cl).performClick();
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void aLabelPickedInTheModuleDrawerFiltersTheWorksUntilItIsCleared() {
        // openProject assigns page itself. The label is picked before 我的工作 is opened, so the work
        // fragment starts with the filter already applied.
        page = ProjectReportsTest.openProject();
        pickLabel("土建", "混凝土");
        page.findViewById(R.id.project_my_work_tv).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView all = list((MyWorkFragment) page.getSupportFragmentManager().findFragmentById(R.id.project_content_frame), 0);
        // a label (type "0"): 路灯基础施工 is labelled 给排水 and 混凝土
        waitUntil(() -> new HashSet<>(titles(all)).equals(Set.of("路灯基础施工", "商砼采购审批")));

        // another type: the label stands for a work template (801)
        pickLabel("审批模板", "材料采购审批");
        // With the template label, only works made from template 801 remain, whatever building
        // labels they carry.
        waitUntil(() -> new HashSet<>(titles(all)).equals(Set.of("钢筋采购审批", "水泥采购审批", "商砼采购审批")));

        // a group stands for its labels: 土建's 钢筋 and 混凝土, 审批模板's template 801
        tapGroup("土建");
        waitUntil(() -> new HashSet<>(titles(all)).equals(Set.of("路灯基础施工", "商砼采购审批")));
        tapGroup("审批模板");
        waitUntil(() -> new HashSet<>(titles(all)).equals(Set.of("钢筋采购审批", "水泥采购审批", "商砼采购审批")));
        // picked again: no label, every work again
        tapGroup("审批模板");
        // The label view being gone is how the page shows that no label is picked.
        assertEquals(View.GONE, page.findViewById(R.id.project_model_label_tv).getVisibility());
        waitUntil(() -> titles(all).containsAll(List.of("周例会纪要", "路灯基础施工", "钢筋采购审批")));
    }

    @Test
    public void tappingAWorkOpensTheScreenOfItsKind() {
        // Two drafts are stored before the page opens so that the draft list loads them; their
        // infoType values, 5 and 8, send them to different editors.
        for (String[] draft : new String[][]{{"d1", "5", "临时用电方案"}, {"d2", "8", "楼梯扶手松动"}}) {
            JsonObject d = new JsonObject();
            d.addProperty("id", draft[0]);
            d.addProperty("projectId", "201");
            d.addProperty("infoType", draft[1]);
            d.addProperty("title", draft[2]);
            d.addProperty("operatorId", "101");
            d.addProperty("createDate", "2024-06-09 09:00:00");
            server.server().store().add("drafts", d);
        }
        MyWorkFragment work = openMyWork();
        RecyclerView all = list(work, 0);
        row(all, "路灯基础施工").performClick();
        // Works 731 and 715 open TaskDetailsActivity and notice 762 opens
        // DeficiencyDetailsActivity, each with the work's id as the "id" extra.
        assertEquals("731", started(TaskDetailsActivity.class).getStringExtra("id"));
        row(all, "水泥采购审批").performClick();
        assertEquals("715", started(TaskDetailsActivity.class).getStringExtra("id"));
        row(all, "脚手架整改通知").performClick();
        assertEquals("762", started(DeficiencyDetailsActivity.class).getStringExtra("id"));

        // The draft box switches list 0 to drafts. The type-5 draft opens EditDraftTaskActivity
        // marked draftTaskList, and the type-8 draft opens CreateDeficiencyActivity with its own
        // id.
        page.findViewById(R.id.my_work_draft_cb).performClick();
        row(all, "临时用电方案").performClick();
        assertEquals("draftTaskList", started(EditDraftTaskActivity.class).getStringExtra("fromType"));
        row(all, "楼梯扶手松动").performClick();
        assertEquals("d2", started(CreateDeficiencyActivity.class).getStringExtra("id"));
    }

    @Test
    public void longPressCopiesIntoADraftAndDeletes() {
        MyWorkFragment work = openMyWork();
        RecyclerView all = list(work, 0);
        row(all, "水泥采购审批").performLongClick();
        // The dialog's copy item opens EditDraftTaskActivity with fromType copyList and the source
        // work's id, 715.
        inLatestDialog(R.id.copy_task).performClick();
        Intent copy = started(EditDraftTaskActivity.class);
        assertEquals("copyList", copy.getStringExtra("fromType"));
        assertEquals("715", copy.getStringExtra("id"));

        row(all, "水泥采购审批").performLongClick();
        inLatestDialog(R.id.del_task).performClick();
        // The confirm button's text carries the spaces shown. Requiring a non-empty list keeps the
        // wait from passing while the list is cleared for a reload. The delete must also remove
        // every workRelated row whose infoId is 715.
        Ui.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确        认").performClick();
        waitUntil(() -> !titles(all).contains("水泥采购审批") && !titles(all).isEmpty());
        assertNull(server.server().store().find("works", "715"));
        assertTrue(server.server().store().where("workRelated", r -> "715".equals(str(r, "infoId"))).isEmpty());
    }

    @Test
    public void aPayrollWorkOpensItsSalaryBillFromItsTemplateTagAndFromItsCopy() throws Exception {
        MyWorkFragment work = openMyWork();
        RecyclerView all = list(work, 0);
        // The template tag of a payroll work opens a landscape web view whose URL names payroll
        // 1401; fetching that URL lists bill rows 1411 and 1412. The wait comes first because
        // started throws at once on empty queues.
        row(all, "11月工资发放审批").findViewById(R.id.task_template_tv).performClick();
        waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        String url = started(CommonWebViewLandscapeActivity.class).getStringExtra("URL");
        assertEquals("1401", ProjectReportsTest.param(url, "payrollId"));
        assertEquals(List.of("1411", "1412"), ProjectReportsTest.rows(ProjectReportsTest.fetch(url)));

        // The copy's draft editor shows the payroll icon, which opens the same bill.
        row(all, "11月工资发放审批").performLongClick();
        inLatestDialog(R.id.copy_task).performClick();
        // Robolectric records started activities without launching them, so the editor is built
        // from the captured intent. Its payroll icon, topRight4, is clicked only once visible, and
        // it must start the same URL.
        EditDraftTaskActivity editor = Robolectric.buildActivity(EditDraftTaskActivity.class, started(EditDraftTaskActivity.class)).setup().get();
        Ui.waitFor(() -> editor.findViewById(R.id.topRight4).getVisibility() == View.VISIBLE);
        editor.findViewById(R.id.topRight4).performClick();
        assertEquals(url, shadowOf(editor).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void aDeleteTheServerRefusesLeavesTheWork() {
        MyWorkFragment work = openMyWork();
        RecyclerView all = list(work, 0);
        row(all, "水泥采购审批").performLongClick();
        inLatestDialog(R.id.del_task).performClick();
        // The owner changes after the confirm dialog is shown but before it is confirmed. The
        // server then refuses with the toast text, and the work stays both in the store and in the
        // list.
        server.server().store().find("works", "715").addProperty("operatorId", "102");   // handed over meanwhile
        Ui.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确        认").performClick();
        waitUntil(() -> "只能删除自己创建的工作".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNotNull(server.server().store().find("works", "715"));
        assertTrue(titles(all).contains("水泥采购审批"));
    }

    @Test
    public void approvalRecordListsApproversByBatchAndRetrialOpensTheOpinionScreen() {
        MyWorkFragment work = openMyWork();
        RecyclerView all = list(work, 0);
        // The record button opens a dialog whose adapter holds RelatedInfo items. Each item is
        // read as "batch:name", and the test expects two approvers in batch 1 ahead of one in
        // batch 2.
        row(all, "水泥采购审批").findViewById(R.id.task_record_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView approvers = dialog.findViewById(R.id.recycler_view);
        waitUntil(() -> approvers.getAdapter() != null && approvers.getAdapter().getItemCount() > 0);
        List<String> batches = new ArrayList<>();
        for (Object info : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) approvers.getAdapter()).getData()) {
            com.ixrefen.model.RelatedInfo r = (com.ixrefen.model.RelatedInfo) info;
            batches.add(r.getWorkTemplateBatchNumber() + ":" + r.getUserName());
        }
        assertEquals(List.of("1:张工", "1:李工", "2:孙班长"), batches);

        dialog.dismiss();
        row(all, "水泥采购审批").findViewById(R.id.task_retrial_btn).performClick();
        Intent[] opinion = new Intent[1];
        // Each poll takes one entry off the for-result queue and keeps it only if it starts
        // ApprovalOpinionActivity. The one-element array lets the lambda store the intent, and the
        // opinion screen must receive the work's title.
        waitUntil(() -> {
            ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
            if (next != null && ApprovalOpinionActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                opinion[0] = next.intent;
            }
            return opinion[0] != null;
        });
        assertEquals("水泥采购审批", opinion[0].getStringExtra("title"));
    }
}
