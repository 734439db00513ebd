/*
 * Robolectric tests for the work detail screen, opened with the same extras the work lists pass.
 * open() builds that bundle and returns once the approvers list has rows, meaning the detail has
 * loaded. Helpers find views by their text, climb from a view to its row in a given list type, lay
 * out the form RecyclerView to reach a column's row, and read work rows from the stub store. Tests
 * edit and save as the creator, approve through the opinion screen, check the read-only form, and
 * check that over-long text or a refused save leaves the stored work as it was. Robolectric starts
 * no activity itself, so pickers and the opinion screen are built from captured intents and their
 * results are handed back with receiveResult.
 */
package com.ixrefen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixrefen.R;
import com.ixrefen.TestServer;
import com.ixrefen.Ui;
import com.ixrefen.model.MapRoles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The work detail (basic info and change records), started the way the work lists start it. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailsActivityTest {
    /**
     * A new stub server per test, so edits made by one test do not carry into another.
     */
    @Rule
    public TestServer server = new TestServer();

    /** A list row's extras (TaskFragment / RecentWorkListFragment): flag is the row's statusFlag. */
    static TaskDetailsActivity open(Activity list, String id, String title, String flag, String currType) {
        // setup runs the lifecycle to resumed; the approver wait below means the detail's data has
        // arrived by the time open returns.
        TaskDetailsActivity detail = Robolectric.buildActivity(TaskDetailsActivity.class, intent(list, id, title, flag, currType)).setup().get();
        Ui.waitFor(() -> ((ListView) detail.findViewById(R.id.approval_person_lv)).getAdapter().getCount() > 0);
        return detail;
    }

    static Intent intent(Activity list, String id, String title, String flag, String currType) {
        Bundle bundle = new Bundle();
        // Apart from id, title, flag and currType, every row opens as if in project 201 at batch
        // 1; tid is derived from the id, e.g. "721" gives "team721".
        bundle.putInt("type", 3);
        bundle.putString("viewType", "");
        bundle.putString("currentBatchNumber", "1");
        bundle.putString("tid", "team" + id);
        bundle.putString("infoType", "3");
        bundle.putString("projectId", "201");
        bundle.putString("projectName", "城东安置房项目");
        bundle.putString("id", id);
        bundle.putString("title", title);
        bundle.putString("flag", flag);
        bundle.putString("currType", currType);
        bundle.putSerializable("map", new MapRoles());
        return new Intent(list, TaskDetailsActivity.class).putExtras(bundle);
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static View shown(Activity activity, String text) {
        // Waits for the text to appear, then looks it up again, since the lambda cannot return the
        // view.
        Ui.waitFor(() -> Ui.findText(root(activity), text) != null);
        return Ui.findText(root(activity), text);
    }

    /** The row of a list that holds this view. */
    static View rowOf(View view, Class<?> listType) {
        // The view must lie inside a list of listType, as the loop has no other stop.
        View row = view;
        while (!listType.isInstance(row.getParent())) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The form row of the given column, laid out. */
    static View column(Activity detail, String label) {
        RecyclerView form = detail.findViewById(R.id.approval_template_rv);
        // Exact width 1080 with unspecified height gives every column a row, not just one screen's
        // worth, so findText can reach any label.
        form.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        form.layout(0, 0, 1080, form.getMeasuredHeight());
        return rowOf(Ui.findText(form, label), RecyclerView.class);
    }

    static JsonObject work(TestServer server, String id) {
        // This is the store's live row, so the app's saves and direct edits to it show up here.
        return server.server().store().find("works", id);
    }

    static String str(JsonObject o, String key) {
        // Returns null both for a missing key and for a JSON null value.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    @Test
    public void aWorkShowsItsColumnsApproversCcTagsAndFilesAsTheServerHoldsThem() {
        TaskDetailsActivity detail = open(Ui.loginAsSeedUser(), "721", "商砼采购审批", "3", "1");

        assertEquals("商砼采购审批", detail.tv_actionbar_title.getText().toString());
        // Work 721 opened with flag "3" is editable, so the content sits in the EditText.
        assertEquals("C30 商砼 120 方", ((TextView) column(detail, "材料").findViewById(R.id.column_content_et)).getText().toString());
        View li = rowOf(shown(detail, "李工"), ListView.class);
        // Each approver row shows that approver's own outcome: 李工 passed, while 孙班长 rejected.
        assertEquals("通过", ((TextView) li.findViewById(R.id.tv_receive)).getText().toString());
        View sun = rowOf(shown(detail, "孙班长"), ListView.class);
        assertEquals("宏达劳务有限公司", ((TextView) sun.findViewById(R.id.tv_company)).getText().toString());
        assertEquals("驳回", ((TextView) sun.findViewById(R.id.tv_receive)).getText().toString());
        ListView cc = detail.findViewById(R.id.cc_list_view);
        assertNotNull(Ui.findText(cc, "王师傅"));
        assertNotNull(Ui.findText(detail.findViewById(R.id.type_tag_lv), "混凝土"));
        assertNotNull(Ui.findText(detail.findViewById(R.id.location_tag_lv), "1单元"));
        assertNotNull(shown(detail, "配比单.pdf"));
        assertNotNull(Ui.findText(detail.findViewById(R.id.approval_opinion_rv), "单价偏高"));
    }

    @Test
    public void worksWithoutColumnsWithOrWithoutATemplateOpenTheirDetail() {
        MainActivity main = Ui.loginAsSeedUser();
        // 716 and 714 are the column-less works, one with a template and one without; both must
        // still list their approvers.
        assertNotNull(Ui.findText(open(main, "716", "塔吊租赁结算", "1", "2").findViewById(R.id.approval_person_lv), "张工"));
        assertNotNull(Ui.findText(open(main, "714", "现场签证单", "3", "1").findViewById(R.id.approval_person_lv), "李工"));
    }

    /** Types into a form column and lets the form's pause pass, so the column takes the text. */
    static void typeInColumn(Activity detail, String label, String text) {
        ((EditText) column(detail, label).findViewById(R.id.column_content_et)).setText(text);
        // Three rounds of 600 ms idle give 1800 ms of main-looper time, each followed by a waitFor
        // that returns at once.
        for (int i = 0; i < 3; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            Ui.waitFor(() -> true);
        }
    }

    /** Adds a type tag through the type tag picker the detail opens. */
    static void addTypeTag(TaskDetailsActivity detail, String group) {
        detail.findViewById(R.id.add_lxbq_iv).performClick();
        // The tag button must start the type tag picker for result; its intent is captured to
        // build that picker.
        ShadowActivity.IntentForResult toTags = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(SelectTypeTagActivity.class.getName(), toTags.intent.getComponent().getClassName());
        SelectTypeTagActivity tags = Robolectric.buildActivity(SelectTypeTagActivity.class, toTags.intent).setup().get();
        // The checkbox sits in the group's row of the picker's ExpandableListView.
        rowOf(shown(tags, group), ExpandableListView.class).findViewById(R.id.tag_cb).performClick();
        tags.findViewById(R.id.confirm_btn).performClick();
        // Hands the picker's result intent back to the detail, as the system would on return.
        shadowOf(detail).receiveResult(toTags.intent, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        settle();
    }

    /** Lets the screen lay out what changed. */
    static void settle() {
        // 100 ms of main-looper time lets posted layout and list updates run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    @Test
    public void theCreatorEditsAColumnAndATagAndSavesTheServerTheDetailAndTheRecordsShowTheChange() {
        MainActivity main = Ui.loginAsSeedUser();
        TaskDetailsActivity detail = open(main, "721", "商砼采购审批", "3", "1");
        typeInColumn(detail, "材料", "C35 商砼 150 方");
        addTypeTag(detail, "安全文明");
        assertNotNull(Ui.findText(detail.findViewById(R.id.type_tag_lv), "安全文明"));
        detail.findViewById(R.id.confirm_btn).performClick();
        Ui.waitFor(detail::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        JsonObject saved = work(server, "721");
        // The first column is 材料, and its content is now the typed text.
        assertEquals("C35 商砼 150 方", str(saved.getAsJsonArray("relatedColumnList").get(0).getAsJsonObject(), "content"));
        // Compared as sets because the order of the ";"-separated ids is not fixed: l12 and l3 are
        // expected.
        assertEquals(new java.util.TreeSet<>(List.of("l12", "l3")), new java.util.TreeSet<>(List.of(str(saved, "labelIds").split(";"))));
        // After the save the stored statusFlag is expected to be "1".
        assertEquals("1", str(saved, "statusFlag"));
        // Two workRelated rows now sit in batch 2 for 721, so the save produced a second round.
        assertEquals(2, server.server().store().where("workRelated", r -> "721".equals(str(r, "infoId")) && "2".equals(str(r, "batchNumber"))).size());

        // Reopened with flag "1", the column shows read-only in column_content_tv with the saved
        // text.
        TaskDetailsActivity again = open(main, "721", "商砼采购审批", "1", "1");
        assertEquals("C35 商砼 150 方", ((TextView) column(again, "材料").findViewById(R.id.column_content_tv)).getText().toString());
        assertNotNull(Ui.findText(again.findViewById(R.id.type_tag_lv), "安全文明"));
        again.findViewById(R.id.task_node_record_btn).performClick();
        ExpandableListView records = again.findViewById(R.id.expandableListView1);
        // More than one child in the first group means the change records have loaded.
        Ui.waitFor(() -> records.getExpandableListAdapter().getChildrenCount(0) > 1);
        records.expandGroup(0);
        // The expanded list is laid out so its child rows exist before their texts are searched.
        records.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        records.layout(0, 0, 1080, 1920);
        assertNotNull(Ui.findText(records, "修改了材料：C30 商砼 120 方 → C35 商砼 150 方"));
        assertNotNull(Ui.findText(records, "修改了类型标签：混凝土 → 安全文明、混凝土"));
    }

    @Test
    public void anApproverApprovesFromTheDetailWhichShowsTheNewStatusAndTheRoundsWholeFlow() {
        MainActivity main = Ui.loginAsSeedUser();
        TaskDetailsActivity detail = open(main, "711", "钢筋采购审批", "1", "2");
        View mine = rowOf(shown(detail, "张工"), ListView.class);
        // The approve button on 张工's row opens the opinion screen for result.
        mine.findViewById(R.id.iv_approval).performClick();
        ShadowActivity.IntentForResult toOpinion = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ApprovalOpinionActivity.class.getName(), toOpinion.intent.getComponent().getClassName());
        ApprovalOpinionActivity opinion = Robolectric.buildActivity(ApprovalOpinionActivity.class, toOpinion.intent).setup().get();
        Ui.type(opinion, R.id.add_content_et, "钢筋规格无误");
        opinion.findViewById(R.id.agree_btn).performClick();
        // Confirms the dialog the agree button raises before the opinion is sent.
        ApprovalOpinionActivityTest.confirm();
        Ui.waitFor(opinion::isFinishing);
        // Passes the opinion screen's result back so the detail reloads and shows the new status.
        shadowOf(detail).receiveResult(toOpinion.intent, shadowOf(opinion).getResultCode(), shadowOf(opinion).getResultIntent());

        Ui.waitFor(() -> "通过".contentEquals(((TextView) rowOf(Ui.findText(detail.findViewById(R.id.approval_person_lv), "张工"), ListView.class)
                .findViewById(R.id.tv_receive)).getText()));
        // The approver's workRelated row 7111 now holds parStatus "4".
        assertEquals("4", str(server.server().store().find("workRelated", "7111"), "parStatus"));
        settle();
        // settle lets the screen lay out after the reload, so the flow button can be found and
        // clicked.
        shown(detail, "全部审批流程").performClick();
        View flow = ApprovalOpinionActivityTest.rowsOf(ApprovalOpinionActivityTest.latestDialog());
        for (String name : new String[]{"张工", "李工", "孙班长"}) {
            assertNotNull(name, Ui.findText(flow, name));
        }
        assertNotNull(Ui.findText(flow, "同意"));
    }

    @Test
    public void aUserWhoMayNotEditSeesTheFormReadOnly() {
        MainActivity main = Ui.loginAsSeedUser();
        TaskDetailsActivity detail = open(main, "711", "钢筋采购审批", "1", "2");
        View material = column(detail, "材料");
        // For this user the editor is hidden and the stored content shows as plain text.
        assertEquals(View.GONE, material.findViewById(R.id.column_content_et).getVisibility());
        assertEquals("HRB400 钢筋 20 吨", ((TextView) material.findViewById(R.id.column_content_tv)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.other_ll).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.type_tag_layout).getVisibility());
        // 张工 is still an approver of this round, so the approve button stays visible.
        assertEquals(View.VISIBLE, rowOf(shown(detail, "张工"), ListView.class).findViewById(R.id.iv_approval).getVisibility());

        // A work whose approval has ended (the list's statusFlag "2") offers no opinion.
        TaskDetailsActivity ended = open(main, "711", "钢筋采购审批", "2", "2");
        // Same work, but flag "2" from the list hides the approve button.
        assertEquals(View.GONE, rowOf(shown(ended, "张工"), ListView.class).findViewById(R.id.iv_approval).getVisibility());
    }

    @Test
    public void aColumnOverFiveHundredCharactersOrARefusedSaveLeavesTheWorkAsItWas() {
        MainActivity main = Ui.loginAsSeedUser();
        TaskDetailsActivity detail = open(main, "721", "商砼采购审批", "3", "1");
        // new char[501] holds 501 '\0' chars, and replace turns them into 501 华, one over the 500
        // limit.
        typeInColumn(detail, "供应商", new String(new char[501]).replace('\0', '华'));
        detail.findViewById(R.id.confirm_btn).performClick();
        Ui.waitFor(() -> "栏目内容不能超过500个字！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());
        // The supplier column, index 1, keeps its seeded value because nothing was sent.
        assertEquals("华建材料公司", str(work(server, "721").getAsJsonArray("relatedColumnList").get(1).getAsJsonObject(), "content"));

        // Sent back to approval meanwhile (another device): the server refuses the save and the form stays.
        TaskDetailsActivity again = open(main, "721", "商砼采购审批", "3", "1");
        typeInColumn(again, "供应商", "宏达建材");
        // The store row is changed after the detail has loaded, so only the save meets the new
        // state.
        work(server, "721").addProperty("overrule", "0");
        again.findViewById(R.id.confirm_btn).performClick();
        Ui.waitFor(() -> "该工作当前不能修改".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals("华建材料公司", str(work(server, "721").getAsJsonArray("relatedColumnList").get(1).getAsJsonObject(), "content"));
        // No batch 2 rows exist, so the refused save started no new round.
        assertEquals(0, server.server().store().where("workRelated", r -> "721".equals(str(r, "infoId")) && "2".equals(str(r, "batchNumber"))).size());
    }
}
