/*
 * Company screens are driven through Robolectric: the company list and page, a child company's
 * staff, editing the company and sending invite codes, inviting members and editing their roles,
 * staff search, and validation refusals. Each test logs in as the seed user, taps views, and
 * checks both the UI (texts, toasts, dialogs) and the TestServer's store. open takes the next
 * started Intent, checks its target class, keeps it in lastStarted and builds that activity.
 * waitShown lays the window out on every poll so rows exist, and rowOf climbs to a row. Some tests
 * change the store mid-flow so that the server refuses, then restore it.
 */
package com.ixrefen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ixrefen.Ui.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrefen.R;
import com.ixrefen.TestServer;
import com.ixrefen.Ui;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.view.CustomDialog;
import com.ixrefen.model.MapRoles;
import com.ixrefen.stubserver.Store;
import com.lzy.okgo.OkGo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ixrefen.greendao.bean.UserRoleList;
import com.ixrefen.greendao.dao.GreenDaoUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;

@RunWith(RobolectricTestRunner.class)
public class MyCompanyTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void myCompaniesFromMainShowStaffByDepartmentProjectsAndChildCompanies() {
        MainActivity main = Ui.loginAsSeedUser();
        main.findViewById(R.id.main_my_company_btn).performClick();
        // waitShown polls until the company list shows this name.
        waitShown(main, "晨光建设集团");
        assertEquals("我的公司", ((TextView) main.findViewById(R.id.main_title_tv)).getText().toString());
        // The tap goes to the list row that holds the name, not to the text view itself.
        rowOf(Ui.findText(main.getWindow().getDecorView(), "晨光建设集团")).performClick();

        MyCompanyInfoActivity page = open(MyCompanyInfoActivity.class);
        assertEquals("晨光建设集团", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        // staff: the departments with their head counts, then the staff in none
        waitShown(page, "工程部");
        // "(2人)" is a department's head count shown beside it.
        assertNotNull(Ui.findText(page.getWindow().getDecorView(), "(2人)"));
        assertNotNull(Ui.findText(page.getWindow().getDecorView(), "王师傅"));
        RecyclerView staff = page.findViewById(R.id.staff_rv);
        ((View) Ui.findText(staff, "工程部").getParent()).performClick();
        // Tapping the department expands it, giving five rows in all.
        waitUntil(() -> staff.getAdapter().getItemCount() == 5);
        // The new rows need a layout pass before findText can see them.
        layout(page);
        assertNotNull(Ui.findText(staff, "张工"));
        assertNotNull(Ui.findText(staff, "李工"));

        page.findViewById(R.id.my_project_btn).performClick();
        waitShown(page, "滨江道路改造工程");
        assertNotNull(Ui.findText(page.getWindow().getDecorView(), "城东安置房项目"));
        // The company's project list includes only the projects it takes part in, and 科技园三期 is not
        // among them.
        assertNull(Ui.findText(page.getWindow().getDecorView(), "科技园三期"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.project_tab_layout).getVisibility());
        Ui.findText(page.getWindow().getDecorView(), "滨江道路改造工程").performClick();
        // startedProject skips any Intents that do not open MyProjectInfoActivity.
        assertEquals("202", startedProject().getStringExtra("projectId"));

        page.findViewById(R.id.child_company_btn).performClick();
        waitShown(page, "晨光建设第一分公司");
    }

    @Test
    public void aChildCompanysStaffCountOpensItsStaffByDepartment() {
        MyCompanyInfoActivity page = companyPage();
        page.findViewById(R.id.child_company_btn).performClick();
        // The staff count in the child company's row opens that company's staff list.
        rowOf(waitShown(page, "晨光建设第一分公司")).findViewById(R.id.itemproStaffNum).performClick();

        ChildCompanyPersonListActivity staff = open(ChildCompanyPersonListActivity.class);
        assertEquals("晨光建设第一分公司", ((TextView) staff.findViewById(R.id.tv_actionbar_title)).getText().toString());
        ((View) waitShown(staff, "施工一队").getParent()).performClick();
        waitShown(staff, "赵队长");
        // For this person the row's more_iv is hidden.
        assertEquals(View.GONE, rowOf(Ui.findText(staff.getWindow().getDecorView(), "赵队长"))
                .findViewById(R.id.more_iv).getVisibility());
    }

