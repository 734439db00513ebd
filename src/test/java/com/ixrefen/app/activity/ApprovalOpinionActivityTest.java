/*
 * Each test logs in through Ui and fetches the work's JSON directly from GET_INFO_BY_ID. It then
 * calls one of ApprovalOpinionActivity.start's overloads, which only queues an intent, and builds
 * the screen from that intent. The test acts through taps, typed text and activity results fed
 * back with receiveResult. It checks the outcome in the test server's workRelated, works and
 * attachments records and in toasts and dialogs. The helpers measure and lay out RecyclerViews by
 * hand and idle the main looper, so rows exist before they are searched.
 */
package com.ixrefen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixrefen.R;
import com.ixrefen.TestServer;
import com.ixrefen.Ui;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.utils.Urls;
import com.zenbetro.filepicker.model.EssFile;
import com.ixrefen.model.AllResourcesData;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.RelatedInfo;
import org.robolectric.shadows.ShadowActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 审批意见 / 发起申请, started the way the work screens start it (the work detail's approver row, the
 * work lists' opinion and retrial entries): approve, reject, retrial, application, signature and files,
 * and the form's formula columns.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalOpinionActivityTest {
    /**
     * The rule reloads the seed data before each test, so store edits such as the parStatus set in
     * the out-of-turn test don't carry over.
     */
    @Rule
    public TestServer server = new TestServer();

    /** The work as its screens load it before they start the opinion screen (GET_INFO_BY_ID). */
    static AllResourcesData info(String id) throws Exception {
        // A synchronous call on a separate OkHttpClient, made outside the app, with the same
        // project and operator ids that the start calls pass.
        String json = new OkHttpClient().newCall(new Request.Builder().url(Urls.GET_INFO_BY_ID)
                .post(new FormBody.Builder().add("projectId", "201").add("id", id).add("operatorId", "101").build()).build())
                .execute().body().string();
        // The TypeToken keeps the generic parameter, so data deserializes as AllResourcesData
        // rather than as a map.
        CommonResponse<AllResourcesData> response = new Gson().fromJson(json, new TypeToken<CommonResponse<AllResourcesData>>() {
        }.getType());
        return response.data;
    }

    /** 审批意见 (type 1) for the logged-in user, as the work detail's approver row starts it. */
    static ApprovalOpinionActivity opinion(MainActivity main, String workId) throws Exception {
        AllResourcesData info = info(workId);
        ApprovalOpinionActivity.start(main, "1", "201", "城东安置房项目", "101", workId, info.getSourBasicInfo().getYunxinId(),
                null, "1", info.getSourBasicInfo().getTitle(), info, true);
        // start() records the intent on the shadow application; Ui.nextStarted takes it, and
        // setup() runs the activity through create, start and resume.
        return Robolectric.buildActivity(ApprovalOpinionActivity.class, Ui.nextStarted()).setup().get();
    }

    /**
     * 发起申请: type "2" for a work without a template, "3" with one, as the work lists' retrial entry
     * starts it (the list row gives the current template batch).
     */
    static ApprovalOpinionActivity application(MainActivity main, String type, String workId, String batchNumber) throws Exception {
        AllResourcesData info = info(workId);
        // The two related-person lists start empty, and batchNumber is null for type "2", as the
        // calling test passes it.
        ApprovalOpinionActivity.start(main, type, "201", "城东安置房项目", workId, info.getSourBasicInfo().getYunxinId(), null, "1",
                info.getSourBasicInfo().getTitle(), new ArrayList<RelatedInfo>(), info.getSourBasicInfo().getWorkTemplateId(),
                new ArrayList<RelatedInfo>(), info, batchNumber, false, null);
        return Robolectric.buildActivity(ApprovalOpinionActivity.class, Ui.nextStarted()).setup().get();
    }

    /** In the partaker picker the screen opened: taps the named persons (ticking or unticking them) and confirms. */
    static Intent pick(ShadowActivity.IntentForResult picker, String... names) {
        // Checks that the screen really asked for the partaker picker before driving it.
        assertEquals(SelectPartakerActivity.class.getName(), picker.intent.getComponent().getClassName());
        SelectPartakerActivity people = Robolectric.buildActivity(SelectPartakerActivity.class, picker.intent).setup().get();
        android.widget.ListView list = people.findViewById(R.id.partaker_lv);
        // The picker fills its list asynchronously; waiting for a first row avoids looping over an
        // empty adapter.
        Ui.waitFor(() -> list.getAdapter().getCount() > 0);
        for (String name : names) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (name.equals(((RelatedInfo) list.getAdapter().getItem(i)).getUserName())) {
                    // Every row whose name matches is clicked, and a click toggles the row. A name
                    // that was already ticked is therefore unticked, which is how the retrial test
                    // drops 李工.
                    list.getAdapter().getView(i, null, list).performClick();
                }
            }
        }
        people.findViewById(R.id.confirm_btn).performClick();
        // Confirming sets the picker's result, which callers hand to receiveResult as though the
        // picker had returned.
        return shadowOf(people).getResultIntent();
    }

    static List<JsonObject> roundRows(TestServer server, String infoId, String round) {
        // Selects workRelated rows by infoId and by batchNumber (the round) as a string, in store
        // order.
        return server.server().store().where("workRelated", r -> infoId.equals(str(r, "infoId")) && round.equals(str(r, "batchNumber")));
    }

    static String fetch(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    static void tapMenu(ApprovalOpinionActivity screen, String entry) {
        // The bottom dialog fragment is committed asynchronously; without this idle,
        // findFragmentByTag could return null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView menu = ((BottomDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog"))
                .getDialog().findViewById(R.id.bottom_dialog_rv);
        // A MeasureSpec of 0 means UNSPECIFIED with size 0 in both directions; the layout that
        // follows creates the rows that findText searches. The click goes to the label's parent,
        // which holds the listener.
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 1920);
        ((View) Ui.findText(menu, entry).getParent()).performClick();
    }

    /** The form row of the given column in the given child group (0 for the first), laid out. */
    static View formRow(ApprovalOpinionActivity screen, String label, int group) {
        RecyclerView form = screen.findViewById(R.id.approval_template_rv);
        // An UNSPECIFIED height lets the RecyclerView give views to rows beyond the first screen,
        // so columns in later child groups can be found.
        form.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        form.layout(0, 0, 1080, form.getMeasuredHeight());
        int seen = 0;
        for (int i = 0; i < form.getChildCount(); i++) {
            TextView name = form.getChildAt(i).findViewById(R.id.column_name_tv);
            // seen++ runs only for rows whose label matches, so group 1 skips the first "数量" row
            // and returns the second.
            if (name != null && label.contentEquals(name.getText()) && seen++ == group) {
                return form.getChildAt(i);
            }
        }
        return null;
    }

    /** Types into a form column and lets the form's 500 ms pause pass, so it works the value out. */
    static void typeInForm(ApprovalOpinionActivity screen, String label, int group, String text) {
        ((TextView) formRow(screen, label, group).findViewById(R.id.column_content_et)).setText(text);
        // Three 600 ms steps move the clock past the 500 ms pause even if one recalculation
        // schedules another, and each waitFor(true) idles once more after the step.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            Ui.waitFor(() -> true);
        }
    }

    static String shown(ApprovalOpinionActivity screen, String label, int group) {
        // Reads the computed value from the row's display text view, not from the edit field used
        // for typing.
        return ((TextView) formRow(screen, label, group).findViewById(R.id.column_content_tv)).getText().toString();
    }

    static JsonObject row(TestServer server, String id) {
        return server.server().store().find("workRelated", id);
    }

    static String str(JsonObject o, String key) {
        // A missing key or a JSON null gives null, while an empty string stays "", which the tests
        // compare against for rows nobody has touched.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static Dialog latestDialog() {
        // If an earlier dialog is still showing, this returns at once with that dialog, so tests
        // dismiss the old one before waiting for the next.
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** A second tap on the screen's buttons counts only 900 ms after the first (MIN_CLICK_DELAY_TIME). */
    static void tapAgain(View button) throws InterruptedException {
        // 950 ms is 50 ms beyond the 900 ms window, so the tap is not ignored as a double click.
        Thread.sleep(950);
        button.performClick();
    }

    static void confirm() {
        // The label's inner spaces must match exactly, because findText compares the whole text.
        Ui.findText(latestDialog().getWindow().getDecorView(), "确        认").performClick();
    }

    /** Lays a dialog's list out so its rows exist, and gives its text. */
    static View rowsOf(Dialog dialog) {
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        // The dialog's adapter is set, or filled, only after its data loads, so the wait comes
        // before layout.
        Ui.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // AT_MOST caps the list at one screen height while still letting every row of these short
        // lists get a view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void approvingRecordsTheOpinionMovesTheWorkToTheNextNodeAndTheApproversListShowsIt() throws Exception {
        MainActivity main = Ui.loginAsSeedUser();
        ApprovalOpinionActivity screen = opinion(main, "711");
        Ui.type(screen, R.id.add_content_et, "数量单价核对无误");
        screen.findViewById(R.id.agree_btn).performClick();
        confirm();
        Ui.waitFor(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Approving sets the user's row to parStatus "4" and stores the typed opinion as advice;
        // the reject test expects "5".
        assertEquals("4", str(row(server, "7111"), "parStatus"));
        assertEquals("数量单价核对无误", str(row(server, "7111"), "advice"));
        JsonObject work = server.server().store().find("works", "711");
        assertEquals("1", str(work, "statusFlag"));
        // The work now sits at node 8012, as GET_INFO_BY_ID reports it freshly.
        assertEquals("8012", info("711").getSourBasicInfo().getCurrentBatchNodeId());

        ApprovalOpinionActivity again = opinion(main, "711");
        // The r0 action-bar button opens the approvers dialog, which should list both approvers
        // and the "同意" result.
        again.findViewById(R.id.btn_actionbar_r0).performClick();
        View rows = rowsOf(latestDialog());
        assertNotNull(Ui.findText(rows, "张工"));
        assertNotNull(Ui.findText(rows, "同意"));
        assertNotNull(Ui.findText(rows, "李工"));
        // Dismissing first means the next latestDialog() waits for the record dialog rather than
        // returning this one.
        latestDialog().dismiss();

        // The r2 button opens the approval record, where the approval appears under batch 1.
        again.findViewById(R.id.btn_actionbar_r2).performClick();
        View record = rowsOf(latestDialog());
        assertNotNull(Ui.findText(record, "审批批次：1"));
        assertNotNull(Ui.findText(record, "同意"));
    }

    @Test
    public void rejectingSendsTheWorkBackAndTheApprovalRecordShowsIt() throws Exception {
        MainActivity main = Ui.loginAsSeedUser();
        ApprovalOpinionActivity screen = opinion(main, "712");
        Ui.type(screen, R.id.add_content_et, "模板未验收，暂缓浇筑");
        screen.findViewById(R.id.disagree_btn).performClick();
        confirm();
        Ui.waitFor(screen::isFinishing);

        // Rejecting sets the row to "5" and the work's statusFlag to "3".
        assertEquals("5", str(row(server, "7121"), "parStatus"));
        assertEquals("3", str(server.server().store().find("works", "712"), "statusFlag"));
        ApprovalOpinionActivity again = opinion(main, "712");
        again.findViewById(R.id.btn_actionbar_r2).performClick();
        Dialog record = latestDialog();
        assertEquals("审批记录", ((TextView) record.findViewById(R.id.textView3)).getText().toString());
        View rows = rowsOf(record);
        assertNotNull(Ui.findText(rows, "张工"));
        assertNotNull(Ui.findText(rows, "驳回"));
    }

    @Test
    public void aLoanWithoutAnOpinionAndAnApprovalOutOfTurnAreRefused() throws Exception {
        MainActivity main = Ui.loginAsSeedUser();
        ApprovalOpinionActivity loan = opinion(main, "713");
        // The work loads (its progress dialogs close) before the opinion rule is known.
        Ui.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
        loan.findViewById(R.id.disagree_btn).performClick();
        // With no opinion typed, the refusal happens before any confirm dialog: a toast appears,
        // no CustomDialog is shown, and the row stays "".
        assertEquals("请填写审批意见！", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof com.ixrefen.app.view.CustomDialog));
        assertEquals("", str(row(server, "7131"), "parStatus"));

        // 711 waits for 张工 at its second node only after 李工: 张工 is not at the current node.
        row(server, "7111").addProperty("parStatus", "4");
        ApprovalOpinionActivity outOfTurn = opinion(main, "711");
        outOfTurn.findViewById(R.id.agree_btn).performClick();
        confirm();
        // Here the confirm dialog is passed, but the server refuses; the screen stays open and the
        // next approver's row 7112 is unchanged.
        Ui.waitFor(() -> "当前节点不需要您审批".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!outOfTurn.isFinishing());
        assertEquals("", str(row(server, "7112"), "parStatus"));
    }

    @Test
    public void aRetrialGoesToThePersonsChosenInThePicker() throws Exception {
        MainActivity main = Ui.loginAsSeedUser();
        ApprovalOpinionActivity screen = application(main, "2", "714", null);
        RecyclerView persons = screen.findViewById(R.id.approval_person_rv);
        // The two former approvers load as the screen's initial person list.
        Ui.waitFor(() -> persons.getAdapter().getItemCount() == 2);
        screen.findViewById(R.id.confirm_btn).performClick();
        // A retrial needs a description before confirm does anything more than show a toast.
        assertEquals("请输入申请描述!", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.select_approval_person_tv).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // Request code 25 is the one the screen uses for the partaker picker.
        assertEquals(25, picker.requestCode);
        // Both former approvers come ticked: un-tick 李工.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, pick(picker, "李工"));
        // Only the approver who stays ticked remains after the result is applied.
        assertEquals(1, persons.getAdapter().getItemCount());
        Ui.type(screen, R.id.add_content_et, "签证工程量已按现场复测更正");
        // tapAgain is needed because confirm was tapped just before and the 900 ms window would
        // swallow a second quick tap.
        tapAgain(screen.findViewById(R.id.confirm_btn));
        confirm();
        Ui.waitFor(screen::isFinishing);

        List<JsonObject> round2 = roundRows(server, "714", "2");
        // Round 2 holds the applicant's row, which carries the description, followed by the row of
        // the person who stayed ticked, 105, still pending with an empty status.
        assertEquals(2, round2.size());
        assertEquals("6", str(round2.get(0), "parStatus"));
        assertEquals("签证工程量已按现场复测更正", str(round2.get(0), "advice"));
        assertEquals("105", str(round2.get(1), "parId"));
        assertEquals("", str(round2.get(1), "parStatus"));
        // The work's statusFlag returns to "1" once it is re-submitted.
        assertEquals("1", str(server.server().store().find("works", "714"), "statusFlag"));
    }

    @Test
    public void anApplicationGoesToTheNodePersonsChosenInThePartakerPicker() throws Exception {
        MainActivity main = Ui.loginAsSeedUser();
        ApprovalOpinionActivity screen = application(main, "3", "715", "2");
        View nodes = screen.findViewById(R.id.frame_layout);
        // Node names and their persons appear only after the template loads, so the test waits for
        // a known name.
        Ui.waitFor(() -> Ui.findText(nodes, "孙班长") != null);
        assertNotNull(Ui.findText(nodes, "节点1"));
        Ui.type(screen, R.id.add_content_et, "单价已按市场价调整，请重新审批");
        screen.findViewById(R.id.confirm_btn).performClick();
        confirm();
        // Confirming while a node has no chosen approver is refused after the dialog, and nothing
        // is written for round 2.
        Ui.waitFor(() -> "请选择审批人".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(roundRows(server, "715", "2").isEmpty());

        ((View) Ui.findText(nodes, "节点1").getParent()).findViewById(R.id.add_person_iv).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, pick(picker, "李工"));
        assertNotNull(Ui.findText(nodes, "李工"));
        tapAgain(screen.findViewById(R.id.confirm_btn));
        confirm();
        Ui.waitFor(screen::isFinishing);

        List<JsonObject> round2 = roundRows(server, "715", "2");
        assertEquals(2, round2.size());
        assertEquals("6", str(round2.get(0), "parStatus"));
        // 李工 is stored as parId 102 on node 8021, and that node becomes the work's current node.
        assertEquals("102", str(round2.get(1), "parId"));
        assertEquals("8021", str(round2.get(1), "workTemplateNodeId"));
        assertEquals("8021", info("715").getSourBasicInfo().getCurrentBatchNodeId());
    }

    @Test
    public void aPayrollWorksIconOpensItsSalaryBill() throws Exception {
        MainActivity main = Ui.loginAsSeedUser();
        ApprovalOpinionActivity screen = application(main, "3", "717", "1");
        View icon = screen.findViewById(R.id.btn_actionbar_r2_2);
        // The salary bill icon appears only after the work has loaded.
        Ui.waitFor(() -> icon.getVisibility() == View.VISIBLE);
        icon.performClick();
        Intent bill = Ui.nextStarted();
        assertEquals("11月工资发放审批", bill.getStringExtra("title"));
        // The page is fetched from the test server directly, because the started activity is never
        // built.
        String html = fetch(bill.getStringExtra("URL"));
        assertTrue(html.contains("2026年11月工资单") && html.contains("合计 15800.00"));
    }

    @Test
    public void anApprovalCarriesTheSignatureAndAFileAndTheWorksPageShowsBoth() throws Exception {
        // User 101 gets a signature URL before login, so the signature screen has one to return.
        String sign = server.server().baseUrl() + "oss/sign-101.png";
        server.server().store().user("101").addProperty("signImageUrl", sign);
        // The file sits under the emulated external storage root, which is where the browser
        // picker would also start.
        java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Documents/验收记录.txt");
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), "钢筋进场验收合格".getBytes(StandardCharsets.UTF_8));
        MainActivity main = Ui.loginAsSeedUser();
        ApprovalOpinionActivity screen = opinion(main, "711");

        screen.findViewById(R.id.signature_layout).performClick();
        ShadowActivity.IntentForResult toSign = shadowOf(screen).getNextStartedActivityForResult();
        // Request code 43 is the signature request; the signature screen sets its own result once
        // it loads, and that result is passed back unchanged.
        assertEquals(43, toSign.requestCode);
        MySignatureActivity mine = Robolectric.buildActivity(MySignatureActivity.class, toSign.intent).setup().get();
        Ui.waitFor(() -> shadowOf(mine).getResultIntent() != null);
        shadowOf(screen).receiveResult(toSign.intent, Activity.RESULT_OK, shadowOf(mine).getResultIntent());

        ((View) Ui.findText(screen.findViewById(R.id.sortable_grid_view), "添加").getParent().getParent()).performClick();
        tapMenu(screen, "本地文件");
        ShadowActivity.IntentForResult toFiles = shadowOf(screen).getNextStartedActivityForResult();
        // Instead of driving the file browser, the test feeds back a result shaped like the
        // browser's own: EssFile paths under "extra_result_selection".
        assertEquals(71, toFiles.requestCode);
        EssFile picked = new EssFile();
        picked.setAbsolutePath(file.getAbsolutePath());
        ArrayList<EssFile> files = new ArrayList<>();
        files.add(picked);
        shadowOf(screen).receiveResult(toFiles.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_selection", files));
        // The grid shows the file name without its extension.
        assertNotNull(Ui.findText(screen.findViewById(R.id.sortable_grid_view), "验收记录"));

        screen.findViewById(R.id.agree_btn).performClick();
        confirm();
        Ui.waitFor(screen::isFinishing);

        // The approval copies the user's signature URL onto the opinion row.
        assertEquals(sign, str(row(server, "7111"), "signImageUrl"));
        // The attachment links to the row through relatedInfoId; get(0) throws if none was stored.
        JsonObject stored = server.server().store().where("attachments", a -> "7111".equals(str(a, "relatedInfoId"))).get(0);
        assertEquals("验收记录", str(stored, "displayName"));
        String path = str(stored, "filePath");
        // The stored file is looked up by the last segment of its path, and its bytes must equal
        // what the test wrote.
        assertEquals("钢筋进场验收合格", new String(server.server().file(path.substring(path.lastIndexOf('/') + 1)), StandardCharsets.UTF_8));
        // The work's basic-info panel (shown above the opinion) loads the page that lists the opinions.
        android.webkit.WebView panel = opinion(main, "711").findViewById(R.id.content_webview);
        // The WebView does not fetch under Robolectric, so the test reads the last URL loaded and
        // fetches it itself.
        String page = fetch(shadowOf(panel).getLastLoadedUrl());
        assertTrue(page.contains("src=\"" + sign + "\""));
        assertTrue(page.contains("验收记录"));
    }

    @Test
    public void theOpinionFormMultipliesItsColumnsWithinEachGroupAndSendsEveryGroup() throws Exception {
        MainActivity main = Ui.loginAsSeedUser();
        ApprovalOpinionActivity screen = opinion(main, "716");
        // The form's rows exist only after the template loads.
        Ui.waitFor(() -> formRow(screen, "数量", 0) != null);
        typeInForm(screen, "数量", 0, "3");
        typeInForm(screen, "单价", 0, "12.5");
        // 3 × 12.5 = 37.5 in the first group's amount column.
        assertEquals("37.5", shown(screen, "金额", 0));

        RecyclerView form = screen.findViewById(R.id.approval_template_rv);
        ((View) Ui.findText(form, "结算核量（1）").getParent()).findViewById(R.id.add_child_group_iv).performClick();
        Ui.waitFor(() -> formRow(screen, "数量", 1) != null);
        typeInForm(screen, "数量", 1, "2");
        typeInForm(screen, "单价", 1, "4");
        // 2 × 4 = 8 in group 1, while group 0 keeps its 37.5, so each group multiplies only its
        // own columns.
        assertEquals("8", shown(screen, "金额", 1));
        assertEquals("37.5", shown(screen, "金额", 0));

        screen.findViewById(R.id.agree_btn).performClick();
        confirm();
        Ui.waitFor(screen::isFinishing);
        // Each child group is sent as its own entry, with a fieldMap keyed by labelId; number-je
        // holds the amount.
        com.google.gson.JsonArray groups = row(server, "7161").getAsJsonArray("fieldGroups");
        assertEquals(2, groups.size());
        assertEquals("37.5", groups.get(0).getAsJsonObject().getAsJsonObject("fieldMap").get("number-je").getAsString());
        assertEquals("8", groups.get(1).getAsJsonObject().getAsJsonObject("fieldMap").get("number-je").getAsString());
        // Approving work 716 leaves its statusFlag at "2", unlike the "1" of work 711.
        assertEquals("2", str(server.server().store().find("works", "716"), "statusFlag"));
    }

    /**
     * The form's main-table formulas: a column with senders and no operator sums them (mathNormalColumn);
     * mathzys (amount × rate / 100 in each child group) takes each group's own rate, also when the rate
     * is the group's first row.
     */
    @Test
    public void theFormulasSumMainColumnsAndTakeEachChildGroupsOwnRate() {
        // These formulas are called on the adapter directly, with no activity or layout involved.
        List<com.ixrefen.model.RelatedColumnListBean> sum = new ArrayList<>();
        sum.add(column("normal", null, "number-a", "10.5", null));
        sum.add(column("normal", null, "number-b", "2.25", null));
        // This column has two senders and no operator, so it sums them: 10.5 + 2.25 = 12.75.
        sum.add(column("normal", null, "number-sum", "", "number-a,number-b"));
        // The cast to WeatherBean picks the constructor overload that takes one.
        new com.ixrefen.app.adapter.ApprovalColumnAdapter(sum, (com.ixrefen.model.WeatherBean) null).mathNormalColumn(sum);
        assertEquals("12.75", sum.get(2).getContent());

        List<com.ixrefen.model.RelatedColumnListBean> rows = new ArrayList<>();
        // The main-table amount is 2000, and the groups' rates are 15 and 10. The result columns
        // become 2000 × 15 / 100 = 300 and 2000 × 10 / 100 = 200, and group 0's rate is also that
        // group's first row.
        rows.add(column(null, null, "number-HhGWct", "2000", null));
        rows.add(column("child", "0", "number-PzyQ", "15", null));
        rows.add(column("child", "0", "number-kA3x", "", null));
        rows.add(column("child", "1", "number-PzyQ", "10", null));
        rows.add(column("child", "1", "number-kA3x", "", null));
        new com.ixrefen.app.adapter.ApprovalColumnAdapter(rows, (com.ixrefen.model.WeatherBean) null).shkjFixedTemplateMath(rows, 1);
        assertEquals("300", rows.get(2).getContent());
        assertEquals("200", rows.get(4).getContent());
    }

    static com.ixrefen.model.RelatedColumnListBean column(String type, String group, String labelId, String content, String senders) {
        // The column is built as JSON and converted with Gson, so fields are filled without
        // setters; a null passed to addProperty is stored as JSON null.
        JsonObject column = new JsonObject();
        column.addProperty("senderIds", senders);
        column.addProperty("columnType", type);
        column.addProperty("childGroupId", group);
        // childWorkTemId is set only for child-group columns, which are the ones with a group id.
        column.addProperty("childWorkTemId", group == null ? null : "841");
        column.addProperty("labelId", labelId);
        column.addProperty("labelType", "2");
        column.addProperty("content", content);
        return new Gson().fromJson(column, com.ixrefen.model.RelatedColumnListBean.class);
    }
}
