/*
 * Drives the app's task and approval editors under Robolectric against the in-process test server,
 * then checks what the server stored. Each test opens an editor from the project page, a draft
 * intent or the module drawer. Picker screens are built from the intent the editor started, and
 * their result intent is handed back with receiveResult, just as the system would return it.
 * Assertions read the server's store through work() and rows(). The TestServer rule's store, the
 * saved login and Robolectric's queue of started activities are shared, and the helpers consume
 * that queue in order, so a helper that skips entries drops them for later lookups.
 */
package com.ixrefen.app.activity;

import static com.ixrefen.app.activity.DocumentsTest.groupRow;
import static com.ixrefen.app.activity.MyCompanyTest.waitToast;
import static com.ixrefen.Ui.waitUntil;
import static com.ixrefen.stubserver.Store.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixrefen.R;
import com.ixrefen.TestServer;
import com.ixrefen.Ui;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewActivity;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewLandscapeActivity;
import com.ixrefen.app.activity.webviewactivity.GroupCombineSameTermsListWebViewActivity;
import com.ixrefen.app.adapter.TaskAdapter;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.model.RelatedInfo;
import com.zenbetro.filepicker.model.EssFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The work editors, from the project page: create a task (performers, cc, tags, files, template,
 * weather, limit tip), save and publish drafts, create an approval with its approvers and preset ones.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkEditorsTest {
    /**
     * Gives each test the test server whose store the assertions query and whose seed data the
     * editors load; the tests add to or change that store directly.
     */
    @Rule
    public TestServer server = new TestServer();

    /** The next screen started for a result that is of this type (skipping others started before it). */
    static ShadowActivity.IntentForResult started(Activity from, Class<? extends Activity> type) {
        // Pops started-for-result intents one by one until one targets the wanted class. When the
        // queue runs dry, assertNotNull fails the test and names the screen that never opened.
        while (true) {
            ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
            assertNotNull(type.getSimpleName() + " not started", next);
            // Intents without an explicit component are skipped, since there is no class name to
            // compare.
            if (next.intent.getComponent() != null && type.getName().equals(next.intent.getComponent().getClassName())) {
                return next;
            }
        }
    }

    /** Logs in, opens 城东安置房项目 and taps the project page's entry, giving the screen it starts. */
    static <T extends Activity> T fromProjectPage(Class<T> type, int entry) {
        // the user has allowed the app to locate the phone (the editors ask for it on opening)
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE);
        // A saved user ID means an earlier step in this test has already logged in, so the main
        // screen is built directly instead of logging in a second time.
        MainActivity main = android.text.TextUtils.isEmpty(com.ixrefen.app.nim_demo.config.preference.Preferences.getUserID())
                ? Ui.loginAsSeedUser() : Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView projects = main.findViewById(R.id.project_rv);
        // The seed user has two projects, so the list is complete only once both have arrived.
        Ui.waitFor(() -> projects.getAdapter().getItemCount() == 2);
        // A RecyclerView creates its row views only when laid out, so it is measured and laid out
        // here; otherwise findText would find no rows to click.
        projects.measure(0, 0);
        projects.layout(0, 0, 1080, 1920);
        // Empties Ui's record of started screens, so that the next lookup sees only what the
        // project click starts.
        while (Ui.nextStarted() != null) {
            // screens opened earlier in the test
        }
        Ui.findText(projects, "城东安置房项目").performClick();
        // The project row's click starts the project page, and this helper builds that page.
        MyProjectInfoActivity page = MyCompanyTest.open(MyProjectInfoActivity.class);
        page.findViewById(entry).performClick();
        // The entry may start several screens for a result, so the editor is picked out by its
        // class before it is built from that same intent.
        ShadowActivity.IntentForResult started = started(page, type);
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** In the person picker the editor opened: ticks the named people, confirms and hands the result back. */
    static void pickPeople(Activity editor, Class<? extends Activity> pickerType, int requestCode, String... names) {
        ShadowActivity.IntentForResult started = started(editor, pickerType);
        // Each picker has its own request code, and the editor tells its returned results apart by
        // that code. For example, 44 is used for performers and 3 for cc.
        assertEquals(requestCode, started.requestCode);
        Activity picker = Robolectric.buildActivity(pickerType, started.intent).setup().get();
        ListView list = picker.findViewById(R.id.partaker_lv);
        // Rows load from the server after the screen is set up, so the helper waits for at least
        // one row.
        Ui.waitFor(() -> list.getAdapter().getCount() > 0);
        for (String name : names) {
            // Every row whose user name matches is clicked, so a repeated name ticks each matching
            // row, and a name with no match is skipped without failing.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (name.equals(((RelatedInfo) list.getAdapter().getItem(i)).getUserName())) {
                    // A fresh row view comes from the adapter and is clicked, so its listener
                    // toggles that person even though the list was never laid out.
                    list.getAdapter().getView(i, null, list).performClick();
                }
            }
        }
        // Confirm sets the picker's result intent, which is read on the next line.
        picker.findViewById(R.id.confirm_btn).performClick();
        // The picker's result goes back to the editor under the intent it started, so
        // onActivityResult sees the request code checked above.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** The type tag picker the editor opened: ticks the groups and hands the result back. */
    static void pickTypeTags(Activity editor, String... groups) {
        ShadowActivity.IntentForResult started = started(editor, SelectTypeTagActivity.class);
        // 19 is the request code the editor uses for the type tag picker.
        assertEquals(19, started.requestCode);
        SelectTypeTagActivity tags = Robolectric.buildActivity(SelectTypeTagActivity.class, started.intent).setup().get();
        for (String group : groups) {
            // groupRow finds the group's row by its text, and its check box is what selects the
            // whole group.
            groupRow(tags, group).findViewById(R.id.tag_cb).performClick();
        }
        tags.findViewById(R.id.confirm_btn).performClick();
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
    }

    /** Opens the attachment menu with the button and taps the entry. */
    static void tapMenu(Activity editor, View addButton, String entry) {
        addButton.performClick();
        // Runs the main looper so that the dialog fragment's show transaction is committed and it
        // can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is added under the tag "dialog" and lists its entries in a RecyclerView inside
        // the dialog.
        BottomDialogFragment menu = (BottomDialogFragment) ((androidx.fragment.app.FragmentActivity) editor)
                .getSupportFragmentManager().findFragmentByTag("dialog");
        RecyclerView items = menu.getDialog().findViewById(R.id.bottom_dialog_rv);
        items.measure(0, 0);
        // The menu's list is laid out so its rows exist. The click goes to the parent of the
        // entry's text, because the listener is set on the row.
        items.layout(0, 0, 1080, 1920);
        ((View) Ui.findText(items, entry).getParent()).performClick();
    }

    /** Adds a local file through the attachment menu's 本地文件 (the file picker's result). */
    static void addLocalFile(Activity editor, View addButton, String name, String text) throws Exception {
        // The file is written to the emulated external storage, so the path handed to the editor
        // points to a real file that the upload can read.
        File file = new File(Environment.getExternalStorageDirectory(), "Documents/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        tapMenu(editor, addButton, "本地文件");
        ShadowActivity.IntentForResult toFiles;
        // Skips other started screens until the file picker, which uses request code 71, turns up.
        do {
            toFiles = shadowOf(editor).getNextStartedActivityForResult();
        } while (toFiles.requestCode != 71);
        EssFile picked = new EssFile();
        picked.setAbsolutePath(file.getAbsolutePath());
        ArrayList<EssFile> files = new ArrayList<>();
        files.add(picked);
        // Builds the file picker's reply without running it: one EssFile with the path, under the
        // key "extra_result_selection".
        shadowOf(editor).receiveResult(toFiles.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_selection", files));
    }

    /**
     * Gives the work's participant rows of one kind. In these tests, parType "0" holds performers
     * or approvers and "1" holds cc people, in the order the store returns them.
     */
    List<JsonObject> rows(String infoId, String parType) {
        return server.server().store().where("workRelated", r -> infoId.equals(str(r, "infoId")) && parType.equals(str(r, "parType")));
    }

    /**
     * Requires exactly one stored work with the title, so a duplicate publish or no publish at all
     * fails here rather than in a later assertion.
     */
    JsonObject work(String title) {
        List<JsonObject> found = server.server().store().where("works", w -> title.equals(str(w, "title")));
        assertEquals(1, found.size());
        return found.get(0);
    }

    @Test
    public void aTaskWithPerformersCcATypeTagAndAFileIsPublished() throws Exception {
        CreateTaskActivity screen = fromProjectPage(CreateTaskActivity.class, R.id.project_create_task_tv);
        Ui.type(screen, R.id.et_ct_title, "三号楼钢筋绑扎");
        Ui.type(screen, R.id.ev_ct_nr_c, "按图纸完成二层钢筋绑扎");
        screen.findViewById(R.id.rl_ct_zx).performClick();
        pickPeople(screen, SelectExecutiveActivity.class, 44, "李工");
        screen.findViewById(R.id.rl_ct_cs).performClick();
        pickPeople(screen, SelectCCActivity.class, 3, "孙班长");
        screen.findViewById(R.id.add_lxbq_iv).performClick();
        pickTypeTags(screen, "安全文明");
        addLocalFile(screen, screen.findViewById(R.id.add_attachment_iv), "配筋图.txt", "二层梁配筋");
        // Lays out the editor so the chosen people and tag rows exist as views for findText.
        MyCompanyTest.layout(screen);
        assertNotNull(Ui.findText(screen.findViewById(R.id.business_roles_lv), "李工"));
        assertNotNull(Ui.findText(screen.findViewById(R.id.manager_roles_lv), "孙班长"));
        assertNotNull(Ui.findText(screen.findViewById(R.id.listView4), "安全文明"));

        // Publishing finishes the screen with RESULT_OK and a toast, and only then is the work in
        // the store.
        screen.findViewById(R.id.btn_create_task_confirm_publish).performClick();
        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        waitToast("创建成功");

        JsonObject task = work("三号楼钢筋绑扎");
        assertEquals("1", str(task, "infoType"));
        assertEquals("201", str(task, "projectId"));
        assertEquals("按图纸完成二层钢筋绑扎", str(task, "content"));
        // The type tag picked as a group is stored on the work as a label tag carrying the group's
        // name.
        assertEquals("安全文明", str(task.getAsJsonArray("labelTags").get(0).getAsJsonObject(), "name"));
        String id = str(task, "id");
        // Performer rows (parType "0") hold the picked user's ID, and their end time falls at the
        // last second of a day.
        assertEquals("102", str(rows(id, "0").get(0), "parId"));
        assertTrue(str(rows(id, "0").get(0), "taskEnd").endsWith(" 23:59:59"));
        assertEquals("105", str(rows(id, "1").get(0), "parId"));
        JsonObject file = server.server().store().where("attachments", a -> id.equals(str(a, "infoId"))).get(0);
        // The stored display name is the file name without its extension: "配筋图.txt" is stored as
        // "配筋图".
        assertEquals("配筋图", str(file, "displayName"));
        // The file path points into the server's oss area, which shows that the file was uploaded
        // before the work was saved.
        assertTrue(str(file, "filePath").contains("/oss/"));
    }

    @Test
    public void aTaskSavedAsADraftOpensInTheDraftEditorAndIsPublishedFromIt() throws Exception {
        CreateTaskActivity screen = fromProjectPage(CreateTaskActivity.class, R.id.project_create_task_tv);
        Ui.type(screen, R.id.et_ct_title, "地下室防水检查");
        Ui.type(screen, R.id.ev_ct_nr_c, "检查后浇带");
        // The save-as-draft button stores a draft instead of a work and finishes the screen.
        screen.findViewById(R.id.btn_cwcg).performClick();
        waitUntil(screen::isFinishing);
        waitToast("保存成功");
        List<JsonObject> drafts = server.server().store().where("drafts", d -> "地下室防水检查".equals(str(d, "title")));
        // A task draft is stored with infoType "5", while a published task has "1". No work exists
        // yet.
        assertEquals("5", str(drafts.get(0), "infoType"));
        assertTrue(server.server().store().where("works", w -> "地下室防水检查".equals(str(w, "title"))).isEmpty());

        // After saving, the create screen starts the draft editor for the new draft, and this test
        // continues there.
        ShadowActivity.IntentForResult toEditor = started(screen, EditDraftTaskActivity.class);
        EditDraftTaskActivity editor = Robolectric.buildActivity(EditDraftTaskActivity.class, toEditor.intent).setup().get();
        android.widget.EditText title = editor.findViewById(R.id.et_ct_title);
        // The draft editor loads the draft from the server after setup, so the title shows up
        // later.
        waitUntil(() -> "地下室防水检查".contentEquals(title.getText()));
        assertEquals("检查后浇带", ((android.widget.EditText) editor.findViewById(R.id.ev_ct_nr_c)).getText().toString());
        // The draft editor shows the create-task title for a task draft (infoType "5"), as opposed
        // to the approval title seen for infoType "7" further down.
        assertEquals("创建任务", ((android.widget.TextView) editor.findViewById(R.id.topTv)).getText().toString());

        Ui.type(editor, R.id.et_ct_title, "地下室防水复查");
        editor.findViewById(R.id.btn_create_task_confirm_publish).performClick();
        // A draft without a performer can't be published. The check happens on the client, and the
        // screen stays open.
        waitToast("请选择执行人!");
        editor.findViewById(R.id.rl_ct_zx).performClick();
        pickPeople(editor, SelectExecutiveActivity.class, 44, "李工");
        ApprovalOpinionActivityTest.tapAgain(editor.findViewById(R.id.btn_create_task_confirm_publish));
        waitUntil(editor::isFinishing);
        // The draft editor finishes with result code 50001 after publishing, where the create
        // screen used RESULT_OK.
        assertEquals(50001, shadowOf(editor).getResultCode());
        JsonObject task = work("地下室防水复查");
        assertEquals("1", str(task, "infoType"));
        assertEquals("102", str(rows(str(task, "id"), "0").get(0), "parId"));
        // Publishing a draft removes it from the store, so find returns null.
        assertNull(server.server().store().find("drafts", str(drafts.get(0), "id")));
    }

    @Test
    public void aTaskDraftReopensWithItsPerformersAndCcAndIsPublishedWithoutPickingThemAgain() throws Exception {
        CreateTaskActivity screen = fromProjectPage(CreateTaskActivity.class, R.id.project_create_task_tv);
        Ui.type(screen, R.id.et_ct_title, "外墙保温检查");
        screen.findViewById(R.id.rl_ct_zx).performClick();
        // Both performers are picked in one visit to the picker, and their order of picking is
        // kept through the draft.
        pickPeople(screen, SelectExecutiveActivity.class, 44, "李工", "张工");
        screen.findViewById(R.id.rl_ct_cs).performClick();
        pickPeople(screen, SelectCCActivity.class, 3, "孙班长");
        screen.findViewById(R.id.btn_cwcg).performClick();
        waitUntil(screen::isFinishing);

        // The draft editor is built from the intent the create screen started after saving.
        EditDraftTaskActivity editor = Robolectric.buildActivity(EditDraftTaskActivity.class, started(screen, EditDraftTaskActivity.class).intent).setup().get();
        waitUntil(() -> "外墙保温检查".contentEquals(((android.widget.EditText) editor.findViewById(R.id.et_ct_title)).getText()));
        MyCompanyTest.layout(editor);
        assertNotNull(Ui.findText(editor.findViewById(R.id.business_roles_lv), "李工"));
        assertNotNull(Ui.findText(editor.findViewById(R.id.business_roles_lv), "张工"));
        assertNotNull(Ui.findText(editor.findViewById(R.id.manager_roles_lv), "孙班长"));
        ApprovalOpinionActivityTest.tapAgain(editor.findViewById(R.id.btn_create_task_confirm_publish));
        waitUntil(editor::isFinishing);
        String id = str(work("外墙保温检查"), "id");
        List<String> performers = new ArrayList<>();
        for (JsonObject r : rows(id, "0")) {
            performers.add(str(r, "parId"));
        }
        // Performer rows come back in the order they were picked (102 first, then 101), which
        // shows the draft kept both people and their order.
        assertEquals(List.of("102", "101"), performers);
        assertEquals("105", str(rows(id, "1").get(0), "parId"));
    }

    @Test
    public void aTaskNeedsATitleAndAPerformerAndTheLimitTipShowsAtTheLimit() throws Exception {
        // Adds 78 open works, all in project 202 rather than the one opened, with the seed user as
        // operator. The tip counts the user's works, and together with the seed data these bring
        // it to the figure checked below.
        for (int i = 0; i < 78; i++) {
            JsonObject open = new JsonObject();
            open.addProperty("projectId", "202");
            open.addProperty("title", "巡检" + i);
            open.addProperty("operatorId", "101");
            open.addProperty("statusFlag", "1");
            server.server().store().add("works", open);
        }
        CreateTaskActivity screen = fromProjectPage(CreateTaskActivity.class, R.id.project_create_task_tv);
        android.app.Dialog tip = ApprovalOpinionActivityTest.latestDialog();
        // On opening, the create screen shows the work-limit tip as a dialog, which has to be
        // dismissed before the form can be used.
        assertNotNull(Ui.findText(tip.getWindow().getDecorView(), "创建工作数量已到达80/100，请结束没有未尽事宜的工作！"));
        tip.dismiss();

        // The title is checked before the performer, so an empty form reports the missing title
        // first.
        screen.findViewById(R.id.btn_create_task_confirm_publish).performClick();
        waitToast("标题不能为空!");
        Ui.type(screen, R.id.et_ct_title, "外墙脚手架验收");
        ApprovalOpinionActivityTest.tapAgain(screen.findViewById(R.id.btn_create_task_confirm_publish));
        waitToast("请选择执行人!");
        // Neither refusal reached the server: no work with the title was stored.
        assertTrue(server.server().store().where("works", w -> "外墙脚手架验收".equals(str(w, "title"))).isEmpty());
    }

    /** Taps the entry of the editor's 更多 menu (the draft editor's is topRight1). */
    static void tapMore(Activity editor, int entry) {
        // The 更多 menu is opened from a different view in the draft editor (topRight1) than in the
        // create screens (help_iv).
        editor.findViewById(editor instanceof EditDraftTaskActivity ? R.id.topRight1 : R.id.help_iv).performClick();
        // The menu is a PopupWindow, and the entry is looked up in the most recent one.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(entry).performClick();
    }

    /** The draft editor as the project's draft list opens a draft of the seed user. */
    static EditDraftTaskActivity openDraft(String id, String infoType) {
        // Logs in only when no user is saved yet, so calling this after fromProjectPage keeps the
        // same session.
        if (android.text.TextUtils.isEmpty(com.ixrefen.app.nim_demo.config.preference.Preferences.getUserID())) {
            Ui.loginAsSeedUser();
        }
        // Builds the same extras the draft list passes: the draft ID and kind, project 201 with
        // its name, and fromType "draftTaskList".
        Intent toEditor = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EditDraftTaskActivity.class)
                .putExtra("id", id).putExtra("infoType", infoType).putExtra("projectId", "201")
                .putExtra("projectName", "城东安置房项目").putExtra("fromType", "draftTaskList");
        return Robolectric.buildActivity(EditDraftTaskActivity.class, toEditor).setup().get();
    }

    /** The URL of the next web page of the type the app opens (skipping other screens started before it). */
    static String nextPage(Class<? extends Activity> type) {
        // A one-element array lets the lambda store the intent it pulled off the queue, because a
        // local variable captured by a lambda can't be assigned.
        Intent[] next = new Intent[1];
        // Each check pulls one started intent, so screens of other types are thrown away until one
        // of the wanted type is pulled.
        waitUntil(() -> (next[0] = Ui.nextStarted()) != null && next[0].getComponent() != null
                && type.getName().equals(next[0].getComponent().getClassName()));
        // Web screens receive their page address in the "URL" extra.
        return next[0].getStringExtra("URL");
    }

    @Test
    public void theEditorsHelpOpensThePageOfTheWorksKind() throws Exception {
        CreateTaskActivity screen = fromProjectPage(CreateTaskActivity.class, R.id.project_create_task_tv);
        tapMore(screen, R.id.help_ll);
        String url = nextPage(CommonWebViewActivity.class);
        assertEquals(Urls.HELP_TASK, url);
        // Fetching the address confirms that the server serves the task help and that the page
        // holds its text.
        assertTrue(WebPageAndAttachmentsTest.fetch(url).contains("选择执行人和抄送人后发布"));

        // a record draft's editor opens the record help
        EditDraftTaskActivity editor = openDraft("742", "6");
        // Draft 742 is a record draft (infoType "6"), so its help menu leads to the record help
        // rather than the task help.
        waitUntil(() -> "二层模板支设记录".contentEquals(((android.widget.EditText) editor.findViewById(R.id.et_ct_title)).getText()));
        tapMore(editor, R.id.help_ll);
        url = nextPage(CommonWebViewActivity.class);
        assertEquals(Urls.HELP_DOCU, url);
        assertTrue(WebPageAndAttachmentsTest.fetch(url).contains("纪实记录现场情况"));

        // 发起审批 opens the approval help
        tapMore(fromProjectPage(CreateApprovalActivity.class, R.id.project_create_approval_tv), R.id.help_ll);
        assertEquals(Urls.HELP_APPROVAL, nextPage(CommonWebViewActivity.class));
    }

    @Test
    public void aRecordTemplateWithoutPersonsMakesTheUserItsOperator() throws Exception {
        EditDraftTaskActivity editor = openDraft("742", "6");
        waitUntil(() -> "二层模板支设记录".contentEquals(((android.widget.EditText) editor.findViewById(R.id.et_ct_title)).getText()));
        chooseTemplate(editor, "1 通用纪实模板", "施工日志");
        // The template's columns and operator are filled in after the result arrives, so this
        // re-lays out the list on each check until the user appears as operator.
        waitUntil(() -> {
            MyCompanyTest.layout(editor);
            return Ui.findText(editor.findViewById(R.id.business_roles_lv), "张工") != null;
        });
    }

    @Test
    public void aDraftsSameTermsIconOpensItsGroupsRecordsWithItsOwnTermsTicked() throws Exception {
        EditDraftTaskActivity editor = openDraft("741", "7");
        View icon = editor.findViewById(R.id.top_right_combine_same_terms_iv);
        // the icon shows with the draft, its form a moment later: the terms are the form's
        waitUntil(() -> icon.getVisibility() == View.VISIBLE && formRow(editor, "规格") != null);
        icon.performClick();
        String html = WebPageAndAttachmentsTest.fetch(nextPage(GroupCombineSameTermsListWebViewActivity.class));
        // The draft's own term comes back checked in the group's page, while another term of the
        // group is offered unchecked.
        assertTrue(html, html.contains("value=\"HRB400,Φ12\" checked"));
        assertTrue(html.contains("value=\"HRB400,Φ16\">"));
    }

    /** 更多 → 选择模板: the folder, the template and (for a task template) its performers, handed back to the editor. */
    static void chooseTemplate(Activity editor, String folder, String template, String... persons) {
        // Template choice sits behind the 更多 menu's temp_ll entry, and the editor starts the
        // picker with request code 39.
        tapMore(editor, R.id.temp_ll);
        ShadowActivity.IntentForResult toPicker = started(editor, SelectTemplateActivity.class);
        assertEquals(39, toPicker.requestCode);
        SelectTemplateActivity picker = Robolectric.buildActivity(SelectTemplateActivity.class, toPicker.intent).setup().get();
        // Clicking the folder row opens the folder's templates in a second screen,
        // ApprovalTemplateActivity.
        MyCompanyTest.rowOf(MyCompanyTest.waitShown(picker, folder)).performClick();
        ShadowActivity.IntentForResult toChoose = started(picker, ApprovalTemplateActivity.class);
        ApprovalTemplateActivity choose = Robolectric.buildActivity(ApprovalTemplateActivity.class, toChoose.intent).setup().get();
        Intent chooseIntent = toChoose.intent;
        // The template's own check box selects it.
        DocumentsTest.listRow(MyCompanyTest.waitShown(choose, template)).findViewById(R.id.template_cb).performClick();
        // Task templates also list their persons under the template's group, which is expanded so
        // their check boxes can be ticked. Other templates skip this.
        if (persons.length > 0) {
            DocumentsTest.clickGroup(choose, choose.findViewById(R.id.list_view), template);
            for (String person : persons) {
                DocumentsTest.listRow(MyCompanyTest.waitShown(choose, person)).findViewById(R.id.person_cb).performClick();
            }
        }
        choose.findViewById(R.id.confirm_btn).performClick();
        // Results travel back up the chain: first from the template screen to the folder screen,
        // which then sets its own result for the editor. Reversing these two lines would hand the
        // editor an empty result.
        shadowOf(picker).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        shadowOf(editor).receiveResult(toPicker.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void theWeatherRowIsFilledFromTheCityOfTheLocation() throws Exception {
        CreateTaskActivity screen = fromProjectPage(CreateTaskActivity.class, R.id.project_create_task_tv);
        chooseTemplate(screen, "1 通用任务模板", "每日巡检任务", "李工");
        // the location stand-in reports where the phone is
        screen.onLocationChanged(new com.ixrefen.app.nim_demo.location.model.NimLocation(30.27, 120.15, "杭州市"));
        // The template's columns, among them the weather row, are shown in approval_template_rv.
        RecyclerView columns = screen.findViewById(R.id.approval_template_rv);
        waitUntil(() -> {
            MyCompanyTest.layout(screen);
            return Ui.findText(columns, "多云") != null;
        });
        Ui.type(screen, R.id.et_ct_title, "6月12日巡检");
        screen.findViewById(R.id.btn_create_task_confirm_publish).performClick();
        waitUntil(screen::isFinishing);
        JsonObject task = work("6月12日巡检");
        // The chosen task template's ID is saved on the work.
        assertEquals("wt9", str(task, "workTemplateId"));
        List<String> weather = new ArrayList<>();
        for (com.google.gson.JsonElement c : task.getAsJsonArray("relatedColumnList")) {
            // Columns with sampleColumnId "1" are collected here, and among them are the weather
            // and maximum temperature columns filled in from the located city.
            if ("1".equals(str(c.getAsJsonObject(), "sampleColumnId"))) {
                weather.add(str(c.getAsJsonObject(), "title") + "=" + str(c.getAsJsonObject(), "content"));
            }
        }
        // Each entry reads "title=content", so the weather column's stored content is checked as
        // well as its title.
        assertTrue(weather.toString(), weather.contains("天气=多云"));
        assertTrue(weather.toString(), weather.contains("最高温度=26"));
    }

    /** The form row of a column (its name), laid out. */
    static View formRow(Activity screen, String label) {
        RecyclerView form = screen.findViewById(R.id.approval_template_rv);
        // Exact width and unspecified height let the list size itself to every row, so rows
        // further down are laid out and can be found too.
        form.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        form.layout(0, 0, 1080, form.getMeasuredHeight());
        // Matches on each row's column_name_tv. Rows without that view are skipped.
        for (int i = 0; i < form.getChildCount(); i++) {
            android.widget.TextView name = form.getChildAt(i).findViewById(R.id.column_name_tv);
            if (name != null && label.contentEquals(name.getText())) {
                return form.getChildAt(i);
            }
        }
        // Returns null when the column isn't shown yet, which the callers use as a wait condition.
        return null;
    }

    /** Types into a form column and lets the form's 500 ms pause pass, so it works the value out. */
    static void typeInForm(Activity screen, String label, String text) {
        ((android.widget.TextView) formRow(screen, label).findViewById(R.id.column_content_et)).setText(text);
        // Three rounds of 600 ms each push the main looper past the form's 500 ms pause, even if
        // the typing restarts the pause once or twice.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            Ui.waitFor(() -> true);
        }
    }

    /**
     * Reads a column's read-only text, where the form shows values it works out. For example, 数量 3
     * × 单价 12.5 gives 金额 37.5.
     */
    static String shown(Activity screen, String label) {
        return ((android.widget.TextView) formRow(screen, label).findViewById(R.id.column_content_tv)).getText().toString();
    }

    /**
     * Reads a stored column's content by its label name, or null when the work has no such column.
     */
    String column(JsonObject work, String label) {
        for (com.google.gson.JsonElement c : work.getAsJsonArray("relatedColumnList")) {
            if (label.equals(str(c.getAsJsonObject(), "labelName"))) {
                return str(c.getAsJsonObject(), "content");
            }
        }
        return null;
    }

    /** 发起审批 from the project page with 材料进场验收 chosen and its columns filled in. */
    static CreateApprovalActivity approvalFromTemplate(String title) {
        // Opens the approval screen with the 材料进场验收 template and fills in the columns that the
        // amount and payment checks depend on.
        CreateApprovalActivity screen = fromProjectPage(CreateApprovalActivity.class, R.id.project_create_approval_tv);
        chooseTemplate(screen, "1 通用审批模板", "材料进场验收");
        // The template's columns load after the result is handed back, so typing waits until the
        // 数量 row exists.
        Ui.waitFor(() -> formRow(screen, "数量") != null);
        Ui.type(screen, R.id.et_ct_title, title);
        typeInForm(screen, "付款事由", "钢筋进场");
        typeInForm(screen, "数量", "3");
        typeInForm(screen, "单价", "12.5");
        return screen;
    }

    @Test
    public void anApprovalFromATemplateWithApproversPerNodeIsPublishedAndTheFirstApproverHasIt() throws Exception {
        CreateApprovalActivity screen = approvalFromTemplate("5月钢筋进场验收");
        // The amount column is worked out from 数量 3 and 单价 12.5, giving 37.5.
        assertEquals("37.5", shown(screen, "金额"));
        // the template's approvers, node by node, each row within the list's height
        MyCompanyTest.layout(screen);
        android.widget.ListView shownApprovers = screen.findViewById(R.id.business_roles_lv);
        // The template has one approver per node and the list shows two rows, both within the
        // list's height, so none is cut off.
        assertEquals(2, shownApprovers.getChildCount());
        assertTrue(shownApprovers.getChildAt(1).getBottom() <= shownApprovers.getHeight());
        assertNotNull(Ui.findText(shownApprovers, "李工"));
        assertNotNull(Ui.findText(shownApprovers, "孙班长"));

        screen.findViewById(R.id.btn_create_task_confirm_publish).performClick();
        waitUntil(screen::isFinishing);
        JsonObject approval = work("5月钢筋进场验收");
        assertEquals("3", str(approval, "infoType"));
        assertEquals("wt8", str(approval, "workTemplateId"));
        assertEquals("37.5", column(approval, "金额"));
        assertEquals("钢筋进场", column(approval, "付款事由"));
        List<JsonObject> approvers = rows(str(approval, "id"), "0");
        // Each approver row carries its template node and order: the first node (n81, order 0) and
        // then the second (n82, order 1).
        assertEquals("102@n81#0", str(approvers.get(0), "parId") + "@" + str(approvers.get(0), "workTemplateNodeId") + "#" + str(approvers.get(0), "nodeOrder"));
        assertEquals("105@n82#1", str(approvers.get(1), "parId") + "@" + str(approvers.get(1), "workTemplateNodeId") + "#" + str(approvers.get(1), "nodeOrder"));
        // Only the approver of the first node (102) has the approval open. The second node's
        // approver (105) gets 0 until the first node is done.
        assertEquals("1", toDoCounts(str(approval, "id"), "102"));
        assertEquals("0", toDoCounts(str(approval, "id"), "105"));
    }

    /** The operator's open approvals of the work, as the work screens load it (GET_INFO_BY_ID). */
    static String toDoCounts(String id, String operatorId) throws Exception {
        // Posts the form straight to the server with OkHttp, as the work screens do, so the count
        // comes from the server and not from app state.
        String json = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(com.ixrefen.app.utils.Urls.GET_INFO_BY_ID)
                .post(new okhttp3.FormBody.Builder().add("projectId", "201").add("id", id).add("operatorId", operatorId).build()).build())
                .execute().body().string();
        return com.google.gson.JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("data").get("toDoCounts").getAsString();
    }

    /** The preset approvers dialog (预设审批人) of the approval screen, its list laid out. */
    static android.app.Dialog openPresets(Activity screen) {
        screen.findViewById(R.id.preset_approval_person_iv).performClick();
        android.app.Dialog dialog = ApprovalOpinionActivityTest.latestDialog();
        // rowsOf lays out the dialog's rows, so the add buttons in them exist as views.
        ApprovalOpinionActivityTest.rowsOf(dialog);
        return dialog;
    }

    /** Taps the add button of the first batch without approvers in the dialog. */
    static void addToEmptyBatch(android.app.Dialog dialog) {
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child views are mapped to adapter positions, because the laid-out children need not
            // start at position 0.
            int position = list.getChildAdapterPosition(list.getChildAt(i));
            RelatedInfo row = (RelatedInfo) ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData().get(position);
            // A row marked isJustBatchTitle is a batch with no approver under it, and its add
            // button opens the person picker.
            if (row.isJustBatchTitle()) {
                list.getChildAt(i).findViewById(R.id.add_person_iv).performClick();
                return;
            }
        }
        // Fails when every batch already has an approver, so a test can't go on without adding
        // one.
        throw new AssertionError("no batch without approvers");
    }

    @Test
    public void presetApproversOfATemplateGoWithTheApprovalAndTheNextApprovalStartsWithThem() throws Exception {
        CreateApprovalActivity screen = approvalFromTemplate("钢筋进场验收一");
        android.app.Dialog presets = openPresets(screen);
        // Confirming presets while a batch is still without an approver is refused with a toast.
        presets.findViewById(R.id.confirm_btn).performClick();
        waitToast("请添加所有未知审批人");
        // nor is the approval published while its last batch has no approver
        org.robolectric.shadows.ShadowToast.reset();
        screen.findViewById(R.id.btn_create_task_confirm_publish).performClick();
        waitToast("请添加所有未知审批人");
        addToEmptyBatch(presets);
        // Adding to a batch opens the project member picker with request code 98, and the result
        // goes to the approval screen.
        pickPeople(screen, SelectPartakerActivity.class, 98, "张工");
        presets.findViewById(R.id.confirm_btn).performClick();
        waitToast("保存成功");
        // Saving the presets closes the dialog.
        assertTrue(!presets.isShowing());
        JsonObject preset = server.server().store().where("presetApprovals", r -> "wt8".equals(str(r, "workTemplateId"))).get(0);
        // The preset is stored per template: user 101 on node n91 in batch 2.
        assertEquals("101@n91#2", str(preset, "parId") + "@" + str(preset, "workTemplateNodeId") + "#" + str(preset, "workTemplateBatchNumber"));

        ApprovalOpinionActivityTest.tapAgain(screen.findViewById(R.id.btn_create_task_confirm_publish));
        waitUntil(screen::isFinishing);
        List<JsonObject> approvers = rows(str(work("钢筋进场验收一"), "id"), "0");
        // The published approval has three approver rows: two from the template and the preset
        // one.
        assertEquals(3, approvers.size());
        assertEquals("101@n91#2", str(approvers.get(2), "parId") + "@" + str(approvers.get(2), "workTemplateNodeId") + "#" + str(approvers.get(2), "workTemplateBatchNumber"));

        CreateApprovalActivity next = fromProjectPage(CreateApprovalActivity.class, R.id.project_create_approval_tv);
        chooseTemplate(next, "1 通用审批模板", "材料进场验收");
        assertNotNull(Ui.findText(ApprovalOpinionActivityTest.rowsOf(openPresets(next)), "张工"));
    }

    @Test
    public void anApprovalWithoutATemplateIsPublishedWithItsApprovers() throws Exception {
        CreateApprovalActivity screen = fromProjectPage(CreateApprovalActivity.class, R.id.project_create_approval_tv);
        Ui.type(screen, R.id.et_ct_title, "临时用水申请");
        screen.findViewById(R.id.rl_ct_zx).performClick();
        // Without a template, approvers are picked with request code 25.
        pickPeople(screen, SelectPartakerActivity.class, 25, "李工");
        // refused while 李工 is out of the project, published once he is back
        JsonArray members = server.server().store().find("projects", "201").getAsJsonArray("members");
        // Removing the user from project 201's member list in the store makes the server refuse
        // the publish.
        members.remove(new com.google.gson.JsonPrimitive("102"));
        screen.findViewById(R.id.btn_create_task_confirm_publish).performClick();
        // The refusal names the person who isn't a project member, and the screen stays open for
        // another try.
        waitToast("李工不是项目成员");
        members.add("102");
        ApprovalOpinionActivityTest.tapAgain(screen.findViewById(R.id.btn_create_task_confirm_publish));
        waitUntil(screen::isFinishing);
        JsonObject approval = work("临时用水申请");
        assertEquals("3", str(approval, "infoType"));
        assertEquals("102", str(rows(str(approval, "id"), "0").get(0), "parId"));
    }

    /** Picks a label in the project page's module drawer and gives the editor that the entry starts. */
    static <T extends Activity> T withDrawerLabel(MyProjectInfoActivity page, Class<T> type, int entry, String group, String label) {
        // Opens the module drawer only when it isn't already showing, so the helper can be called
        // twice on the same page.
        if (page.findViewById(R.id.project_right_layout).getVisibility() != View.VISIBLE) {
            page.findViewById(R.id.project_model_iv).performClick();
        }
        // The drawer's list is laid out before a group is expanded and a child label is tapped.
        ProjectReportsTest.layout(page);
        ProjectReportsTest.expand(page, group);
        ProjectReportsTest.tapChild(page, label);
        page.findViewById(entry).performClick();
        // The entry is tapped with the label still selected, and the editor it starts is built
        // from that intent.
        return Robolectric.buildActivity(type, started(page, type).intent).setup().get();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp")
    public void theLabelPickedInTheDrawerGoesToTheEditorsAsTypeTagOrTemplate() throws Exception {
        // Grants location and phone state up front, as fromProjectPage does, because this test
        // opens the page directly.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE);
        MyProjectInfoActivity page = ProjectReportsTest.openProject();
        // a type label: the task's type tag
        CreateTaskActivity task = withDrawerLabel(page, CreateTaskActivity.class, R.id.project_create_task_tv, "土建", "混凝土");
        MyCompanyTest.layout(task);
        // A type label reaches the task as a type tag named group_label.
        assertNotNull(Ui.findText(task.findViewById(R.id.listView4), "土建_混凝土"));
        Ui.type(task, R.id.et_ct_title, "二层楼板浇筑");
        task.findViewById(R.id.rl_ct_zx).performClick();
        pickPeople(task, SelectExecutiveActivity.class, 44, "李工");
        task.findViewById(R.id.btn_create_task_confirm_publish).performClick();
        waitUntil(task::isFinishing);
        // The tag stored on the task is the label's ID, l12, and not its text.
        assertEquals("l12", str(work("二层楼板浇筑").getAsJsonArray("labelTags").get(0).getAsJsonObject(), "id"));

        // a template label: the approval opens with its template
        CreateApprovalActivity approval = withDrawerLabel(page, CreateApprovalActivity.class, R.id.project_create_approval_tv, "审批模板", "材料采购审批");
        android.widget.ListView approverList = approval.findViewById(R.id.business_roles_lv);
        Ui.waitFor(() -> approverList.getAdapter() != null && approverList.getAdapter().getCount() > 0);
        Ui.type(approval, R.id.et_ct_title, "6月钢筋采购");
        approval.findViewById(R.id.btn_create_task_confirm_publish).performClick();
        waitUntil(approval::isFinishing);
        JsonObject bought = work("6月钢筋采购");
        // A template label opens the approval with that template (801) already applied, together
        // with its approvers.
        assertEquals("801", str(bought, "workTemplateId"));
        List<String> approvers = new ArrayList<>();
        for (JsonObject r : rows(str(bought, "id"), "0")) {
            approvers.add(str(r, "parId") + "@" + str(r, "workTemplateNodeId"));
        }
        // One approver per template node, in node order: 101 on 8011, then 102 on 8012.
        assertEquals(List.of("101@8011", "102@8012"), approvers);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp")
    public void aTypeGroupPickedAloneInTheDrawerIsTheApprovalsTypeTag() throws Exception {
        MyProjectInfoActivity page = ProjectReportsTest.openProject();
        // Clicking the group row itself, rather than a child label, selects the whole group.
        ProjectReportsTest.groupRow(page, "土建").findViewById(R.id.bg_cl).performClick();
        page.findViewById(R.id.project_create_approval_tv).performClick();
        CreateApprovalActivity approval = Robolectric.buildActivity(CreateApprovalActivity.class,
                started(page, CreateApprovalActivity.class).intent).setup().get();
        MyCompanyTest.layout(approval);
        assertNotNull(Ui.findText(approval.findViewById(R.id.listView4), "土建"));
    }

    @Test
    public void anApprovalWithoutItsPaymentReasonIsNotPublished() throws Exception {
        CreateApprovalActivity screen = approvalFromTemplate("钢筋进场验收二");
        // Clearing the payment reason leaves a required column empty.
        typeInForm(screen, "付款事由", "");
        screen.findViewById(R.id.btn_create_task_confirm_publish).performClick();
        waitToast("请填写付款事由！");
        assertTrue(server.server().store().where("works", w -> "钢筋进场验收二".equals(str(w, "title"))).isEmpty());
    }

    @Test
    public void anApprovalSavedAsADraftIsEditedInTheDraftEditorAndPublished() throws Exception {
        CreateApprovalActivity screen = approvalFromTemplate("钢筋进场验收三");
        screen.findViewById(R.id.btn_cwcg).performClick();
        waitUntil(screen::isFinishing);
        JsonObject draft = server.server().store().where("drafts", d -> "钢筋进场验收三".equals(str(d, "title"))).get(0);
        // An approval draft is stored with infoType "7", and its column values are kept.
        assertEquals("7", str(draft, "infoType"));
        assertEquals("3", column(draft, "数量"));

        ShadowActivity.IntentForResult toEditor = started(screen, EditDraftTaskActivity.class);
        // The draft kind is passed to the editor as the "infoType" extra.
        assertEquals("7", toEditor.intent.getStringExtra("infoType"));
        EditDraftTaskActivity editor = Robolectric.buildActivity(EditDraftTaskActivity.class, toEditor.intent).setup().get();
        Ui.waitFor(() -> formRow(editor, "数量") != null);
        assertEquals("创建审批", ((android.widget.TextView) editor.findViewById(R.id.topTv)).getText().toString());
        assertEquals("3", ((android.widget.TextView) formRow(editor, "数量").findViewById(R.id.column_content_et)).getText().toString());
        // Changing 数量 to 4 makes the form work out 金额 again: 4 × 12.5 = 50.
        typeInForm(editor, "数量", "4");
        assertEquals("50", shown(editor, "金额"));
        waitUntil(() -> {
            MyCompanyTest.layout(editor);
            return Ui.findText(editor.findViewById(R.id.business_roles_lv), "孙班长") != null;
        });

        // the template's last batch has no approver yet: publishing waits for one
        editor.findViewById(R.id.btn_create_task_confirm_publish).performClick();
        waitToast("请添加所有未知审批人");
        // The refused publish leaves the draft editor open.
        assertTrue(!editor.isFinishing());
        android.app.Dialog presets = openPresets(editor);
        addToEmptyBatch(presets);
        pickPeople(editor, SelectPartakerActivity.class, 98, "张工");
        presets.findViewById(R.id.confirm_btn).performClick();
        waitToast("保存成功");

        ApprovalOpinionActivityTest.tapAgain(editor.findViewById(R.id.btn_create_task_confirm_publish));
        waitUntil(editor::isFinishing);
        // Like the task draft editor, this one finishes with 50001 after publishing.
        assertEquals(50001, shadowOf(editor).getResultCode());
        JsonObject approval = work("钢筋进场验收三");
        assertEquals("3", str(approval, "infoType"));
        assertEquals("4", column(approval, "数量"));
        assertEquals("50", column(approval, "金额"));
        // Three approver rows: two from the template plus the one added to the empty batch.
        assertEquals(3, rows(str(approval, "id"), "0").size());
        assertNull(server.server().store().find("drafts", str(draft, "id")));
    }

    @Test
    public void aRefusedPublishLeavesTheButtonWorkingForAnotherTry() throws Exception {
        CreateTaskActivity screen = fromProjectPage(CreateTaskActivity.class, R.id.project_create_task_tv);
        Ui.type(screen, R.id.et_ct_title, "塔吊基础验收");
        screen.findViewById(R.id.rl_ct_zx).performClick();
        pickPeople(screen, SelectExecutiveActivity.class, 44, "李工");
        screen.findViewById(R.id.rl_ct_cs).performClick();
        pickPeople(screen, SelectCCActivity.class, 3, "孙班长");
        // meanwhile 孙班长 leaves the project
        server.server().store().find("projects", "201").getAsJsonArray("members").remove(new com.google.gson.JsonPrimitive("105"));
        // The server rejects the cc person who isn't a member, so no work is created.
        screen.findViewById(R.id.btn_create_task_confirm_publish).performClick();
        waitToast("孙班长不是项目成员");
        assertTrue(server.server().store().where("works", w -> "塔吊基础验收".equals(str(w, "title"))).isEmpty());

        MyCompanyTest.layout(screen);
        ((View) Ui.findText(screen.findViewById(R.id.manager_roles_lv), "孙班长").getParent()).findViewById(R.id.iv_del).performClick();
        // After the cc row is deleted, the publish button works again without reopening the
        // screen.
        ApprovalOpinionActivityTest.tapAgain(screen.findViewById(R.id.btn_create_task_confirm_publish));
        waitUntil(screen::isFinishing);
        // The work was stored without any cc row.
        assertTrue(rows(str(work("塔吊基础验收"), "id"), "1").isEmpty());
    }

    @Test
    public void inTheTasksViewerRotateShowsOnlyOnPictures() throws Exception {
        CreateTaskActivity screen = fromProjectPage(CreateTaskActivity.class, R.id.project_create_task_tv);
        // Files are told apart by their names' extensions. Their contents are short text.
        addLocalFile(screen, screen.findViewById(R.id.add_attachment_iv), "基坑东侧.png", "png");
        addLocalFile(screen, screen.findViewById(R.id.add_attachment_iv), "浇筑过程.mp4", "mp4");
        MyCompanyTest.layout(screen);
        ((View) Ui.findText(screen.findViewById(R.id.sortable_grid_view), "基坑东侧").getParent().getParent()).performClick();
        // Tapping a thumbnail opens the image viewer with the task's attachments.
        ShadowActivity.IntentForResult toViewer = started(screen, ImageViewGlideActivity.class);
        ImageViewGlideActivity viewer = Robolectric.buildActivity(ImageViewGlideActivity.class, toViewer.intent).setup().get();
        View rotate = viewer.findViewById(R.id.rotate_tv);
        androidx.viewpager.widget.ViewPager pages = viewer.findViewById(R.id.hackyViewPagerGlide);
        // Page 0 is the picture, where rotate shows. Page 1 is the video, where it is hidden, and
        // going back to page 0 shows it again.
        assertEquals(View.VISIBLE, rotate.getVisibility());
        pages.setCurrentItem(1);
        assertEquals(View.GONE, rotate.getVisibility());
        pages.setCurrentItem(0);
        assertEquals(View.VISIBLE, rotate.getVisibility());
    }

    @Test
    public void anApprovalCountsTheTemplateWorksChosenForItsStatisticsAndLinksThem() throws Exception {
        JsonObject file = new JsonObject();
        file.addProperty("infoId", "711");
        // Gives the seed work 711 an attachment, which the approval shows once that work is chosen
        // for its statistics.
        file.addProperty("filePath", server.server().baseUrl() + "oss/采购合同.pdf");
        file.addProperty("displayName", "采购合同");
        server.server().store().add("attachments", file);
        CreateApprovalActivity screen = approvalFromTemplate("钢筋进场验收四");
        // The 工作模板 entry opens the list of template works with request code 89.
        tapMenu(screen, screen.findViewById(R.id.add_attachment_iv), "工作模板");
        ShadowActivity.IntentForResult toWorks = started(screen, WorkTemLabelUserListActivity.class);
        assertEquals(89, toWorks.requestCode);
        WorkTemLabelUserListActivity works = Robolectric.buildActivity(WorkTemLabelUserListActivity.class, toWorks.intent).setup().get();
        ((View) MyCompanyTest.waitShown(works, "钢筋采购审批").getParent()).performClick();
        works.findViewById(R.id.confirm_btn).performClick();
        shadowOf(screen).receiveResult(toWorks.intent, Activity.RESULT_OK, shadowOf(works).getResultIntent());
        // The chosen work appears on the approval screen by its title.
        assertEquals("钢筋采购审批", MyCompanyTest.waitShown(screen, "钢筋采购审批").getText().toString());
        // The chosen work's attachment is listed as well.
        MyCompanyTest.waitShown(screen, "采购合同");
        // the statistics row opens the page of the chosen works
        screen.findViewById(R.id.statistics_name_tv).performClick();
        String statistics = WebPageAndAttachmentsTest.fetch(nextPage(CommonWebViewLandscapeActivity.class));
        // The statistics page lists the chosen work in a table cell and shows its material text.
        assertTrue(statistics, statistics.contains("<td>钢筋采购审批</td>"));
        assertTrue(statistics.contains("材料：HRB400 钢筋 20 吨"));

        // published, the chosen work is its related work: the work list's long press lists it
        screen.findViewById(R.id.btn_create_task_confirm_publish).performClick();
        waitUntil(screen::isFinishing);
        // The chosen work is stored as the approval's related work ID.
        assertEquals("[\"711\"]", work("钢筋进场验收四").get("relatedIds").toString());
        // its detail's statistics row names the counted work and opens their page
        org.robolectric.android.controller.ActivityController<TaskDetailsActivity> detail = Robolectric.buildActivity(TaskDetailsActivity.class,
                TaskDetailsActivityTest.intent(screen, str(work("钢筋进场验收四"), "id"), "钢筋进场验收四", "1", "1")).setup();
        android.widget.TextView counted = detail.get().findViewById(R.id.statistics_name_tv);
        Ui.waitFor(() -> counted.isShown());
        // The detail screen's statistics row names the counted work.
        assertEquals("钢筋采购审批", counted.getText().toString().trim());
        counted.performClick();
        assertTrue(WebPageAndAttachmentsTest.fetch(nextPage(CommonWebViewLandscapeActivity.class)).contains("<td>钢筋采购审批</td>"));
        // destroyed: a later test's team change would make its detail load this test's work again
        detail.destroy();
        MyProjectInfoActivity page = Robolectric.buildActivity(MyProjectInfoActivity.class,
                new Intent().putExtra("projectId", "201").putExtra("projectName", "城东安置房项目")).setup().get();
        page.findViewById(R.id.project_my_work_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView all = ((androidx.fragment.app.Fragment) page.getSupportFragmentManager().findFragmentById(R.id.project_content_frame))
                .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.my_work_view_pager + ":0").requireView().findViewById(R.id.recycler_view);
        // The list loads from the server, so the test waits until its adapter holds the new
        // approval.
        waitUntil(() -> ((TaskAdapter) all.getAdapter()).getData().stream().anyMatch(w -> "钢筋进场验收四".equals(w.getTitle())));
        MyCompanyTest.layout(page);
        // A long press on the work's row opens a dialog whose work_connect_text entry lists linked
        // works.
        MyCompanyTest.rowOf(Ui.findText(all, "钢筋进场验收四")).performLongClick();
        ApprovalOpinionActivityTest.latestDialog().findViewById(R.id.work_connect_text).performClick();
        Intent toLinked;
        // Skips started screens until the linked-works screen turns up.
        do {
            toLinked = Ui.nextStarted();
        } while (!WorkListConnectWorkActivity.class.getName().equals(toLinked.getComponent().getClassName()));
        WorkListConnectWorkActivity linked = Robolectric.buildActivity(WorkListConnectWorkActivity.class, toLinked).setup().get();
        ListView list = linked.findViewById(R.id.connect_work_lv);
        // The one linked work is work 711, which is listed by its title.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("钢筋采购审批", ((com.ixrefen.model.TaskInfo) list.getAdapter().getItem(0)).getTitle());

        // a work without links: none listed
        WorkListConnectWorkActivity none = Robolectric.buildActivity(WorkListConnectWorkActivity.class,
                new Intent().putExtra("id", "731").putExtra("projectId", "201")).setup().get();
        // Work 731 has no links, so the empty-state text is shown.
        waitUntil(() -> none.findViewById(R.id.connect_empty_tv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void withoutACityFromTheLocationTheUserPicksItForTheWeather() throws Exception {
        CreateTaskActivity screen = fromProjectPage(CreateTaskActivity.class, R.id.project_create_task_tv);
        chooseTemplate(screen, "1 通用任务模板", "每日巡检任务", "李工");
        // A location with an empty city can't be used for the weather.
        screen.onLocationChanged(new com.ixrefen.app.nim_demo.location.model.NimLocation(0, 0, ""));
        // The screen then asks the user to pick an address in a dialog.
        android.app.Dialog picker = ApprovalOpinionActivityTest.latestDialog();
        assertNotNull(Ui.findText(picker.getWindow().getDecorView(), "定位错误，请选择地址"));
        // Confirming the picker's address gives the weather row a city, and the weather is then
        // filled in.
        Ui.findText(picker.getWindow().getDecorView(), "确定").performClick();
        RecyclerView columns = screen.findViewById(R.id.approval_template_rv);
        waitUntil(() -> {
            MyCompanyTest.layout(screen);
            return Ui.findText(columns, "多云") != null;
        });
    }

    /** Offline, the receipt list can't load: backing out of it keeps the child group's receipt and invoice number. */
    @Test
    public void backingOutOfAReceiptListThatCouldNotLoadKeepsTheChildGroupsReceipts() throws Exception {
        CreateApprovalActivity screen = fromProjectPage(CreateApprovalActivity.class, R.id.project_create_approval_tv);
        chooseTemplate(screen, "1 通用审批模板", "材料进场验收");
        Ui.waitFor(() -> formRow(screen, "数量") != null);
        com.ixrefen.model.AttachmentBean receipt = new com.ixrefen.model.AttachmentBean();
        receipt.setId("9001");
        receipt.setBillFlag("1");
        receipt.setFileVersionName("发票一");
        // A child group's invoice number column and its file column holding one receipt (9001) are
        // added to the form.
        com.ixrefen.model.RelatedColumnListBean number = ApprovalOpinionActivityTest.column("child", "0", "text-fp", "12345", null);
        number.setLabelName("发票一");
        com.ixrefen.model.RelatedColumnListBean files = ApprovalOpinionActivityTest.column("child", "0", "file-fp", "", null);
        files.setLabelType("1010");
        files.setChildAttachmentList(new ArrayList<>());
        // The receipt list is mutable, so the screen could change it when the result comes back.
        files.setChildReceiptAttachmentList(new ArrayList<>(List.of(receipt)));
        RecyclerView columns = screen.findViewById(R.id.approval_template_rv);
        ((com.ixrefen.app.adapter.ApprovalColumnAdapter) columns.getAdapter()).addData(List.of(number, files));
        // Makes every getBillAttachment request fail with an IOException, so the receipt screen
        // can't load its list.
        com.lzy.okgo.OkGo.getInstance().setOkHttpClient(com.lzy.okgo.OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            // Other requests pass through unchanged.
            if (chain.request().url().encodedPath().endsWith("getBillAttachment")) {
                throw new java.io.IOException("offline");
            }
            return chain.proceed(chain.request());
        }).build());
        MyCompanyTest.layout(screen);
        // The receipts row opens the receipt table screen for the child group.
        columns.findViewById(R.id.file_type_receipt_files_tv).performClick();
        ShadowActivity.IntentForResult toReceipts = started(screen, ChildColumnReceiptAttachmentTableActivity.class);
        // the list reaches the receipt screen as a copy, as it does between screens on a phone
        android.os.Parcel parcel = android.os.Parcel.obtain();
        toReceipts.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ChildColumnReceiptAttachmentTableActivity receipts = Robolectric.buildActivity(ChildColumnReceiptAttachmentTableActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        // The failed load shows the network error toast.
        waitToast("网络连接失败，请稍后重试");
        // Backing out through the left button sets the screen's result, which is handed back to
        // the approval screen.
        receipts.onLeftButtonClick();
        shadowOf(screen).receiveResult(toReceipts.intent, shadowOf(receipts).getResultCode(), shadowOf(receipts).getResultIntent());
        // The receipt and the invoice number are still in the original objects after the result
        // comes back.
        assertEquals("9001", files.getChildReceiptAttachmentList().get(0).getId());
        assertEquals("12345", number.getContent());
    }
}
