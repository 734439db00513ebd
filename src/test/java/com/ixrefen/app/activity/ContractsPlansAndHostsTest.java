/*
 * Robolectric tests that drive screens from the seed user's session and check the effect in the
 * stub server's store: contract contacts, plan categories and plans imported from templates, the
 * contract chart, chat message reports, the mini-program bridge module and the share entry screen.
 * A started activity is only recorded, so each test takes the recorded intent (nextStarted or
 * getNextStartedActivityForResult), builds that screen itself and, where a result is expected,
 * hands the child's result back with receiveResult. The helpers at the end log in and open the
 * project page, reach the report screen through the attachment pager, and force a layout so that
 * list rows exist before any lookup by text.
 */
package com.ixrefen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.example.unitoappapimodule.UniToAppAPiModuleActivity;
import com.google.gson.JsonObject;
import com.ixrefen.R;
import com.ixrefen.TestServer;
import com.ixrefen.Ui;
import com.ixrefen.app.activity.contract.ContractBasicInfoActivity;
import com.ixrefen.app.activity.contract.ContractCompanyListActivity;
import com.ixrefen.app.activity.contract.ContractSelectCompanyActivity;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewActivity;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.stubserver.Store;
import com.ixrefen.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContractsPlansAndHostsTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void aContractGetsAContactPersonChosenFromTheProjectsCompanies() {
        // The parameters copy what a contract company's history row passes; "ct1", project "201"
        // and user "101" are seed records.
        MainActivity main = Ui.loginAsSeedUser();
        // As a contract company's history row opens its contract.
        ContractBasicInfoActivity.startActivityForResult(main, "ct1", "201", "主体结构劳务分包合同", "", "1", null, "2", "1", "101", "城东安置房项目");
        ContractBasicInfoActivity contract = Robolectric.buildActivity(ContractBasicInfoActivity.class, Ui.nextStarted()).setup().get();
        View root = contract.getWindow().getDecorView();
        // Contract details load asynchronously, so the wait is for the contract number before the
        // current contact line is checked.
        Ui.waitFor(() -> Ui.findText(root, "HT-2024-001") != null);
        assertNotNull(Ui.findText(root, "孙班长  班组长"));

        contract.findViewById(R.id.contract_select_company_tv).performClick();
        // The contact picker is started for a result, so its request intent is kept and used later
        // to route the result back.
        ShadowActivity.IntentForResult pick = shadowOf(contract).getNextStartedActivityForResult();
        ContractSelectCompanyActivity select = Robolectric.buildActivity(ContractSelectCompanyActivity.class, pick.intent).setup().get();
        assertEquals("选择合同单位联系人", ((android.widget.TextView) select.findViewById(R.id.base_title_tv)).getText().toString());
        RecyclerView persons = select.findViewById(R.id.contract_select_rv);
        // The adapter is set once the list loads; three people is the seed count for the project's
        // companies.
        Ui.waitFor(() -> persons.getAdapter() != null && persons.getAdapter().getItemCount() == 3);
        layout(persons);
        ((View) Ui.findText(persons, "李工").getParent()).performClick();
        assertTrue(select.isFinishing());
        // The picker's result intent is delivered to the contract screen as a RESULT_OK for the
        // original request.
        shadowOf(contract).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());

        Ui.waitFor(() -> Ui.findText(root, "李工  项目经理") != null);
        JsonObject saved = server.server().store().find("contracts", "ct1");
        // The exact JSON text is compared, so both the ids and their order matter.
        assertEquals("[\"105\",\"102\"]", saved.getAsJsonArray("relatedUserIds").toString());
        // The contract screen reports the change with RESULT_OK to whatever opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(contract).getResultCode());
    }

    @Test
    public void aPlanCategoryIsCreatedFromTheProjectDrawerAndAnEmptyOrTakenNameIsRefused() {
        MyProjectInfoActivity page = openProject();
        page.findViewById(R.id.project_plan_type_tv).performClick();
        CreatePlanTypeActivity create = Robolectric.buildActivity(CreatePlanTypeActivity.class, Ui.nextStarted()).setup().get();
        assertEquals("创建计划分类", ((android.widget.TextView) create.findViewById(R.id.title_tv)).getText().toString());
        assertNotNull(Ui.findText(create.getWindow().getDecorView(), "城东安置房项目"));

        // An empty name is refused locally, with the toast already there right after the click.
        create.findViewById(R.id.confirm_btn).performClick();
        assertEquals("分类名称不能为空!", ShadowToast.getTextOfLatestToast());
        Ui.type(create, R.id.name_et, "总进度计划");
        create.findViewById(R.id.confirm_btn).performClick();
        // The taken name needs a server answer, so the test waits; the screen stays open.
        Ui.waitFor(() -> "已存在同名分类“总进度计划”".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(create.isFinishing());

        Ui.type(create, R.id.name_et, "主体结构计划");
        Ui.type(create, R.id.remarks_et, "按楼栋分解");
        create.findViewById(R.id.confirm_btn).performClick();
        Ui.waitFor(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // Exactly one category record must exist, tied to project 201 with type "1" and the typed
        // remarks.
        List<JsonObject> molds = server.server().store().where("molds", m -> "主体结构计划".equals(Store.str(m, "name")));
        assertEquals(1, molds.size());
        assertEquals("201", Store.str(molds.get(0), "projectId"));
        assertEquals("1", Store.str(molds.get(0), "type"));
        assertEquals("按楼栋分解", Store.str(molds.get(0), "remarks"));
    }

    @Test
    public void aCreatedPlanCategoryIsListedAndTakesPlansChosenFromTheTemplates() {
        MyProjectInfoActivity page = openProject();
        // The model icon is tapped before the category entry, and the test then expects a
        // for-result start from the page.
        page.findViewById(R.id.project_model_iv).performClick();
        page.findViewById(R.id.project_plan_type_tv).performClick();
        ShadowActivity.IntentForResult toCreate = shadowOf(page).getNextStartedActivityForResult();
        CreatePlanTypeActivity create = Robolectric.buildActivity(CreatePlanTypeActivity.class, toCreate.intent).setup().get();
        Ui.type(create, R.id.name_et, "主体结构计划");
        create.findViewById(R.id.confirm_btn).performClick();
        Ui.waitFor(create::isFinishing);
        // The creation result is passed back so the page lists the new category; the data intent
        // is null because only the code is used.
        shadowOf(page).receiveResult(toCreate.intent, shadowOf(create).getResultCode(), null);
        // The id of the stored category is read so that the saved plans can be matched to it.
        String moldId = Store.str(server.server().store().where("molds", m -> "主体结构计划".equals(Store.str(m, "name"))).get(0), "id");

        // Source 1 chooses the template import.
        ShadowActivity.IntentForResult toTemplates = importInto(page, "主体结构计划", 1);
        AddPlanFromTemplateActivity templates = Robolectric.buildActivity(AddPlanFromTemplateActivity.class, toTemplates.intent).setup().get();
        RecyclerView list = templates.findViewById(R.id.folder_list_rv);
        // Two rows are the two seeded template groups, both shown collapsed.
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        // A group's box ticks (and shows) all its plans; one is unticked again.
        ((View) Ui.findText(list, "住宅楼标准工期").getParent()).findViewById(R.id.level_one_layout_cb).performClick();
        layout(list);
        // Five rows are the 2 group rows plus the 3 plan rows of the ticked group. Unticking one
        // of those three leaves the two plans checked below.
        assertEquals(5, list.getAdapter().getItemCount());
        ((View) Ui.findText(list, "装饰装修").getParent()).findViewById(R.id.level_two_layout_cb).performClick();
        templates.findViewById(R.id.confirm_btn).performClick();
        Ui.waitFor(templates::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(templates).getResultCode());
        List<String> plans = new ArrayList<>();
        server.server().store().where("plans", p -> moldId.equals(Store.str(p, "moldId"))).forEach(p -> plans.add(Store.str(p, "name")));
        // Only plans with the new category's moldId count, and the list order must match the
        // expected one.
        assertEquals(List.of("基础施工", "主体结构施工"), plans);
    }

    @Test
    public void aContractFoldersChartCountsTheContractsOfItsCompanies() throws Exception {
        MyProjectInfoActivity page = openProject();
        page.findViewById(R.id.project_contract_tv).performClick();
        // The contract tab's list view is added only after the tap, so its existence is awaited
        // first.
        Ui.waitFor(() -> page.findViewById(R.id.recycler_view) != null);
        RecyclerView folders = page.findViewById(R.id.recycler_view);
        // Layout is forced inside the wait, because rows appear only after the data arrives and a
        // layout pass has run.
        Ui.waitFor(() -> {
            layout(folders);
            return Ui.findText(folders, "1 施工合同") != null;
        });
        ((View) Ui.findText(folders, "1 施工合同").getParent()).performClick();
        ContractCompanyListActivity companies = Robolectric.buildActivity(ContractCompanyListActivity.class, Ui.nextStarted()).setup().get();
        companies.findViewById(R.id.btn_actionbar_r2).performClick();
        // The chart is a web view whose URL arrives asynchronously, so both the view and the
        // loaded URL are awaited.
        Ui.waitFor(() -> ProjectReportsTest.webViewOf(companies) != null && ProjectReportsTest.loadedUrl(companies) != null);
        String url = ProjectReportsTest.loadedUrl(companies);
        assertTrue(url.startsWith(Urls.SURVEY_CHART + "?"));
        String html = ProjectReportsTest.fetch(url);
        // The chart page fetched from the stub server lists every company, including one with no
        // contracts (0), and a total of 2.
        assertTrue(html.contains("宏达劳务有限公司</td><td class=\"count\">2<"));
        assertTrue(html.contains("晨光建设第一分公司</td><td class=\"count\">0<"));
        assertTrue(html.contains("合计 2"));
        // A second tap on the same action button hides the chart again.
        companies.findViewById(R.id.btn_actionbar_r2).performClick();
        assertEquals(View.GONE, companies.findViewById(R.id.contract_chart_fl).getVisibility());
    }

    @Test
    public void aChatMessageIsReportedWithTheChosenReason() {
        ChatComplaintActivity complaint = openComplaint();
        ((View) Ui.findText(complaint.getWindow().getDecorView(), "广告骚扰").getParent()).performClick();
        Ui.waitFor(() -> "举报成功,请等待系统审核".equals(ShadowToast.getTextOfLatestToast()));
        // Only the report created by this test should exist, so every complaint is listed.
        List<JsonObject> saved = server.server().store().where("complaints", c -> true);
        assertEquals(1, saved.size());
        assertEquals("team-201", Store.str(saved.get(0), "tId"));
        assertEquals("广告骚扰", Store.str(saved.get(0), "reason"));
        assertEquals("101", Store.str(saved.get(0), "operatorId"));
        // The screen closes a second after the answer.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(complaint.isFinishing());
    }

    @Test
    public void aRefusedReportShowsTheServersMessage() {
        ChatComplaintActivity complaint = openComplaint();
        // With msgId removed from the intent, tapping a reason row yields this toast and nothing
        // is stored.
        complaint.getIntent().removeExtra("msgId");
        complaint.findViewById(R.id.rl1).performClick();
        Ui.waitFor(() -> "请选择要举报的消息".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.server().store().where("complaints", c -> true).isEmpty());
    }

    @Test
    public void theUniModuleOpensTheImageBrowserFromTheFirstShownIndex() {
        UniToAppAPiModuleActivity module = uniModule(Ui.loginAsSeedUser());
        // The index is given as a string. The first file has a filePath on the stub server and the
        // second only a fileTmpPath.
        JSONObject options = JSONObject.parseObject("{\"index\":\"1\",\"attachmentBeanArrayList\":["
                + "{\"displayName\":\"a.png\",\"filePath\":\"" + server.server().baseUrl() + "oss/foundation-east.png\"},"
                + "{\"displayName\":\"b.png\",\"fileTmpPath\":\"/tmp/b.png\"}]}");
        module.pushPickerBrowserAsyncFunc(options, data -> { });
        Intent started = Ui.nextStarted();
        assertEquals(ImageViewGlideActivity.class.getName(), started.getComponent().getClassName());
        // The string index "1" arrives as the int extra position 1, and the pager opens on that
        // page.
        assertEquals(1, started.getIntExtra("position", -1));
        assertEquals("跳转显示图片页面", ShadowToast.getTextOfLatestToast());
        ImageViewGlideActivity viewer = Robolectric.buildActivity(ImageViewGlideActivity.class, started).setup().get();
        ViewPager pager = viewer.findViewById(R.id.hackyViewPagerGlide);
        // Both entries become pages, whichever path field each one carries.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void theUniModuleAnswersItsCallbackWithTheChosenRelatedPersons() {
        MainActivity main = Ui.loginAsSeedUser();
        UniToAppAPiModuleActivity module = uniModule(main);
        List<Object> answers = new ArrayList<>();
        module.pushChooseReletedPersonAsyncFunc(JSONObject.parseObject("{\"projectId\":\"201\",\"projectName\":\"城东安置房项目\",\"defaultSelectIndex\":\"0\"}"),
                answers::add);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The picker is started from the host activity the module is attached to, under the
        // module's SELECT_PARTAKER request code.
        assertEquals(UniToAppAPiModuleActivity.SELECT_PARTAKER, pick.requestCode);
        SelectPartakerActivity select = Robolectric.buildActivity(SelectPartakerActivity.class, pick.intent).setup().get();
        ListView people = select.findViewById(R.id.partaker_lv);
        Ui.waitFor(() -> people.getAdapter().getCount() > 0);
        layout(people);
        ((View) Ui.findText(people, "孙班长").getParent()).performClick();
        select.findViewById(R.id.confirm_btn).performClick();
        // The DCloud engine hands the host activity's result to its modules.
        module.onActivityResult(pick.requestCode, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // Exactly one callback is expected, with the chosen person's id and name in
        // relatedUsePersonList.
        assertEquals(1, answers.size());
        JSONObject answer = (JSONObject) answers.get(0);
        assertEquals("105", answer.getJSONArray("relatedUsePersonList").getJSONObject(0).getString("userId"));
        assertEquals("孙班长", answer.getJSONArray("relatedUsePersonList").getJSONObject(0).getString("userName"));
    }

    @Test
    public void theUniModuleOpensAWorksApprovalPageOnThisServer() throws Exception {
        UniToAppAPiModuleActivity module = uniModule(Ui.loginAsSeedUser());
        module.pushToApprovalWebView(JSONObject.parseObject("{\"infoId\":\"711\",\"operatorId\":\"101\",\"title\":\"钢筋采购审批\"}"));
        Intent web = Ui.nextStarted();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("钢筋采购审批", web.getStringExtra("title"));
        String url = web.getStringExtra("URL");
        // infoId becomes basicInfoId and operatorId passes through unchanged, with
        // excludeRecordFlag left empty.
        assertEquals(Urls.SERVER + "basicInfo/showWorkTemplateBasicInfo?basicInfoId=711&operatorId=101&excludeRecordFlag=", url);
        String html = WebPageAndAttachmentsTest.fetch(url);
        // The URL is fetched to show that the stub server serves the approval page with the given
        // title.
        assertTrue(html.contains("<h1>钢筋采购审批</h1>"));
    }

    @Test
    public void theWeChatEntryClosesAsSoonAsTheShareSdkStartsIt() {
        // Setting up the entry screen with no intent is enough for it to finish.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertTrue(entry.isFinishing());
    }

    // ---- helpers ----

    /** A chat file shown in the message pager; a long press reports it. */
    private ChatComplaintActivity openComplaint() {
        MainActivity main = Ui.loginAsSeedUser();
        ArrayList<com.netease.nimlib.sdk.msg.model.IMMessage> messages = new ArrayList<>();
        // A single network file message points at the stub server's storage, so the pager has
        // something to show.
        messages.add(new DoodleAndNetFileTest.NetFileMessage("现场照片", "zip", "22", server.server().baseUrl() + "oss/site-photos.zip"));
        AttachmentShowActivity.startAttachmentShowActivity(main, messages, 0);
        AttachmentShowActivity show = Robolectric.buildActivity(AttachmentShowActivity.class, Ui.nextStarted()).setup().get();
        show.findViewById(R.id.view_pager).performLongClick();
        Intent report = Ui.nextStarted();
        // The report screen must receive the message's uuid, which the report later sends as its
        // message id.
        assertEquals(messages.get(0).getUuid(), report.getStringExtra("msgId"));
        return Robolectric.buildActivity(ChatComplaintActivity.class, report).setup().get();
    }

    /**
     * Taps the plan category in the project page's open drawer and picks where its plan comes from
     * (0 a Project file, 1 the templates); the import screen it starts.
     */
    public static ShadowActivity.IntentForResult importInto(MyProjectInfoActivity page, String category, int source) {
        ListView planTypes = page.findViewById(R.id.project_plan_type_lv);
        // Layout is forced on the whole window inside the wait, because the drawer's category list
        // fills asynchronously.
        Ui.waitFor(() -> {
            layout(page.getWindow().getDecorView());
            return Ui.findText(planTypes, category) != null;
        });
        View row = (View) Ui.findText(planTypes, category).getParent();
        // The item click goes through the ListView so its item listener runs, which a plain click
        // on the row would bypass.
        planTypes.performItemClick(row, planTypes.getPositionForView(row), 0);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, source, source);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // The import screen must be started for a result under request code 38.
        assertEquals(38, started.requestCode);
        return started;
    }

    /** The module as the DCloud engine attaches it to the activity hosting the mini program. */
    private static UniToAppAPiModuleActivity uniModule(Activity host) {
        UniToAppAPiModuleActivity module = new UniToAppAPiModuleActivity();
        // The attached activity is the one that starts the module's screens and requests.
        module.attachContext(host);
        return module;
    }

    /** Logs in and opens the project 城东安置房项目 (201) from the project list. */
    private static MyProjectInfoActivity openProject() {
        MainActivity main = Ui.loginAsSeedUser();
        RecyclerView projects = main.findViewById(R.id.project_rv);
        // Two projects are seeded for this user, so waiting for both means the list has loaded.
        Ui.waitFor(() -> projects.getAdapter().getItemCount() == 2);
        layout(projects);
        Ui.findText(projects, "城东安置房项目").performClick();
        Intent[] started = new Intent[1];
        // The project opens after an asynchronous step, so the wait keeps polling until a start is
        // recorded and keeps that intent.
        Ui.waitFor(() -> (started[0] = Ui.nextStarted()) != null);
        return Robolectric.buildActivity(MyProjectInfoActivity.class, started[0]).setup().get();
    }

    private static void layout(View view) {
        // An exact 1080×1920 measure and layout makes list views create their child rows, and
        // findText relies on those rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
