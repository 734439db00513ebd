/*
 * Drives the project page's shared-folder screens under Robolectric against a TestServer stub, and
 * checks both what the screens show and what the stub's store holds afterwards. Each test starts
 * with openProject, finds rows with shown and row, and opens a folder's actions with menu. It
 * builds every follow-on screen from the intent that Ui.nextStarted returns. When a screen
 * finishes, returnResult hands its result back to the screen that opened it, which then reloads.
 * The order matters: a screen must be finishing before its result is returned, and the helpers
 * call layout so that list rows exist before any text is searched.
 */
package com.ixrefen.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixrefen.R;
import com.ixrefen.TestServer;
import com.ixrefen.Ui;
import com.ixrefen.app.activity.CreateExclusiveFolderActivity;
import com.ixrefen.app.activity.ExclusiveInfoActivity;
import com.ixrefen.app.activity.HandOverAdministratorActivity;
import com.ixrefen.app.activity.SortFolderActivity;
import com.ixrefen.app.adapter.SortFolderRvAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.ixrefen.app.activity.SelectPartakerActivity;
import com.ixrefen.app.activity.MainActivity;
import com.ixrefen.app.activity.MyProjectInfoActivity;
import com.ixrefen.app.activity.ProjectReportsTest;
import com.ixrefen.app.activity.contract.ContractCompanyListActivity;
import com.ixrefen.stubserver.Store;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SharedFoldersTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own TestServer
     * object.
     */
    @Rule
    public TestServer server = new TestServer();

    /**
     * Covers both folder tabs. A dictionary folder opens as a landscape web page, and a contract
     * folder opens its list of companies.
     */
    @Test
    public void projectPageListsDictionaryFoldersOpensOneAndListsContractFoldersWithTheirCompanies() throws Exception {
        MyProjectInfoActivity page = openProject();
        page.findViewById(R.id.project_dictionary_tv).performClick();
        // Waiting for the first dictionary folder shows that the tab click has loaded the list.
        RecyclerView folders = shown(page, "1. 材料价格库");
        assertNotNull(Ui.findText(folders, "2. 设备台账"));
        row(folders, "2. 设备台账").performClick();
        Intent web = Ui.nextStarted();
        assertEquals("com.ixrefen.app.activity.webviewactivity.CommonWebViewLandscapeActivity", web.getComponent().getClassName());
        assertEquals("设备台账", web.getStringExtra("title"));
        // The page URL is built from the tapped folder's id (d2), its data type (2) and the
        // project id (201).
        assertTrue(web.getStringExtra("URL").contains("dataDictionary/getDataDictionary?dirId=d2&dataType=2&projectId=201"));
        // the page the screen loads: the folder's dictionary rows, field by field
        String dictionary = ProjectReportsTest.fetch(web.getStringExtra("URL"));
        assertTrue(dictionary.contains("<th>名称</th><th>设备</th><th>月租</th>"));
        assertTrue(dictionary.contains("<td>塔吊租赁结算</td><td>QTZ80 塔吊</td><td>35000</td>"));
        // This row belongs to a different folder, so its absence shows that the page is filtered
        // by dirId.
        assertFalse(dictionary.contains("钢筋采购审批"));

        page.findViewById(R.id.project_contract_tv).performClick();
        folders = shown(page, "1 施工合同");
        assertNotNull(Ui.findText(folders, "3 劳务分包合同"));
        // The contract tab replaces the dictionary list instead of adding to it.
        assertNull(Ui.findText(folders, "1. 材料价格库"));
        // a folder's icon opens it: its sub-folders are numbered under it
        row(folders, "1 施工合同").findViewById(R.id.file_iv).performClick();
        shown(page, "1.1 主体结构");
        // Tapping the row itself, rather than its icon, starts the company list for that folder.
        row(folders, "1 施工合同").performClick();
        ContractCompanyListActivity companies = Robolectric.buildActivity(ContractCompanyListActivity.class, Ui.nextStarted()).setup().get();
        Ui.waitFor(() -> Ui.findText(companies.getWindow().getDecorView(), "宏达劳务有限公司") != null);
        assertNotNull(Ui.findText(companies.getWindow().getDecorView(), "晨光建设第一分公司"));
        // A company that is not tied to this folder must not be listed.
        assertNull(Ui.findText(companies.getWindow().getDecorView(), "华东建材贸易公司"));
    }

    /**
     * Creates a sub-folder under f1 (1 施工合同). The test checks that the empty-name refusal happens,
     * that the members are stored, and that the new folder is numbered after the existing 1.1.
     */
    @Test
    public void createAFolderWithMembersInsideAContractFolder() {
        MyProjectInfoActivity page = openProject();
        page.findViewById(R.id.project_contract_tv).performClick();
        RecyclerView folders = shown(page, "1 施工合同");
        menu(folders, "1 施工合同", "新建文件夹");
        Intent createIntent = Ui.nextStarted();
        CreateExclusiveFolderActivity create = Robolectric.buildActivity(CreateExclusiveFolderActivity.class, createIntent).setup().get();
        create.findViewById(R.id.person_ll).performClick();
        // the members are picked from the members of the folder it goes into
        Intent pickIntent = Ui.nextStarted();
        SelectPartakerActivity pick = Robolectric.buildActivity(SelectPartakerActivity.class, pickIntent).setup().get();
        ListView people = pick.findViewById(R.id.partaker_lv);
        // Only two candidates are offered here, which are the members of the parent folder.
        Ui.waitFor(() -> people.getAdapter().getCount() == 2);
        layout(people);
        // 孙班长 is absent because he is not a member of the parent folder.
        assertNull(Ui.findText(people, "孙班长"));
        row(people, "李工").performClick();
        pick.findViewById(R.id.confirm_btn).performClick();
        returnResult(create, pickIntent, pick);
        assertNotNull(Ui.findText(create.findViewById(R.id.person_lv), "李工"));

        create.findViewById(R.id.confirm_btn).performClick();
        // The toast is read at once with no wait, because an empty name is refused before any
        // request is sent.
        assertEquals("文件夹名称不能为空!", ShadowToast.getTextOfLatestToast());
        Ui.type(create, R.id.name_et, "装饰装修");
        create.findViewById(R.id.confirm_btn).performClick();
        Ui.waitFor(create::isFinishing);
        JsonObject folder = folderNamed("装饰装修");
        assertEquals("f1", Store.str(folder, "parentId"));
        // The seed user 101 is stored as a member along with 102, although only 李工 was picked.
        assertTrue(Store.holds(folder, "members", "102") && Store.holds(folder, "members", "101"));
        // Exactly two members shows that the seed user is not added twice.
        assertEquals(2, folder.getAsJsonArray("members").size());

        // Returning the create screen's result makes the page reload its folders. The new folder
        // then shows as 1.2 under its parent.
        returnResult(page, createIntent, create);
        folders = shown(page, "1 施工合同");
        row(folders, "1 施工合同").findViewById(R.id.file_iv).performClick();
        shown(page, "1.2 装饰装修");
    }

    /**
     * Adds a member through the folder info screen and checks the server. It then reopens the
     * screen and checks that the records tab lists both the member change and the folder's
     * creation.
     */
    @Test
    public void folderInfoChangesParticipantsAndItsRecordsTabListsTheChange() {
        MyProjectInfoActivity page = openProject();
        page.findViewById(R.id.project_contract_tv).performClick();
        RecyclerView folders = shown(page, "1 施工合同");
        menu(folders, "1 施工合同", "相关人员");
        Intent infoIntent = Ui.nextStarted();
        ExclusiveInfoActivity info = Robolectric.buildActivity(ExclusiveInfoActivity.class, infoIntent).setup().get();
        // The member row text carries two trailing spaces, and the search has to match them
        // exactly.
        Ui.waitFor(() -> Ui.findText(info.getWindow().getDecorView(), "张工  ") != null);
        EditText name = info.findViewById(R.id.name_et);
        assertEquals("施工合同", name.getText().toString());
        // opened from the contract folders the name stays as it is
        assertFalse(name.isEnabled());
        ListView members = info.findViewById(R.id.person_lv);
        assertEquals(2, members.getAdapter().getCount());

        info.findViewById(R.id.person_ll).performClick();
        Intent pickIntent = Ui.nextStarted();
        SelectPartakerActivity pick = Robolectric.buildActivity(SelectPartakerActivity.class, pickIntent).setup().get();
        ListView people = pick.findViewById(R.id.partaker_lv);
        // From the info screen the picker offers three people, against two when creating a folder
        // inside f1.
        Ui.waitFor(() -> people.getAdapter().getCount() == 3);
        layout(people);
        row(people, "孙班长").performClick();
        pick.findViewById(R.id.confirm_btn).performClick();
        returnResult(info, pickIntent, pick);
        // The member list grows locally before anything is saved.
        assertEquals(3, members.getAdapter().getCount());
        info.findViewById(R.id.confirm_btn).performClick();
        Ui.waitFor(info::isFinishing);
        assertEquals("文件夹信息修改成功!", ShadowToast.getTextOfLatestToast());
        // The added member reaches the server as id 105.
        assertTrue(Store.holds(server.server().store().find("folders", "f1"), "members", "105"));

        returnResult(page, infoIntent, info);
        folders = shown(page, "1 施工合同");
        menu(folders, "1 施工合同", "相关人员");
        ExclusiveInfoActivity again = Robolectric.buildActivity(ExclusiveInfoActivity.class, Ui.nextStarted()).setup().get();
        again.findViewById(R.id.task_node_record_btn).performClick();
        Ui.waitFor(() -> {
            // The records tab fills after a load, so each poll lays out the window again before
            // searching it.
            layout(again.getWindow().getDecorView());
            return Ui.findText(again.getWindow().getDecorView(), "修改参与人员") != null;
        });
        assertNotNull(Ui.findText(again.getWindow().getDecorView(), "创建文件夹"));
    }

    /**
     * Moves the first contract folder to third place by two drag steps. It checks the renumbered
     * rows, the saved sortNum values and the reloaded page.
     */
    @Test
    public void dragAFolderToANewPlaceAndTheOrderIsKept() {
        MyProjectInfoActivity page = openProject();
        page.findViewById(R.id.project_contract_tv).performClick();
        RecyclerView folders = shown(page, "1 施工合同");
        menu(folders, "1 施工合同", "排序");
        Intent sortIntent = Ui.nextStarted();
        SortFolderActivity sort = Robolectric.buildActivity(SortFolderActivity.class, sortIntent).setup().get();
        assertEquals("文件夹排序", sort.tv_actionbar_title.getText().toString());
        RecyclerView list = sort.findViewById(R.id.folder_list_rv);
        layout(list);
        // drag the first folder below the third, then let go
        new ItemDragAndSwipeCallback((SortFolderRvAdapter) list.getAdapter())
                .onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        new ItemDragAndSwipeCallback((SortFolderRvAdapter) list.getAdapter())
                .onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(2));
        // An ACTION_UP with all-zero times and coordinates ends the drag. Idling the main looper
        // then lets the list settle and renumber.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layout(list);
        assertNotNull(Ui.findText(list, "1 采购合同"));
        assertNotNull(Ui.findText(list, "3 施工合同"));
        sort.findViewById(R.id.confirm_btn).performClick();
        Ui.waitFor(sort::isFinishing);
        Store store = server.server().store();
        // The new order is stored as sortNum. f1 moves from first to 3, and f2 (采购合同) becomes 1.
        assertEquals(3, store.find("folders", "f1").get("sortNum").getAsInt());
        assertEquals(1, store.find("folders", "f2").get("sortNum").getAsInt());

        returnResult(page, sortIntent, sort);
        folders = shown(page, "1 采购合同");
        assertNotNull(Ui.findText(folders, "2 劳务分包合同"));
        assertNotNull(Ui.findText(folders, "3 施工合同"));
    }

    /**
     * Hands the admin role of f1 to 李工. It checks that an empty choice is refused, that the change
     * is recorded on the server, and that the old admin can no longer open the hand-over screen.
     */
    @Test
    public void theAdminHandsTheRoleToAnotherMemberAndLosesTheAdminActions() {
        MyProjectInfoActivity page = openProject();
        page.findViewById(R.id.project_contract_tv).performClick();
        menu(shown(page, "1 施工合同"), "1 施工合同", "相关人员");
        ExclusiveInfoActivity info = Robolectric.buildActivity(ExclusiveInfoActivity.class, Ui.nextStarted()).setup().get();
        Ui.waitFor(() -> Ui.findText(info.getWindow().getDecorView(), "张工  ") != null);
        info.findViewById(R.id.manage_person_rl).performClick();
        Intent handIntent = Ui.nextStarted();
        HandOverAdministratorActivity hand = Robolectric.buildActivity(HandOverAdministratorActivity.class, handIntent).setup().get();
        ListView people = hand.findViewById(R.id.list_view_lv);
        Ui.waitFor(() -> people.getAdapter() != null);
        layout(people);
        // the other members only
        assertEquals(1, people.getAdapter().getCount());
        hand.findViewById(R.id.confirm_btn).performClick();
        assertEquals("请选择要更换的管理员", ShadowToast.getTextOfLatestToast());
        row(people, "李工").performClick();
        hand.findViewById(R.id.confirm_btn).performClick();
        Ui.waitFor(hand::isFinishing);
        JsonObject folder = server.server().store().find("folders", "f1");
        // The hand-over is stored as the first entry of adminChanges, with the new admin's id 102.
        assertEquals("102", Store.str(folder.getAsJsonArray("adminChanges").get(0).getAsJsonObject(), "userId"));

        returnResult(info, handIntent, hand);
        // The info screen reloads after the result and shows 李工 in the admin row.
        Ui.waitFor(() -> Ui.findText(info.getWindow().getDecorView(), "李工  ") != null);
        // no longer the admin: the admin row hands nothing over
        info.findViewById(R.id.manage_person_rl).performClick();
        // A null from nextStarted means the admin row started no screen for the former admin.
        assertNull(Ui.nextStarted());
    }

    /**
     * The test has two refusals. Dropping the admin from the members is blocked on the client, and
     * a second sub-folder named like an existing one (主体结构) is rejected by the server.
     */
    @Test
    public void theAdminCannotBeLeftOutAndASecondFolderOfTheSameNameIsRefused() {
        MyProjectInfoActivity page = openProject();
        page.findViewById(R.id.project_contract_tv).performClick();
        RecyclerView folders = shown(page, "1 施工合同");
        menu(folders, "1 施工合同", "相关人员");
        ExclusiveInfoActivity info = Robolectric.buildActivity(ExclusiveInfoActivity.class, Ui.nextStarted()).setup().get();
        Ui.waitFor(() -> Ui.findText(info.getWindow().getDecorView(), "张工  ") != null);
        info.findViewById(R.id.person_ll).performClick();
        Intent pickIntent = Ui.nextStarted();
        SelectPartakerActivity pick = Robolectric.buildActivity(SelectPartakerActivity.class, pickIntent).setup().get();
        ListView people = pick.findViewById(R.id.partaker_lv);
        Ui.waitFor(() -> people.getAdapter().getCount() == 3);
        layout(people);
        // 张工 starts out picked, so tapping him drops the admin from the selection.
        row(people, "张工").performClick();
        pick.findViewById(R.id.confirm_btn).performClick();
        returnResult(info, pickIntent, pick);
        info.findViewById(R.id.confirm_btn).performClick();
        assertEquals("没有权限删除管理员！", ShadowToast.getTextOfLatestToast());
        // The info screen stays open and the server still lists 101, so nothing was sent.
        assertFalse(info.isFinishing());
        assertTrue(Store.holds(server.server().store().find("folders", "f1"), "members", "101"));

        menu(folders, "1 施工合同", "新建文件夹");
        CreateExclusiveFolderActivity create = Robolectric.buildActivity(CreateExclusiveFolderActivity.class, Ui.nextStarted()).setup().get();
        Ui.type(create, R.id.name_et, "主体结构");
        create.findViewById(R.id.confirm_btn).performClick();
        // This toast comes from the server's reply, so the test waits for it instead of reading it
        // at once.
        Ui.waitFor(() -> "已存在同名文件夹“主体结构”".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(create.isFinishing());
        // Only the original folder with this name exists in the store.
        assertEquals(1, server.server().store().where("folders", f -> "主体结构".equals(Store.str(f, "displayName"))).size());
    }

    // ---- helpers ----

    private JsonObject folderNamed(String name) {
        // Takes the first stored folder whose displayName matches. get(0) throws if there is none.
        return server.server().store().where("folders", f -> name.equals(Store.str(f, "displayName"))).get(0);
    }

    /** Opens a folder's menu and taps one of its entries. */
    static void menu(RecyclerView folders, String folder, String entry) {
        // The dialog's entries are found by their text, so entry must match a label exactly.
        row(folders, folder).findViewById(R.id.menu_iv).performClick();
        Ui.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry).performClick();
    }

    /** Hands what a finished screen set as its result back to the screen that started it. */
    static void returnResult(Activity host, Intent started, Activity finished) {
        ShadowActivity shadow = shadowOf(finished);
        assertTrue(finished.isFinishing());
        // Passes the finished screen's result code and intent to the host as the answer to the
        // intent that started it. Idling the main looper then runs whatever the host posts in
        // response, such as reloads.
        shadowOf(host).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Logs in and opens the project 城东安置房项目 (201) from the project list. */
    static MyProjectInfoActivity openProject() {
        MainActivity main = Ui.loginAsSeedUser();
        RecyclerView projects = main.findViewById(R.id.project_rv);
        // The seed user's list holds two projects, and the test waits for both to load before
        // tapping.
        Ui.waitFor(() -> projects.getAdapter().getItemCount() == 2);
        layout(projects);
        Ui.findText(projects, "城东安置房项目").performClick();
        Intent[] started = new Intent[1];
        // The click starts the project page later, so the wait keeps polling. The one-element
        // array lets the lambda keep the intent it caught.
        Ui.waitFor(() -> (started[0] = Ui.nextStarted()) != null);
        return Robolectric.buildActivity(MyProjectInfoActivity.class, started[0]).setup().get();
    }

    /** Waits until the folder row with this text shows in the page's folder list; the list. */
    static RecyclerView shown(Activity page, String text) {
        Ui.waitFor(() -> {
            // The list is looked up again on each poll because the page can swap in a new list
            // when the tab changes, and it may not exist yet.
            RecyclerView list = page.findViewById(R.id.recycler_view);
            if (list == null) {
                return false;
            }
            layout(list);
            return Ui.findText(list, text) != null;
        });
        return page.findViewById(R.id.recycler_view);
    }

    /** The row of a list showing this text. */
    static View row(View list, String text) {
        // This assumes the text view is a direct child of the row view.
        return (View) Ui.findText(list, text).getParent();
    }

    static void layout(View view) {
        // Forces a measure and layout pass at a fixed 1080×1920 so that lists create their row
        // views before they are searched. RecyclerView and ListView only build rows that fit this
        // height.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
