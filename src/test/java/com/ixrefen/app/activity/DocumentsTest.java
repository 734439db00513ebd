/*
 * Robolectric tests that drive the company and project document screens against a local test
 * server. They walk folder trees and tag trees, open the pickers for drawings, terms, templates
 * and type tags, and check what each picker hands back to the screen that started it. Each test
 * builds the next activity by hand from the intent the previous one started, through open and
 * MyCompanyTest.lastStarted. It then passes the child's result to the parent with receiveResult,
 * because Robolectric does not deliver activity results by itself. The static helpers at the end
 * find list rows, tick files and open the project page, and other tests reuse them.
 */
package com.ixrefen.app.activity;

import static com.ixrefen.app.activity.MyCompanyTest.companyPage;
import static com.ixrefen.app.activity.MyCompanyTest.layout;
import static com.ixrefen.app.activity.MyCompanyTest.open;
import static com.ixrefen.app.activity.MyCompanyTest.rowOf;
import static com.ixrefen.app.activity.MyCompanyTest.waitShown;
import static com.ixrefen.app.activity.MyCompanyTest.waitToast;
import static com.ixrefen.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrefen.R;
import com.ixrefen.TestServer;
import com.ixrefen.Ui;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.MapRoles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    /**
     * Besides answering the screens' requests, the rule's store is read directly by the drag test
     * to check the saved sort numbers.
     */
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void companyAndProjectDocumentsOpenFolderByFolderAndShowTheirFiles() {
        MyCompanyInfoActivity company = companyPage();
        company.findViewById(R.id.company_datum_tv).performClick();
        // Opening the documents tab must hide the pager, so the folder list is what the following
        // waits look at.
        assertEquals(View.GONE, company.findViewById(R.id.pager).getVisibility());
        View folder = waitShown(company, "1 公司制度");
        assertNotNull(waitShown(company, "2 技术标准"));
        // the folder icon opens the folder: its sub-folder is numbered under it
        rowOf(folder).findViewById(R.id.file_iv).performClick();
        rowOf(waitShown(company, "1.1 安全制度")).performClick();
        SelectDrawingActivity files = open(SelectDrawingActivity.class);
        // MyCompanyTest.lastStarted holds the intent that open() built the file screen from, so
        // its extras show which folder was asked for.
        assertEquals("cd11", MyCompanyTest.lastStarted.getStringExtra("id"));
        assertNotNull(waitShown(files, "安全生产管理制度.pdf"));
        // In plain browsing the selection bar stays hidden; it only matters when the screen is
        // opened as a picker.
        assertEquals(View.GONE, files.findViewById(R.id.select_bottom_layout).getVisibility());

        // A null role keeps the logged-in user's own roles on the project page.
        MyProjectInfoActivity project = openProject(null);
        project.findViewById(R.id.project_datum_tv).performClick();
        rowOf(waitShown(project, "1 施工方案")).findViewById(R.id.file_iv).performClick();
        rowOf(waitShown(project, "1.1 基础施工方案")).performClick();
        files = open(SelectDrawingActivity.class);
        assertNotNull(waitShown(files, "基础施工方案.docx"));
        assertNotNull(Ui.findText(files.getWindow().getDecorView(), "第1号"));
    }

    @Test
    public void typeAndLocationTagTreesOpenOnlyGroupsWithChildren() {
        MyCompanyInfoActivity company = companyPage();
        company.findViewById(R.id.company_datum_tv).performClick();
        // Switches the company documents to the type-tag tab before the tree is read.
        waitShown(company, "一类标签").performClick();
        ExpandableListView types = company.findViewById(R.id.expandableListView1);
        clickGroup(company, types, "土建");
        assertNotNull(waitShown(company, "钢筋"));
        // Group 0 is the first group, the one just clicked, and it expands because it has
        // children.
        assertTrue(types.isGroupExpanded(0));
        clickGroup(company, types, "安全文明");
        // The third group stays collapsed after its click, so tapping a group alone does not open
        // it.
        assertFalse(types.isGroupExpanded(2));

        MyProjectInfoActivity project = openProject(null);
        project.findViewById(R.id.project_datum_tv).performClick();
        waitShown(project, "二类标签").performClick();
        ExpandableListView positions = project.findViewById(R.id.expandable_lv);
        clickGroup(project, positions, "地下车库");
        // Position 1 is the tapped group, and it stays shut, while the next group expands and
        // shows a child.
        assertFalse(positions.isGroupExpanded(1));
        clickGroup(project, positions, "1号楼");
        assertNotNull(waitShown(project, "2单元"));
    }

    @Test
    public void pickDrawingsSeveralUpToTheLimitOrOneAndTheyGoBackToTheCaller() {
        // The caller is a bare Activity, so the only way to see the outcome is through the result
        // the document screen sets on itself.
        Ui.loginAsSeedUser();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // several, at most 2 (as the attachment screens open the drawings)
        DocumentActivity.start(caller, "", "201", false, 2);
        DocumentActivity documents = open(DocumentActivity.class);
        assertEquals("工程图纸", ((TextView) documents.findViewById(R.id.title_tv)).getText().toString());
        rowOf(waitShown(documents, "1 建筑施工图")).performClick();
        SelectDrawingActivity picker = open(SelectDrawingActivity.class);
        // Saved right away, because receiveResult must be given the same intent the picker was
        // started with, and a later start would replace lastStarted.
        Intent pickerIntent = MyCompanyTest.lastStarted;
        tick(picker, "一层平面图.pdf");
        tick(picker, "立面图.pdf");
        tick(picker, "二层平面图.pdf");
        // The third tick goes over the limit of 2, so it only raises the toast. The counter stays
        // at 2/2 and the third file is not added.
        waitToast("最多选择2个");
        assertEquals("确定(2/2)", ((TextView) picker.findViewById(R.id.confirm_tv)).getText().toString());
        picker.findViewById(R.id.confirm_tv).performClick();
        assertTrue(picker.isFinishing());
        // The picker has already finished; this hands its result intent to the document screen,
        // which finishes in turn with its own result.
        shadowOf(documents).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(documents.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(documents).getResultCode());
        // The two accepted ticks come back in tick order: the first plan file maps to dg1 and the
        // elevation file to dg3.
        assertEquals("[dg1, dg3]", ids(shadowOf(documents).getResultIntent()));

        // one file (as the plan import opens the documents): a second tap moves the choice
        DocumentActivity.start(caller, "", "201");
        documents = open(DocumentActivity.class);
        rowOf(waitShown(documents, "1 建筑施工图")).performClick();
        picker = open(SelectDrawingActivity.class);
        pickerIntent = MyCompanyTest.lastStarted;
        tick(picker, "一层平面图.pdf");
        tick(picker, "二层平面图.pdf");
        picker.findViewById(R.id.confirm_tv).performClick();
        shadowOf(documents).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent result = shadowOf(documents).getResultIntent();
        // The second tick replaced the first, so only dg2, the second-floor plan, is returned.
        assertEquals("[dg2]", ids(result));
        // The single choice is also returned on its own under checkedBo, next to the list under
        // checkedBos.
        assertEquals("二层平面图.pdf", ((AttachmentBean) result.getSerializableExtra("checkedBo")).getDisplayName());
    }

    @Test
    public void drawingsShowOnlyForADrawingRoleAndDraggingAFileSavesTheFolderOrder() throws Exception {
        // Without a drawing role the drawings tab opens empty.
        MyProjectInfoActivity project = openProject(null);
        project.findViewById(R.id.project_datum_tv).performClick();
        waitShown(project, "1 施工方案");
        waitShown(project, "工程图纸").performClick();
        // The layout pass makes sure any folder rows would exist as views before the check for
        // their absence.
        layout(project);
        assertNull(Ui.findText(project.getWindow().getDecorView(), "1 建筑施工图"));

        // The role is put into the map extra before the page is built, which grants the drawings
        // tab.
        project = openProject("dygctz");
        project.findViewById(R.id.project_datum_tv).performClick();
        waitShown(project, "工程图纸").performClick();
        // Waits for the second folder too, so the whole list is loaded before the first folder is
        // tapped.
        rowOf(waitShown(project, "2 结构施工图"));
        rowOf(waitShown(project, "1 建筑施工图")).performClick();
        SelectDrawingActivity files = open(SelectDrawingActivity.class);
        assertEquals("1", MyCompanyTest.lastStarted.getStringExtra("fromType"));
        waitShown(files, "立面图.pdf");
        RecyclerView list = files.findViewById(R.id.drawing_rv);
        // drag the first file below the second and let go
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(helper);
        // onMove moves the first file to the second position, and clearView ends the drag, which
        // is when the new order gets saved.
        callback.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        callback.clearView(list, list.findViewHolderForAdapterPosition(1));
        // The save is asynchronous, so the test polls the store. The expected order is dg2 = 1,
        // dg1 = 2 and dg3 = 3; only the first two swapped.
        waitUntil(() -> server.server().store().find("attachments", "dg1").get("sortNum").getAsInt() == 2);
        assertEquals(1, server.server().store().find("attachments", "dg2").get("sortNum").getAsInt());
        assertEquals(3, server.server().store().find("attachments", "dg3").get("sortNum").getAsInt());
    }

    @Test
    public void pickTermsAndTheCallerGetsTheirNamesAsText() {
        // the company's terms are shown without boxes
        MyCompanyInfoActivity company = companyPage();
        company.findViewById(R.id.company_datum_tv).performClick();
        waitShown(company, "常用语").performClick();
        rowOf(waitShown(company, "2 安全常用语")).performClick();
        BusinessTermsActivity shown = open(BusinessTermsActivity.class);
        waitShown(shown, "进入施工现场必须佩戴安全帽");
        // Opened from the company page the terms are read-only, so the confirm button is hidden.
        assertEquals(View.GONE, shown.findViewById(R.id.confirm_btn).getVisibility());

        // picked as a work screen picks them (request 11)
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Started for a result so the document screen has a caller to answer; contentType "2"
        // selects the terms folders.
        caller.startActivityForResult(new Intent(caller, DocumentActivity.class).putExtra("contentType", "2").putExtra("projectId", "201"), 11);
        DocumentActivity documents = open(DocumentActivity.class);
        rowOf(waitShown(documents, "1 质量常用语")).performClick();
        BusinessTermsActivity terms = open(BusinessTermsActivity.class);
        Intent termsIntent = MyCompanyTest.lastStarted;
        rowOf(waitShown(terms, "钢筋保护层厚度符合设计要求")).findViewById(R.id.check_box).performClick();
        rowOf(waitShown(terms, "混凝土浇筑前应检查模板支撑是否牢固")).findViewById(R.id.check_box).performClick();
        terms.findViewById(R.id.btn_communication_record_sure).performClick();
        // The terms screen answers with code 102 rather than RESULT_OK, and the document screen
        // still accepts it and replies RESULT_OK.
        assertEquals(102, shadowOf(terms).getResultCode());
        shadowOf(documents).receiveResult(termsIntent, 102, shadowOf(terms).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(documents).getResultCode());
        // The picked names are joined by a blank line. Here the order differs from the order of
        // ticking.
        assertEquals("混凝土浇筑前应检查模板支撑是否牢固\n\n钢筋保护层厚度符合设计要求",
                shadowOf(documents).getResultIntent().getStringExtra("businessTerms"));
    }

    @Test
    public void browseTemplatesChooseOneAndOpenATemplatesStatistics() {
        MyCompanyInfoActivity company = companyPage();
        company.findViewById(R.id.company_datum_tv).performClick();
        waitShown(company, "任务模板").performClick();
        rowOf(waitShown(company, "1 通用任务模板")).performClick();
        ApprovalTemplateActivity browse = open(ApprovalTemplateActivity.class);
        // The title is the folder name without its "1 " number.
        assertEquals("通用任务模板", ((TextView) browse.findViewById(R.id.tv_actionbar_title)).getText().toString());
        ExpandableListView list = browse.findViewById(R.id.list_view);
        clickGroup(browse, list, "隐患整改任务");
        assertNotNull(waitShown(browse, "整改要求"));
        assertNotNull(waitShown(browse, "李工"));
        // While browsing, the cancel and confirm bar is hidden, so nothing can be returned from
        // here.
        assertEquals(View.GONE, browse.findViewById(R.id.include_cancel_confirm).getVisibility());

        // chosen through the document picker: record templates, the company's and the project's
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        caller.startActivityForResult(new Intent(caller, DocumentActivity.class).putExtra("contentType", "34").putExtra("projectId", "201"), 39);
        DocumentActivity documents = open(DocumentActivity.class);
        // contentType "34" lists the company's folder and the project's folder, numbered 1 and 2.
        assertNotNull(waitShown(documents, "2 项目纪实模板"));
        rowOf(waitShown(documents, "1 通用纪实模板")).performClick();
        ApprovalTemplateActivity choose = open(ApprovalTemplateActivity.class);
        Intent chooseIntent = MyCompanyTest.lastStarted;
        choose.findViewById(R.id.confirm_btn).performClick();
        // Confirming with nothing ticked only raises the toast, and the screen stays open.
        waitToast("请选择纪实模板");
        // The checkbox sits in the expandable list's row, so listRow walks up from the name to
        // that row.
        listRow(waitShown(choose, "施工日志")).findViewById(R.id.template_cb).performClick();
        choose.findViewById(R.id.confirm_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        shadowOf(documents).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        Intent result = shadowOf(documents).getResultIntent();
        assertEquals("wt2", ((ApprovalTemplateList) result.getSerializableExtra("approvalTemplate")).getId());
        // The chosen template comes back with needOperater "1" next to the template itself.
        assertEquals("1", result.getStringExtra("needOperater"));

        // statistics mode: the chosen template's report opens
        caller.startActivityForResult(new Intent(caller, DocumentActivity.class).putExtra("contentType", "33")
                .putExtra("projectId", "201").putExtra("fromMode", "workStatistics"), 39);
        documents = open(DocumentActivity.class);
        rowOf(waitShown(documents, "1 通用审批模板")).performClick();
        ApprovalTemplateActivity statistics = open(ApprovalTemplateActivity.class);
        listRow(waitShown(statistics, "材料采购审批")).findViewById(R.id.template_cb).performClick();
        statistics.findViewById(R.id.confirm_btn).performClick();
        Intent report = Ui.nextStarted();
        assertEquals("com.ixrefen.app.activity.webviewactivity.CommonWebViewLandscapeActivity", report.getComponent().getClassName());
        assertEquals("材料采购审批", report.getStringExtra("title"));
        // The report URL carries the ticked template's id, operator 101 and project 201.
        assertTrue(report.getStringExtra("URL").contains("basicInfo/showWorkTemplateStatistics?workTemplateId=wt1&operatorId=101&projectId=201"));
    }

    @Test
    public void chooseATemplateInTheTwoTabPickerAndTypeTagsBothGoBackToTheCaller() {
        Ui.loginAsSeedUser();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Project 201, contentType "35", the project name and a projectAdmin role set; the other
        // arguments stay empty or null.
        SelectTemplateActivity.start(caller, "201", null, "35", "", null, "城东安置房项目", roles("projectAdmin"));
        SelectTemplateActivity picker = open(SelectTemplateActivity.class);
        assertEquals("选择任务模板", ((TextView) picker.findViewById(R.id.topTv)).getText().toString());
        rowOf(waitShown(picker, "1 通用任务模板")).performClick();
        ApprovalTemplateActivity choose = open(ApprovalTemplateActivity.class);
        Intent chooseIntent = MyCompanyTest.lastStarted;
        listRow(waitShown(choose, "隐患整改任务")).findViewById(R.id.template_cb).performClick();
        // a task template needs its performers
        choose.findViewById(R.id.confirm_btn).performClick();
        waitToast("请选择执行人");
        // Expanding the group is what creates the person rows that hold the person checkboxes.
        clickGroup(choose, choose.findViewById(R.id.list_view), "隐患整改任务");
        listRow(waitShown(choose, "李工")).findViewById(R.id.person_cb).performClick();
        choose.findViewById(R.id.confirm_btn).performClick();
        // The picker finishes as soon as the chooser's result reaches it, passing on the template
        // and the name of its folder.
        shadowOf(picker).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertTrue(picker.isFinishing());
        ApprovalTemplateList template = (ApprovalTemplateList) shadowOf(picker).getResultIntent().getSerializableExtra("approvalTemplate");
        assertEquals("wt3", template.getId());
        // The one ticked performer is counted on the template it returns.
        assertEquals(1, template.getPersonSelectNum());
        assertEquals("通用任务模板", shadowOf(picker).getResultIntent().getStringExtra("approvalTypeName"));

        // type tags: the earlier pick (给排水) comes back ticked
        Map<String, Map<String, String>> before = new HashMap<>();
        // Entries are keyed by tag id, and a child's name is its group name, an underscore and its
        // own name.
        before.put("l21", new HashMap<>(Map.of("id", "l21", "name", "安装_给排水")));
        SelectTypeTagActivity.startActivity(caller, "201", before);
        SelectTypeTagActivity tags = open(SelectTypeTagActivity.class);
        // The group is shown ticked because one of its children was picked earlier.
        assertTrue(((CheckBox) groupRow(tags, "安装").findViewById(R.id.tag_cb)).isChecked());
        // Ticking a group also opens it, which shows its children, including the one checked next.
        groupRow(tags, "土建").findViewById(R.id.tag_cb).performClick();
        assertNotNull(waitShown(tags, "混凝土"));
        groupRow(tags, "安全文明").findViewById(R.id.tag_cb).performClick();
        tags.findViewById(R.id.confirm_btn).performClick();
        @SuppressWarnings("unchecked")
        Map<String, Map<String, String>> picked = (Map<String, Map<String, String>>) shadowOf(tags).getResultIntent().getSerializableExtra("data");
        // Worked result: l21 was kept from before, the group 土建 added its children l11 and l12,
        // and 安全文明, a group with no child rows, added itself as l3.
        assertEquals(new TreeSet<>(List.of("l11", "l12", "l21", "l3")), new TreeSet<>(picked.keySet()));
        assertEquals("土建_混凝土", picked.get("l12").get("name"));
        // A group returned by itself is named by its own name, without an underscore part.
        assertEquals("安全文明", picked.get("l3").get("name"));
    }

    @Test
    public void tagsOfAProjectTheUserIsNotInAreRefused() {
        Ui.loginAsSeedUser();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Project 203 is one the logged-in user does not belong to, so the screen refuses it.
        SelectTypeTagActivity.startActivity(caller, "203", new HashMap<>());
        SelectTypeTagActivity tags = open(SelectTypeTagActivity.class);
        waitToast("您不是该项目成员");
        // After the refusal no adapter is ever set, so the tree stays empty.
        assertNull(((ExpandableListView) tags.findViewById(R.id.expandableListView1)).getExpandableListAdapter());
    }

    @Test
    public void folderSearchNeedsAWordAndFindsFoldersOfTheTabAtAnyLevel() {
        MyProjectInfoActivity project = openProject(null);
        project.findViewById(R.id.project_datum_tv).performClick();
        waitShown(project, "1 施工方案");
        project.findViewById(R.id.search_folder_iv).performClick();
        SearchFolderActivity search = open(SearchFolderActivity.class);
        // Searching with an empty box only raises the toast.
        search.findViewById(R.id.search_tv).performClick();
        waitToast("请输入文件夹名称");
        Ui.type(search, R.id.search_et, "施工");
        search.findViewById(R.id.search_tv).performClick();
        // Matches from any level are numbered again as a flat list, so the sub-folder "1.1" of the
        // tree shows here as "2".
        assertNotNull(waitShown(search, "2 基础施工方案"));
        // Folders from the drawings tab are left out even though their names contain the word.
        assertNull(Ui.findText(search.getWindow().getDecorView(), "1 建筑施工图"));
        rowOf(waitShown(search, "1 施工方案")).performClick();
        SelectDrawingActivity files = open(SelectDrawingActivity.class);
        // Tapping a result opens that folder's files, just as tapping it in the tree does.
        assertEquals("pd1", MyCompanyTest.lastStarted.getStringExtra("id"));
        assertNotNull(files);
    }

    // ---- helpers ----

    /** The row of an expandable list that holds this view. */
    static View listRow(View view) {
        // The view must sit inside an ExpandableListView. Otherwise the walk reaches the top of
        // the view tree and fails with a null parent.
        View row = view;
        while (!(row.getParent() instanceof ExpandableListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    static View groupRow(Activity activity, String name) {
        // Waits for the name to show, then returns the whole list row, for example to reach a
        // group's tag checkbox.
        return listRow(waitShown(activity, name));
    }

    /** Ticks the file row showing this name. */
    static void tick(Activity picker, String name) {
        // The file row is ticked through its select_layout area, not the row body, which would do
        // something else.
        rowOf(waitShown(picker, name)).findViewById(R.id.select_layout).performClick();
    }

    /** The ids of the files handed back under "checkedBos". */
    @SuppressWarnings("unchecked")
    static String ids(Intent result) {
        List<String> ids = new ArrayList<>();
        // The list toString gives the "[dg1, dg3]" form the tests compare against.
        for (AttachmentBean bean : (List<AttachmentBean>) result.getSerializableExtra("checkedBos")) {
            ids.add(bean.getId());
        }
        return ids.toString();
    }

    /** Taps the group row showing this name. */
    static void clickGroup(Activity activity, ExpandableListView list, String name) {
        // This assumes the text view is a direct child of the list row.
        View row = (View) waitShown(activity, name).getParent();
        int position = list.getPositionForView(row);
        // performItemClick goes through the list's own group click handling, which is where a
        // group expands or is refused.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // The layout pass gives the newly shown child rows views that waitShown can find.
        layout(activity);
    }

    /** The project page of 城东安置房项目 as the project list opens it; roles: the user's, or these. */
    static MyProjectInfoActivity openProject(String role) {
        // Logs in only when no user id is stored. Otherwise a fresh main screen reuses the
        // existing login.
        MainActivity main = TextUtils.isEmpty(Preferences.getUserID()) ? Ui.loginAsSeedUser()
                : Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView projects = main.findViewById(R.id.project_rv);
        // The project list is filled asynchronously, so the test waits until both projects are
        // there.
        waitUntil(() -> projects.getAdapter().getItemCount() == 2);
        layout(main);
        Ui.findText(projects, "城东安置房项目").performClick();
        // A one-element array lets the lambda store the intent it finds, since a lambda cannot
        // assign to a local variable.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = Ui.nextStarted()) != null);
        if (role != null) {
            // Replacing the map extra overrides the user's roles with the given one before the
            // page is built.
            started[0].putExtra("map", roles(role));
        }
        return Robolectric.buildActivity(MyProjectInfoActivity.class, started[0]).setup().get();
    }

    static MapRoles roles(String... names) {
        // Each role name is used as both key and value.
        Map<String, String> map = new HashMap<>();
        for (String name : names) {
            map.put(name, name);
        }
        MapRoles roles = new MapRoles();
        roles.setMap(map);
        return roles;
    }
}