    @Test
    public void editTheCompanyAndSendAnInviteCode() {
        MyCompanyInfoActivity page = companyPage();
        // Waits for the page's static permission flag to be set before tapping the title, which
        // the test then expects to open the editor.
        waitUntil(() -> MyCompanyInfoActivity.permission);
        page.findViewById(R.id.title_tv).performClick();
        EditMyOfficeActivity edit = open(EditMyOfficeActivity.class);
        // This Intent is kept now because the next open overwrites lastStarted, and receiveResult
        // needs it at the end.
        Intent editIntent = lastStarted;
        waitUntil(() -> "晨光建设集团".equals(text(edit, R.id.company_name)));

        edit.findViewById(R.id.make_code_tv).performClick();
        // A generated invite code is six characters long.
        waitUntil(() -> text(edit, R.id.company_code_tv).length() == 6);
        String code = text(edit, R.id.company_code_tv);
        Ui.type(edit, R.id.phone_number_et, "1390000");
        edit.findViewById(R.id.send_code_tv).performClick();
        // A short number such as "1390000" is refused on the device, so no code message reaches
        // the server.
        waitToast("手机号码格式不正确");
        assertEquals(0, server.server().store().list("codeMessages").size());
        // The typed spaces are stripped, so the recorded phone is 13900000009.
        Ui.type(edit, R.id.phone_number_et, "139 0000 0009");
        edit.findViewById(R.id.send_code_tv).performClick();
        waitToast("邀请码已发送至13900000009");
        JsonObject sent = server.server().store().list("codeMessages").get(0).getAsJsonObject();
        assertEquals("13900000009", sent.get("phone").getAsString());
        // The server receives exactly the code the screen showed.
        assertEquals(code, sent.get("code").getAsString());

        // The action bar's second button is tapped before the name and email are typed and
        // confirmed.
        edit.findViewById(R.id.btn_actionbar_r2).performClick();
        Ui.type(edit, R.id.company_name, "晨光建设控股集团");
        Ui.type(edit, R.id.company_mailbox, "hq@chenguang.cn");
        edit.findViewById(R.id.confirm_btn).performClick();
        waitUntil(edit::isFinishing);
        JsonObject company = server.server().store().find("companies", "1");
        assertEquals("晨光建设控股集团", company.get("name").getAsString());
        assertEquals("hq@chenguang.cn", company.get("email").getAsString());
        // Robolectric does not pass results between separately built activities, so the editor's
        // result is handed to the page here.
        shadowOf(page).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("晨光建设控股集团", text(page, R.id.title_tv));
    }

    @Test
    public void inviteThroughWeChatIsRecordedAndReportedByTheStandIn() {
        MyCompanyInfoActivity page = companyPage();
        // The share icon shows only after the page has loaded.
        waitUntil(() -> page.findViewById(R.id.vchat_share_iv).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.vchat_share_iv).performClick();

        // The test environment has no WeChat client, so a toast reports that, yet the invite is
        // still recorded for company 1 and operator 101.
        waitToast("未安装微信客户端");
        JsonObject invite = server.server().store().list("weChatInvites").get(0).getAsJsonObject();
        assertEquals("1", invite.get("companyId").getAsString());
        assertEquals("101", invite.get("operatorId").getAsString());
    }

