/*
 * Robolectric tests for a contract company's screen, its history records, and importing a plan
 * file, run against the TestServer rule's stub store. Navigation goes through SharedFoldersTest's
 * static helpers. Each screen a click starts is built by hand from Ui.nextStarted or the
 * for-result queue, because Robolectric records started activities without launching them. Results
 * come back the same way: receiveResult or returnResult hands a built activity's result intent to
 * the screen that asked for it. Checks read both the views and the store, including the uploaded
 * bytes of an attached file.
 */
package com.ixrefen.app.fragment;

import static com.ixrefen.app.fragment.SharedFoldersTest.layout;
import static com.ixrefen.app.fragment.SharedFoldersTest.openProject;
import static com.ixrefen.app.fragment.SharedFoldersTest.returnResult;
import static com.ixrefen.app.fragment.SharedFoldersTest.row;
import static com.ixrefen.app.fragment.SharedFoldersTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixrefen.R;
import com.ixrefen.TestServer;
import com.ixrefen.Ui;
import com.ixrefen.app.activity.ContractsPlansAndHostsTest;
import com.ixrefen.app.activity.CreateProjectPlanActivity;
import com.ixrefen.app.activity.DocumentActivity;
import com.ixrefen.app.activity.MyProjectInfoActivity;
import com.ixrefen.app.activity.contract.ContractBasicInfoActivity;
import com.ixrefen.app.activity.contract.ContractCompanyListActivity;
import com.ixrefen.app.activity.contract.CreateContractCompanyActivity;
import com.ixrefen.app.activity.contract.CreateHistoryRecordActivity;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.stubserver.Store;
import com.zenbetro.filepicker.SelectFileByBrowserActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContractCompanyTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void aContractCompanyShowsItsInfoAndHistoryAndARecordWithAFileIsCreatedThenReadOnly() throws Exception {
        // A real file under external storage lets the file browser list Documents/ and 验收单.txt.
        // Its text is later compared with the uploaded object.
        File notes = new File(android.os.Environment.getExternalStorageDirectory(), "Documents/验收单.txt");
        notes.getParentFile().mkdirs();
        Files.write(notes.toPath(), "二层验收合格".getBytes(StandardCharsets.UTF_8));
        CreateContractCompanyActivity company = openCompany();
        View root = company.getWindow().getDecorView();
        // Waits for the company's details to load before reading any other view; the licence
        // attachment and the qualification text must then be shown.
        Ui.waitFor(() -> Ui.findText(root, "城东区建设路18号") != null);
        assertNotNull(Ui.findText(root, "劳务分包不分等级"));
        assertNotNull(Ui.findText(root, "营业执照.png"));
        RecyclerView edits = company.findViewById(R.id.company_basicinfo_rc);
        // Lays out the edit-history list so that its rows exist for the text search.
        layout(edits);
        assertNotNull(Ui.findText(edits, "编辑："));
        assertNotNull(Ui.findText(edits, "2024-06-10 15:30"));

        // Switching to the history tab loads the two stored records.
        company.findViewById(R.id.create_contract_perform_btn).performClick();
        RecyclerView history = company.findViewById(R.id.history_rc);
        Ui.waitFor(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 2);
        layout(history);
        assertNotNull(Ui.findText(history, "班组进场安全交底已完成"));
        assertNotNull(Ui.findText(history, "发布合同《主体结构劳务分包合同》"));
        // The release's text opens its contract.
        Ui.findText(history, "发布合同《主体结构劳务分包合同》").performClick();
        Intent contract = Ui.nextStarted();
        assertEquals(ContractBasicInfoActivity.class.getName(), contract.getComponent().getClassName());
        assertEquals("ct1", contract.getStringExtra("contractId"));

        company.findViewById(R.id.history_record_tv).performClick();
        Intent createIntent = Ui.nextStarted();
        CreateHistoryRecordActivity create = Robolectric.buildActivity(CreateHistoryRecordActivity.class, createIntent).setup().get();
        assertEquals("创建记录", ((TextView) create.findViewById(R.id.base_title_tv)).getText().toString());
        Ui.type(create, R.id.add_feedback_content_et, "二层模板验收");
        ((View) Ui.findText(create.findViewById(R.id.file_type_gv), "添加").getParent().getParent()).performClick();
        // Idling runs the pending fragment transaction, so the bottom menu fragment can then be
        // found under the tag "dialog".
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        RecyclerView menu = ((BottomDialogFragment) create.getSupportFragmentManager().findFragmentByTag("dialog"))
                .getDialog().findViewById(R.id.bottom_dialog_rv);
        layout(menu);
        ((View) Ui.findText(menu, "本地文件").getParent()).performClick();
        // The file browser was started for a result. It is built from that request, Documents/ is
        // opened, and then the file is picked and sent.
        ShadowActivity.IntentForResult toFiles = shadowOf(create).getNextStartedActivityForResult();
        SelectFileByBrowserActivity files = Robolectric.buildActivity(SelectFileByBrowserActivity.class, toFiles.intent).setup().get();
        ListView list = files.findViewById(R.id.picker_list);
        list.performItemClick(null, indexOf(list, "Documents/"), 0);
        list.performItemClick(null, indexOf(list, "验收单.txt"), 0);
        files.findViewById(R.id.picker_send_tv).performClick();
        // The browser's result intent is handed back with the original request; the create screen
        // then shows the file under its name without the extension.
        shadowOf(create).receiveResult(toFiles.intent, Activity.RESULT_OK, shadowOf(files).getResultIntent());
        assertNotNull(Ui.findText(create.findViewById(R.id.file_type_gv), "验收单"));

        // Submitting asks for confirmation; after 确认提交, the screen finishes once the record has
        // been stored.
        create.findViewById(R.id.btn_create_task_confirm_publish).performClick();
        Ui.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认提交").performClick();
        Ui.waitFor(create::isFinishing);
        List<JsonObject> records = server.server().store().where("contractRecords", r -> "二层模板验收".equals(Store.str(r, "content")));
        assertEquals(1, records.size());
        JsonObject file = records.get(0).getAsJsonArray("files").get(0).getAsJsonObject();
        assertEquals("验收单", Store.str(file, "displayName"));
        // The object name is the part of filePath after the last '/'. The server's stored bytes
        // for it must equal the text written to the file, which shows the file was uploaded.
        String objectName = Store.str(file, "filePath").substring(Store.str(file, "filePath").lastIndexOf('/') + 1);
        assertEquals("二层验收合格", new String(server.server().file(objectName), StandardCharsets.UTF_8));

        // Back on the history, the new record is listed first; its eye icon opens it read-only.
        returnResult(company, createIntent, create);
        Ui.waitFor(() -> history.getAdapter().getItemCount() == 3);
        layout(history);
        View newest = (View) Ui.findText(history, "二层模板验收").getParent();
        ((View) newest.findViewById(R.id.item_history_iv)).performClick();
        CreateHistoryRecordActivity detail = Robolectric.buildActivity(CreateHistoryRecordActivity.class, Ui.nextStarted()).setup().get();
        assertEquals("记录详情", ((TextView) detail.findViewById(R.id.base_title_tv)).getText().toString());
        Ui.waitFor(() -> Ui.findText(detail.findViewById(R.id.file_type_gv), "验收单") != null);
        assertEquals("二层模板验收", ((EditText) detail.findViewById(R.id.add_feedback_content_et)).getText().toString());
        assertEquals("张工", ((TextView) detail.findViewById(R.id.create_name)).getText().toString());
        // Detail mode is read-only: there is no 添加 cell, the lower action layout is gone, and the
        // text field has no key listener, so it cannot be edited.
        assertNull(Ui.findText(detail.findViewById(R.id.file_type_gv), "添加"));
        assertEquals(View.GONE, detail.findViewById(R.id.record_under_layout).getVisibility());
        assertNull(((EditText) detail.findViewById(R.id.add_feedback_content_et)).getKeyListener());
    }

    @Test
    public void aRecordWithNeitherTextNorFileIsRefused() {
        CreateContractCompanyActivity company = openCompany();
        company.findViewById(R.id.create_contract_perform_btn).performClick();
        company.findViewById(R.id.history_record_tv).performClick();
        CreateHistoryRecordActivity create = Robolectric.buildActivity(CreateHistoryRecordActivity.class, Ui.nextStarted()).setup().get();
        // Submitting with empty text and no file only shows the toast: the screen stays open and
        // the store still holds just its two records.
        create.findViewById(R.id.btn_create_task_confirm_publish).performClick();
        Ui.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认提交").performClick();
        Ui.waitFor(() -> "请输入记录内容或添加附件".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(create.isFinishing());
        assertEquals(2, server.server().store().where("contractRecords", r -> true).size());
    }

    @Test
    public void aPlanIsImportedFromAProjectFilePickedFromTheDocumentsAndOtherFilesAreRefused() {
        MyProjectInfoActivity page = openProject();
        // The drawer's plan category 总进度计划 → 从Project文件导入.
        page.findViewById(R.id.project_model_iv).performClick();
        // importInto picks the plan category's import entry and returns the
        // CreateProjectPlanActivity request, which is then built by hand.
        ShadowActivity.IntentForResult importIntent = ContractsPlansAndHostsTest.importInto(page, "总进度计划", 0);
        CreateProjectPlanActivity plan = Robolectric.buildActivity(CreateProjectPlanActivity.class, importIntent.intent).setup().get();
        // Confirming before any file is picked only shows the toast.
        plan.findViewById(R.id.confirm_btn).performClick();
        assertEquals("请选择Project文件!", ShadowToast.getTextOfLatestToast());

        pick(plan, "现场照片.zip", "site-photos.zip");
        plan.findViewById(R.id.confirm_btn).performClick();
        // The toast text is the same as before, so the wait also requires the plans collection to
        // stay empty; that is what shows the zip file was refused.
        Ui.waitFor(() -> "请选择Project文件!".equals(ShadowToast.getTextOfLatestToast()) && server.server().store().where("plans", p -> true).isEmpty());

        // An .mpp file fills in the name and shows the plan type choice. The percent choice is
        // stored as attribute "2", together with template m1 and the file's oss path.
        pick(plan, "主体进度.mpp", "schedule.mpp");
        assertEquals("主体进度.mpp", ((TextView) plan.findViewById(R.id.name_et)).getText().toString());
        assertEquals(View.VISIBLE, plan.findViewById(R.id.select_plan_type_rg).getVisibility());
        plan.findViewById(R.id.percent_plan_rb).performClick();
        plan.findViewById(R.id.confirm_btn).performClick();
        Ui.waitFor(plan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(plan).getResultCode());
        JsonObject imported = server.server().store().where("plans", p -> true).get(0);
        assertEquals("m1", Store.str(imported, "moldId"));
        assertEquals("2", Store.str(imported, "attribute"));
        assertTrue(Store.str(imported, "filePath").endsWith("/oss/schedule.mpp"));
    }

    // ---- helpers ----

    /** Picks one file from the company documents, as the document picker answers. */
    private void pick(CreateProjectPlanActivity plan, String name, String objectName) {
        // Instead of driving DocumentActivity, the helper checks the request (contentType "1") and
        // answers it with an AttachmentBean under the extra "checkedBo", whose path points into
        // the server's oss folder.
        plan.findViewById(R.id.company_document_iv).performClick();
        ShadowActivity.IntentForResult toDocuments = shadowOf(plan).getNextStartedActivityForResult();
        assertEquals(DocumentActivity.class.getName(), toDocuments.intent.getComponent().getClassName());
        assertEquals("1", toDocuments.intent.getStringExtra("contentType"));
        AttachmentBean file = new AttachmentBean();
        file.setDisplayName(name);
        file.setFilePath(server.server().baseUrl() + "oss/" + objectName);
        shadowOf(plan).receiveResult(toDocuments.intent, Activity.RESULT_OK, new Intent().putExtra("checkedBo", file));
    }

    /** The project page → contract folders → 施工合同's companies → 宏达劳务有限公司. */
    private static CreateContractCompanyActivity openCompany() {
        MyProjectInfoActivity page = openProject();
        // Opens 施工合同's company list, waits for its two companies and opens the first one. The
        // company screen must open with create_contract_btn checked.
        page.findViewById(R.id.project_contract_tv).performClick();
        row(shown(page, "1 施工合同"), "1 施工合同").performClick();
        ContractCompanyListActivity companies = Robolectric.buildActivity(ContractCompanyListActivity.class, Ui.nextStarted()).setup().get();
        ListView list = companies.findViewById(R.id.company_lv);
        Ui.waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        Intent open = Ui.nextStarted();
        assertEquals("宏达劳务有限公司", open.getStringExtra("title"));
        CreateContractCompanyActivity company = Robolectric.buildActivity(CreateContractCompanyActivity.class, open).setup().get();
        assertTrue(((android.widget.RadioButton) company.findViewById(R.id.create_contract_btn)).isChecked());
        return company;
    }

    /**
     * Compares adapter items with the text using equals, so a folder entry needs its trailing
     * slash, as in "Documents/". Throws an AssertionError when no item matches.
     */
    private static int indexOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