    @Test
    public void inviteAProjectMemberIntoACompanyOfTheOfficeProject() {
        MyCompanyInfoActivity page = companyPage();
        page.findViewById(R.id.all_company_btn).performClick();
        // On the all-companies tab, the staff count of company 宏达劳务有限公司 opens its list of invited
        // people.
        rowOf(waitShown(page, "宏达劳务有限公司")).findViewById(R.id.itemproStaffNum).performClick();
        ShowCompanyInvitePersonListActivity list = open(ShowCompanyInvitePersonListActivity.class);
        waitShown(list, "孙班长");
        list.findViewById(R.id.btn_actionbar_r2).performClick();
        AddAccreditStaffActivity add = open(AddAccreditStaffActivity.class);
        Intent addIntent = lastStarted;
        // 发起工作 is one of the role names, and it appears once the roles have loaded.
        waitShown(add, "发起工作");

        Ui.type(add, R.id.et_staff_name, "周工");
        Ui.type(add, R.id.et_tel, "13900000011");
        Ui.type(add, R.id.et_bumen, "劳务队");
        add.findViewById(R.id.confirm_btn).performClick();
        // Confirming first shows a dialog, and the submit happens only through its button.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Ui.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认提交").performClick();
        waitUntil(add::isFinishing);
        // The invite screen finishes with result code 4, which is passed to the list below so that
        // it reloads and shows the new person.
        assertEquals(4, shadowOf(add).getResultCode());

        // Inviting an unknown mobile creates a user record for it.
        JsonObject user = server.server().store().where("users", u -> "13900000011".equals(Store.str(u, "mobile"))).get(0);
        String userId = user.get("id").getAsString();
        JsonObject member = server.server().store().where("invitePersons", i -> userId.equals(Store.str(i, "userId"))).get(0);
        assertEquals("3", member.get("companyId").getAsString());
        assertEquals("201", member.get("projectId").getAsString());
        // An invited person starts with the single role projectMember.
        assertEquals("[\"projectMember\"]", roles("201", userId));
        shadowOf(list).receiveResult(addIntent, 4, null);
        waitShown(list, "周工");
    }

    @Test
    public void editAMembersRolesAndOwnRolesLogOut() {
        // Company 1's staff in project 201, where 李工 is user 102 and 张工 is the operator, user 101.
        ShowCompanyInvitePersonListActivity list = companyStaffInProject(Ui.loginAsSeedUser(), "1");
        rowOf(waitShown(list, "李工")).performClick();
        EditAccreditStaffActivity edit = open(EditAccreditStaffActivity.class);
        checkRole(edit, "发起工作");
        edit.findViewById(R.id.confirm_btn).performClick();
        waitUntil(edit::isFinishing);
        // The ticked 发起工作 box is stored as "fqgz" after the existing projectMember.
        assertEquals("[\"projectMember\",\"fqgz\"]", roles("201", "102"));

        rowOf(waitShown(list, "张工")).performClick();
        EditAccreditStaffActivity self = open(EditAccreditStaffActivity.class);
        checkRole(self, "考勤管理");
        self.findViewById(R.id.confirm_btn).performClick();
        // Editing one's own roles asks for confirmation and then logs the user out.
        Ui.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确        认").performClick();
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = Ui.nextStarted()) != null
                && WelcomeActivity.class.getName().equals(started[0].getComponent().getClassName()));
        assertEquals("", Preferences.getUserID());
        // The operator's new role kqgl was saved before the logout.
        assertTrue(roles("201", "101").contains("kqgl"));
    }

    @Test
    public void anInviteOrEditRefusedOnceSendsTheRolesTickedNowWhenConfirmedAgain() throws InterruptedException {
        // Both interceptors are installed before any request, so every invite and edit request is
        // captured.
        List<String> invited = rolesSentTo("createIPerson");
        List<String> edited = rolesSentTo("updateIPerson");
        JsonObject project = server.server().store().find("projects", "201");
        ShowCompanyInvitePersonListActivity list = companyStaffInProject(Ui.loginAsSeedUser(), "1");
        AddAccreditStaffActivity add = openInvite(list);
        Ui.type(add, R.id.et_staff_name, "周工");
        Ui.type(add, R.id.et_tel, "13900000011");
        ((View) waitShown(add, "项目管理员").getParent()).findViewById(R.id.cb).performClick();
        for (int attempt = 0; attempt < 2; attempt++) {
            // Waiting past MIN_CLICK_DELAY_TIME keeps the confirm tap from being dropped as a
            // repeated click.
            Thread.sleep(AddAccreditStaffActivity.MIN_CLICK_DELAY_TIME + 50);
            add.findViewById(R.id.confirm_btn).performClick();
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            if (attempt == 0) {
                // The operator is removed from the project after the dialog opens but before
                // submitting, so the first submit is refused.
                project.getAsJsonArray("members").remove(new JsonPrimitive("101"));
            }
            Ui.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认提交").performClick();
            if (attempt == 0) {
                waitToast("项目不存在或您已不是项目成员");
                // Membership is restored so that the second attempt succeeds.
                project.getAsJsonArray("members").add("101");
            }
        }
        waitUntil(add::isFinishing);
        // Both requests carry the same roles string, so the retry sent the boxes ticked at that
        // moment.
        assertEquals(List.of("r2;r3;r4;r1", "r2;r3;r4;r1"), invited);

        // 李工 holds the company role alone: it stays when an HR role is added.
        project.getAsJsonObject("memberRoles").add("102", new Gson().toJsonTree(List.of("projectAdmin")));
        rowOf(waitShown(list, "李工")).performClick();
        EditAccreditStaffActivity edit = open(EditAccreditStaffActivity.class);
        checkRole(edit, "考勤管理");
        View manager = waitShown(edit, "项目管理员");
        // The project admin box starts ticked because 李工 now holds projectAdmin.
        waitUntil(() -> ((android.widget.CheckBox) ((View) manager.getParent()).findViewById(R.id.cb)).isChecked());
        // Removing the operator's roles makes the server refuse the edit, and the removed value is
        // kept so it can be put back.
        JsonElement operatorRoles = project.getAsJsonObject("memberRoles").remove("101");
        edit.findViewById(R.id.confirm_btn).performClick();
        waitToast("您没有编辑成员的权限");
        // Counting toasts lets the next wait notice a new toast even when its text repeats.
        int toasts = ShadowToast.shownToastCount();
        ((View) manager.getParent()).findViewById(R.id.cb).performClick();
        ((View) manager.getParent()).findViewById(R.id.cb).performClick();
        // After the box is toggled off and on, the second confirm is refused again, since the
        // operator's roles are still missing.
        edit.findViewById(R.id.confirm_btn).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        project.getAsJsonObject("memberRoles").add("101", operatorRoles);
        edit.findViewById(R.id.confirm_btn).performClick();
        waitUntil(edit::isFinishing);
        // Three edit requests: the first carries only r1;r5, and the two after the toggle carry
        // r2;r3;r4;r1;r5.
        assertEquals(List.of("r1;r5", "r2;r3;r4;r1;r5", "r2;r3;r4;r1;r5"), edited);
        // The final roles keep projectAdmin and add kqgl alongside the earlier roles.
        assertEquals("[\"projectMember\",\"bjcyyg\",\"fqgz\",\"projectAdmin\",\"kqgl\"]", roles("201", "102"));
    }

    @Test
    public void staffSearchShowsTheMatchesOrSaysThereAreNone() {
        MyCompanyInfoActivity page = companyPage();
        waitShown(page, "工程部");
        page.findViewById(R.id.my_company_search_iv).performClick();
        Ui.type(page, R.id.search_et, "李");
        ((EditText) page.findViewById(R.id.search_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView staff = page.findViewById(R.id.staff_rv);
        // Searching for "李" matches exactly one person.
        waitUntil(() -> staff.getAdapter().getItemCount() == 1);
        layout(page);
        assertNotNull(Ui.findText(staff, "李工"));

        Ui.type(page, R.id.search_et, "钱");
        ((EditText) page.findViewById(R.id.search_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no match is reported by a toast that names the company and the search
        // term.
        waitToast("“晨光建设集团”中没有与“钱”相符的员工");
        page.findViewById(R.id.cancel_search_tv).performClick();
        // Cancelling the search brings back the department list.
        waitShown(page, "工程部");
    }

    @Test
    public void companyInfoRefusesAnEmptyOrTakenNameAndSendingBeforeACodeIsMade() {
        // Opens the editor directly for company 1 instead of going through the company page.
        EditMyOfficeActivity.startActivity(Ui.loginAsSeedUser(), "晨光建设集团", "1", true);
        EditMyOfficeActivity edit = open(EditMyOfficeActivity.class);
        waitUntil(() -> "晨光建设集团".equals(text(edit, R.id.company_name)));
        Ui.type(edit, R.id.phone_number_et, "13900000009");
        edit.findViewById(R.id.send_code_tv).performClick();
        // Sending an invite before a code has been made is refused.
        waitToast("请获取验证码");

        edit.findViewById(R.id.btn_actionbar_r2).performClick();
        // A name of a single space counts as empty.
        Ui.type(edit, R.id.company_name, " ");
        edit.findViewById(R.id.confirm_btn).performClick();
        waitToast("公司名称不能为空");
        // This name already belongs to another company, which the server reports in a
        // CustomDialog.
        Ui.type(edit, R.id.company_name, "宏达劳务有限公司");
        edit.findViewById(R.id.confirm_btn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(Ui.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "公司名称“宏达劳务有限公司”已被其他公司使用，请更换名称"));
        assertFalse(edit.isFinishing());
        // After both refusals the stored company name is unchanged and no code message was sent.
        assertEquals("晨光建设集团", server.server().store().find("companies", "1").get("name").getAsString());
        assertEquals(0, server.server().store().list("codeMessages").size());
    }

    @Test
    public void inviteRefusesAnEmptyNameOrAMemberAndCorrectsTheNameOfAKnownMobile() throws InterruptedException {
        ShowCompanyInvitePersonListActivity list = companyStaffInProject(Ui.loginAsSeedUser(), "1");
        AddAccreditStaffActivity add = openInvite(list);

        // A mobile number without a name is refused first.
        Ui.type(add, R.id.et_tel, "13900000012");
        add.findViewById(R.id.confirm_btn).performClick();
        waitToast("姓名不能为空");
        // Each retry waits past MIN_CLICK_DELAY_TIME so that the confirm tap registers.
        Thread.sleep(AddAccreditStaffActivity.MIN_CLICK_DELAY_TIME + 50);
        Ui.type(add, R.id.et_staff_name, "李四");
        Ui.type(add, R.id.et_tel, "13800000002");
        add.findViewById(R.id.confirm_btn).performClick();
        // 13800000002 is already a member of the project.
        waitToast("手机号13800000002已是本项目成员");
        Thread.sleep(AddAccreditStaffActivity.MIN_CLICK_DELAY_TIME + 50);
        Ui.type(add, R.id.et_staff_name, "王五");
        Ui.type(add, R.id.et_tel, "13800000003");
        add.findViewById(R.id.confirm_btn).performClick();
        // For a mobile that is already registered under another name, the name field is replaced
        // with the registered name and the submit is held back.
        waitToast("该手机号已注册，姓名为“王师傅”，请确认后再提交");
        assertEquals("王师傅", text(add, R.id.et_staff_name));
        // None of the three attempts added an invited person, so the count stays at the seed's 3.
        assertEquals(3, server.server().store().list("invitePersons").size());
        assertFalse(add.isFinishing());
    }

    @Test
    public void aProjectTheServerNoLongerOpensOpensWithTheRolesKeptOnTheDevice() {
        MyCompanyInfoActivity page = companyPage();
        page.findViewById(R.id.my_project_btn).performClick();
        TextView name = waitShown(page, "滨江道路改造工程");
        // The operator is removed from project 202 on the server, while a local role row is stored
        // on the device.
        server.server().store().find("projects", "202").getAsJsonArray("members").remove(new JsonPrimitive("101"));
        UserRoleList kept = new UserRoleList();
        kept.setProjectId("202");
        kept.setUserId("101");
        kept.setEnname("fqgz");
        GreenDaoUtils.getSingleton().getDaoSession().getUserRoleListDao().insert(kept);

        name.performClick();
        Intent project = startedProject();
        assertEquals("202", project.getStringExtra("projectId"));
        // The project opens with a role map built only from the locally stored row.
        assertEquals(Map.of("fqgz", "fqgz"), ((MapRoles) project.getSerializableExtra("map")).getMap());
    }

    // ---- helpers ----

    static Intent startedProject() {
        // Started Intents are consumed until one opens MyProjectInfoActivity.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = Ui.nextStarted()) != null
                && MyProjectInfoActivity.class.getName().equals(started[0].getComponent().getClassName()));
        return started[0];
    }

    /**
     * Set by open each time it runs, and read by tests right after the open whose Intent they
     * need.
     */
    static Intent lastStarted;

    /** The company page as the company list opens it (logged in as the seed user). */
    static MyCompanyInfoActivity companyPage() {
        Ui.loginAsSeedUser();
        // The extras are the ones the company list passes: company name, operator 101 and name,
        // headquarters and office-project flags.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCompanyInfoActivity.class)
                .putExtra("myCompanyName", "晨光建设集团").putExtra("operatorId", "101")
                .putExtra("operatorName", "张工").putExtra("headquarters", "1").putExtra("hasOfficeProject", "1");
        return Robolectric.buildActivity(MyCompanyInfoActivity.class, intent).setup().get();
    }

    /** A company's staff in the office project 201, opened as the all-companies page opens it. */
    static ShowCompanyInvitePersonListActivity companyStaffInProject(Activity caller, String companyId) {
        MapRoles roles = new MapRoles();
        // The map is wrapped in a HashMap so that it can be changed, and it gives the list the
        // projectAdmin and bjcyyg roles.
        roles.setMap(new HashMap<>(Map.of("projectAdmin", "projectAdmin", "bjcyyg", "bjcyyg")));
        ShowCompanyInvitePersonListActivity.start(caller, "201", companyId, null, roles, "城东安置房项目");
        return open(ShowCompanyInvitePersonListActivity.class);
    }

    /** Ticks the role's box once the editor has loaded the roles and entered edit mode. */
    static void checkRole(Activity editor, String roleName) {
        TextView role = waitShown(editor, roleName);
        // lb becomes visible only once the editor is in edit mode, and ticks made before that are
        // not the ones checked here.
        waitUntil(() -> editor.findViewById(R.id.lb).getVisibility() == View.VISIBLE);
        ((View) role.getParent()).findViewById(R.id.cb_roles).performClick();
    }

    /** The staff list's invite screen, once it has loaded the business roles. */
    static AddAccreditStaffActivity openInvite(ShowCompanyInvitePersonListActivity list) {
        waitShown(list, "李工");
        list.findViewById(R.id.btn_actionbar_r2).performClick();
        AddAccreditStaffActivity add = open(AddAccreditStaffActivity.class);
        waitShown(add, "发起工作");
        return add;
    }

    /** The "roles" each request to this endpoint sends from now on, in order. */
    static List<String> rolesSentTo(String endpoint) {
        // A CopyOnWriteArrayList is used because the interceptor runs on OkHttp threads while the
        // test reads the list.
        List<String> sent = new CopyOnWriteArrayList<>();
        // The client is rebuilt from OkGo's current client, so earlier interceptors stay in place
        // and only later requests are seen.
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            // Only form-encoded bodies are read, matching the endpoint by the end of its path.
            if (chain.request().url().encodedPath().endsWith(endpoint) && chain.request().body() instanceof FormBody) {
                FormBody form = (FormBody) chain.request().body();
                for (int i = 0; i < form.size(); i++) {
                    if ("roles".equals(form.name(i))) {
                        sent.add(form.value(i));
                    }
                }
            }
            // The request goes on unchanged, so recording never alters what the server receives.
            return chain.proceed(chain.request());
        }).build());
        return sent;
    }

    /** The user's role ennames in the project, as the server holds them. */
    String roles(String projectId, String userId) {
        // Returns the JSON array as text, for example ["projectMember"].
        return server.server().store().find("projects", projectId).getAsJsonObject("memberRoles").get(userId).toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void waitToast(String text) {
        // String.valueOf turns a missing toast into "null", so the comparison works before any
        // toast has shown.
        waitUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }


    /** Lays the screen out and waits until a view shows this text. */
    static TextView waitShown(Activity activity, String text) {
        TextView[] found = new TextView[1];
        waitUntil(() -> {
            // The window is laid out on every poll so that rows added since the last poll get
            // views.
            layout(activity);
            return (found[0] = Ui.findText(activity.getWindow().getDecorView(), text)) != null;
        });
        return found[0];
    }

    static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Exact 1080×1920 specs give every view a fixed size on each call.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /** The list row (RecyclerView child) holding this view. */
    static View rowOf(View view) {
        View row = view;
        ViewParent parent = row.getParent();
        // Climbs the parents until the next one is a RecyclerView, so the view returned is a
        // direct child of the list.
        while (!(parent instanceof RecyclerView)) {
            row = (View) parent;
            parent = row.getParent();
        }
        return row;
    }

    /** The activity the app started next, built and shown. */
    static <T extends Activity> T open(Class<T> type) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = Ui.nextStarted()) != null);
        // Fails at once if the app started a different activity from the one expected.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        lastStarted = started[0];
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }
}
