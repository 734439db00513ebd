/*
 * Robolectric tests at a 360x800 dp configuration cover the project page's module drawer and the
 * screens it opens, all against a per-test TestServer. The helpers log in, open the project
 * 城东安置房项目 and lay the window out at 1080x1920 so list rows exist. They then expand drawer groups
 * and tap children to start report activities. Most reports are WebViews, so tests read the URL
 * the shadow WebView last loaded, fetch it over HTTP and check the HTML with regexes: data-id
 * rows, totals and JS functions. They answer the screen through pageFinished or by calling its
 * "android" JavascriptInterface as the page would. Other tests cover store-in records, cost plan
 * screens and a PDF report.
 */
package com.ixrefen.app.activity;

import static com.ixrefen.app.activity.WebPageAndAttachmentsTest.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrefen.R;
import com.ixrefen.TestServer;
import com.ixrefen.Ui;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewLandscapeActivity;
import com.ixrefen.app.activity.webviewactivity.GroupCombineSameTermsListWebViewActivity;
import com.ixrefen.app.activity.webviewactivity.ModelHrWebViewLandscapeActivity;
import com.ixrefen.app.activity.webviewactivity.ModelMoneyWebViewLandscapeActivity;
import com.ixrefen.app.utils.Urls;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The project page's module drawer and the report pages it opens; store-in and the cost plan screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ProjectReportsTest {
    /**
     * Each test gets a fresh server, and its seed data supplies every id, name and total asserted
     * here.
     */
    @Rule
    public TestServer server = new TestServer();

    // ---- helpers ----

    public static String fetch(String url) throws Exception {
        // URI.toASCIIString percent-encodes non-ASCII characters, such as Chinese query values, so
        // java.net.URL can open the address. The whole body is read and decoded as UTF-8, and
        // try-with-resources closes the stream.
        try (InputStream in = new java.net.URL(new URI(url).toASCIIString()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Lays the activity out on a phone-sized window so list rows exist, then lets the looper run. */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // An EXACTLY spec of 1080x1920 sizes the window like a phone, so lists create their row
        // views.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Idling the main looper runs work that was posted during layout or by earlier clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in, taps 城东安置房项目 in my projects and opens the project page it starts. */
    static MyProjectInfoActivity openProject() {
        MainActivity main = Ui.loginAsSeedUser();
        RecyclerView projects = main.findViewById(R.id.project_rv);
        // The project list loads asynchronously. Once both projects are in, measuring with
        // unspecified specs and laying out creates the rows that findText searches.
        Ui.waitFor(() -> projects.getAdapter().getItemCount() == 2);
        projects.measure(0, 0);
        projects.layout(0, 0, 1080, 1920);
        Ui.findText(projects, "城东安置房项目").performClick();
        // waitStarted returns the intent started by the tap, and the project page is built from
        // it.
        MyProjectInfoActivity page = Robolectric.buildActivity(MyProjectInfoActivity.class, waitStarted()).setup().get();
        // The model icon opens the drawer. The layout that follows creates its tree rows.
        page.findViewById(R.id.project_model_iv).performClick();
        layout(page);
        return page;
    }

    /** The group row with this name in the drawer's tree. */
    static View groupRow(Activity page, String name) {
        TextView tv = Ui.findText(page.findViewById(R.id.list_view), name);
        assertNotNull("group " + name, tv);
        // The row is two levels above the name's TextView, so this relies on the drawer's row
        // layout keeping the name at that depth.
        return (View) tv.getParent().getParent();
    }

    static void expand(Activity page, String group) {
        // Tapping project_list_item_rl expands the group. Relaying out creates the new child rows.
        groupRow(page, group).findViewById(R.id.project_list_item_rl).performClick();
        layout(page);
    }

    /** Taps a child row of the (expanded) tree. */
    static void tapChild(Activity page, String name) {
        ExpandableListView list = page.findViewById(R.id.list_view);
        View row = (View) Ui.findText(list, name).getParent();
        int position = list.getPositionForView(row);
        // ExpandableListView turns an item click at a flat position into a group or child click,
        // so the screen's child-click handling runs.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Opens a report module of the drawer's 报表统计 group and the screen it starts. */
    static <T extends Activity> T openReport(Class<T> type, String module) {
        // Each call logs in and opens the project anew, so reports never share screens.
        MyProjectInfoActivity page = openProject();
        expand(page, "报表统计");
        tapChild(page, module);
        Intent intent = waitStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T report = Robolectric.buildActivity(type, intent).setup().get();
        layout(report);
        return report;
    }

    /** The screen's WebView. */
    static WebView webViewOf(Activity page) {
        return find(page.getWindow().getDecorView(), WebView.class);
    }

    /**
     * Depth-first, pre-order search that returns the first view of the type, or null when there is
     * none.
     */
    static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String loadedUrl(Activity page) {
        // null when the WebView never loaded a URL, which the refusal tests assert.
        return shadowOf(webViewOf(page)).getLastLoadedUrl();
    }

    static String param(String url, String key) {
        // The value runs up to the next & and is still URL-encoded. Example: "?a=1&selectFlag=3"
        // with key selectFlag gives "3". Returns null when the key is absent.
        Matcher m = Pattern.compile("[?&]" + key + "=([^&]*)").matcher(url);
        return m.find() ? m.group(1) : null;
    }

    /** The value the page's JS function returns (its "return {...};"). */
    static String jsResult(String html, String function) {
        // The regex expects the compact form "function name(){return {...};}" with no whitespace.
        // The lazy group stops at the first "});}", and a missing function fails with its name as
        // the message.
        Matcher m = Pattern.compile("function " + function + "\\(\\)\\{return (\\{.*?\\});\\}").matcher(html);
        assertTrue(function, m.find());
        return m.group(1);
    }

    /** The ids of the rows the page lists. */
    static List<String> rows(String html) {
        List<String> ids = new ArrayList<>();
        // Ids are collected in page order, and duplicates are kept.
        Matcher m = Pattern.compile("data-id=\"(\\d+)\"").matcher(html);
        while (m.find()) {
            ids.add(m.group(1));
        }
        return ids;
    }

    /** Sets the wheels of the picker dialog on show to these values (label text ignored) and confirms. */
    static void pick(String... values) {
        // Wheel i receives values[i], so values must follow the dialog's wheel order, e.g. year,
        // month, day.
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), wheels);
        for (int i = 0; i < values.length; i++) {
            NumberPicker wheel = wheels.get(i);
            String[] shown = wheel.getDisplayedValues();
            for (int k = 0; k < shown.length; k++) {
                // One trailing 年, 月 or 日 is stripped before comparing, so "2026年" matches "2026".
                // The index k is then used as the wheel's value. A value that matches no label
                // leaves that wheel unchanged.
                if (shown[k].replaceAll("[年月日]$", "").equals(values[i])) {
                    int old = wheel.getValue();
                    wheel.setValue(k);
                    // setValue does not notify, so the listener Robolectric's shadow recorded is
                    // called with the old and new values.
                    shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, k);
                }
            }
        }
        // 确定 is looked up inside the dialog's own window.
        Ui.findText(dialog.getWindow().getDecorView(), "确定").performClick();
    }

    /** The calendar's cell of this day of the shown month. */
    static View day(View calendar, String text) {
        return text(calendar, text, true);
    }

    /** The first TextView under view with the text (a day cell when dayCell), shown or not. */
    static View text(View view, String text, boolean dayCell) {
        // dayCell requires a non-null tag, which keeps matches to the calendar's day cells and not
        // to other TextViews with the same digits. The text must match exactly, and visibility is
        // not checked.
        if (view instanceof TextView && (!dayCell || view.getTag() != null) && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = text(((ViewGroup) view).getChildAt(i), text, dayCell);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void collect(View view, List<NumberPicker> into) {
        if (view instanceof NumberPicker) {
            into.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** Tells the screen the page finished loading and answers the last JS call with the page's function result. */
    static void pageFinished(Activity page, String html, String function) {
        WebView web = webViewOf(page);
        // The activity gets onPageFinished for the URL it last loaded, as after a real page load.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        // On page load, the screen must have evaluated exactly "<function>()".
        assertEquals(function + "()", shadowOf(web).getLastEvaluatedJavascript());
        ValueCallback<String> callback = shadowOf(web).getLastEvaluatedJavascriptCallback();
        // The callback gets the object literal scraped from the fetched HTML, standing in for the
        // JS the shadow WebView does not run. The second idle lets the screen handle that result.
        callback.onReceiveValue(jsResult(html, function));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- jobs ----

    @Test
    public void theDrawerListsTheProjectsModulesAndPicksALabel() {
        MyProjectInfoActivity page = openProject();
        View drawer = page.findViewById(R.id.project_right_layout);
        // openProject leaves the drawer open.
        assertEquals(View.VISIBLE, drawer.getVisibility());
        // groupRow asserts that each group exists.
        for (String group : new String[]{"一号楼", "二号楼", "报表统计"}) {
            groupRow(page, group);
        }
        TextView label = page.findViewById(R.id.project_model_label_tv);

        expand(page, "一号楼");
        // Choosing a child closes the drawer and labels the choice as "group / child".
        tapChild(page, "主体");
        assertEquals(View.GONE, drawer.getVisibility());
        assertEquals("一号楼 / 主体", label.getText().toString());

        // Picking a group selects the group; picking it again clears the choice.
        page.findViewById(R.id.project_model_iv).performClick();
        layout(page);
        // bg_cl is the tap area for the group itself, as opposed to expanding it.
        groupRow(page, "二号楼").findViewById(R.id.bg_cl).performClick();
        assertEquals("二号楼", label.getText().toString());
        page.findViewById(R.id.project_model_iv).performClick();
        layout(page);
        groupRow(page, "二号楼").findViewById(R.id.bg_cl).performClick();
        // Picking the same group again clears the choice, and the label is hidden.
        assertEquals(View.GONE, label.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePinnedHeaderCoversOnlyTheFirstGroupRow() {
        MyProjectInfoActivity page = openProject();
        ExpandableListView list = page.findViewById(R.id.list_view);
        Bitmap shot = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(shot));
        // The header (white, one row high) shows the first group's name over its row; the next
        // group's row shows under it.
        for (int row = 0; row < 2; row++) {
            boolean inked = false;
            for (int y = list.getChildAt(row).getTop(); y < list.getChildAt(row).getBottom(); y++) {
                for (int x = 0; x < shot.getWidth(); x++) {
                    // A pixel whose red channel is below 128 counts as ink. Each of the first two
                    // rows must contain at least one dark pixel somewhere across its full width.
                    inked |= Color.red(shot.getPixel(x, y)) < 128;
                }
            }
            assertTrue("row " + row + " drawn", inked);
        }
    }

    @Test
    public void workStatisticsAreSearchedByStatusAndACalendarRange() throws Exception {
        CommonWebViewLandscapeActivity report = openReport(CommonWebViewLandscapeActivity.class, "材料验收统计");
        String url = loadedUrl(report);
        assertTrue(url.startsWith(Urls.SHOW_WORK_GROUP_STATISTICS + "?"));
        // The first load searches with selectFlag 3, and the rows show unfinished works.
        assertEquals("3", param(url, "selectFlag"));
        // Unfinished works of the group in this project only.
        assertEquals(List.of("611", "613"), rows(fetch(url)));

        // right_iv opens the search panel, which is laid out before its fields are used.
        report.findViewById(R.id.right_iv).performClick();
        layout(report);
        report.findViewById(R.id.select_work_status_tv).performClick();
        // The status choices are shown in a popup window, taken from the application shadow's
        // latest one.
        ListView statuses = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.spinner_listview);
        // Position 2 is 所有工作, which the search later sends as selectFlag 1.
        statuses.performItemClick(null, 2, 2);
        assertEquals("所有工作", ((TextView) report.findViewById(R.id.select_work_status_tv)).getText().toString());

        report.findViewById(R.id.cost_select_time_rl).performClick();
        layout(report);
        View calendar = report.findViewById(R.id.calendar_view);
        Calendar now = Calendar.getInstance();
        // This is the number of months from now back to November 2026. Calendar.MONTH is
        // zero-based (NOVEMBER = 10). Example: run in February 2027, (2027*12+1) - (2026*12+10) =
        // 3 presses of 上个月.
        int back = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) - (2026 * 12 + Calendar.NOVEMBER);
        for (int i = 0; i < back; i++) {
            ArrayList<View> arrows = new ArrayList<>();
            // The previous-month arrow is found by its content description.
            calendar.findViewsWithText(arrows, "上个月", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            arrows.get(0).performClick();
        }
        // Confirming with no start day toasts a request for a start time. With only a start day,
        // it asks for an end time.
        report.findViewById(R.id.calendar_ok).performClick();
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        day(calendar, "1").performClick();
        report.findViewById(R.id.calendar_ok).performClick();
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        // The second day tapped becomes the end date and is shown at once.
        day(calendar, "25").performClick();
        assertEquals("2026-11-25", ((TextView) report.findViewById(R.id.end_time_tv)).getText().toString());
        report.findViewById(R.id.calendar_ok).performClick();
        layout(report);
        assertEquals("2026-11-01", ((TextView) report.findViewById(R.id.select_start_time_tv)).getText().toString());
        report.findViewById(R.id.cost_search_btn).performClick();

        url = loadedUrl(report);
        // The search now sends selectFlag 1 for all statuses, together with the picked range.
        assertEquals("1", param(url, "selectFlag"));
        assertEquals("2026-11-01", param(url, "startTime"));
        assertEquals("2026-11-25", param(url, "endTime"));
        String html = fetch(url);
        // All statuses, created in the range: 613 (December) is left out.
        assertEquals(List.of("611", "612"), rows(html));

        // Reopened, the calendar shows the range searched (November), not today's month.
        report.findViewById(R.id.right_iv).performClick();
        layout(report);
        report.findViewById(R.id.cost_select_time_rl).performClick();
        layout(report);
        // Passing false for dayCell lets the untagged month header match.
        assertNotNull(text(report.findViewById(R.id.calendar_view), "2026年11月", false));

        // The page offers its chart to the statistics icon, which opens it for the same search.
        Matcher chart = Pattern.compile("setWorkStatisticsVisAndUrl\\('1','([^']*)','([^']*)'\\)").matcher(html);
        assertTrue(chart.find());
        ((CommonWebViewLandscapeActivity.AndroidInterface) shadowOf(webViewOf(report)).getJavascriptInterface("android"))
                .setWorkStatisticsVisAndUrl("1", chart.group(1), chart.group(2));
        // The bridge call's effect is handled on the main looper, so the looper is idled before
        // checking the icon.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, report.findViewById(R.id.right1_iv).getVisibility());
        report.findViewById(R.id.right1_iv).performClick();
        // The chart screen receives its address in the "URL" extra, carrying the same search
        // dates.
        String chartUrl = waitStarted().getStringExtra("URL");
        assertEquals("2026-11-01", param(chartUrl, "startTime"));
        String counts = fetch(chartUrl);
        // Template 501 in the operator's projects, November 1-25: 611 and 616 open, 612 finished.
        assertTrue(counts.contains("<td class=\"unfinished\">2</td>"));
        assertTrue(counts.contains("<td class=\"finished\">1</td>"));
    }

    @Test
    public void aStatisticsRowOpensTheWorksLinkedToIt() throws Exception {
        CommonWebViewLandscapeActivity report = openReport(CommonWebViewLandscapeActivity.class, "材料验收统计");
        // Each statistics row calls intentToTaskBaseInfo(id, name, projectId). The test makes the
        // same call through the bridge.
        assertTrue(fetch(loadedUrl(report)).contains("android.intentToTaskBaseInfo('611','钢筋进场验收','201')"));
        ((CommonWebViewLandscapeActivity.AndroidInterface) shadowOf(webViewOf(report)).getJavascriptInterface("android"))
                .intentToTaskBaseInfo("611", "钢筋进场验收", "201");
        Intent intent = waitStarted();
        assertEquals("611", intent.getStringExtra("id"));
        assertEquals("201", intent.getStringExtra("projectId"));
        WorkListConnectWorkActivity linked = Robolectric.buildActivity(WorkListConnectWorkActivity.class, intent).setup().get();
        ListView list = linked.findViewById(R.id.connect_work_lv);
        // The linked works load asynchronously, so the test waits for both before laying the
        // screen out.
        Ui.waitFor(() -> list.getAdapter().getCount() == 2);
        layout(linked);
        assertNotNull(Ui.findText(list, "砂石进场验收"));
        assertNotNull(Ui.findText(list, "一号楼基础质量检查"));
    }

    @Test
    public void labourCostByMonthThenByYear() throws Exception {
        ModelHrWebViewLandscapeActivity report = openReport(ModelHrWebViewLandscapeActivity.class, "劳务成本");
        String url = loadedUrl(report);
        assertTrue(url.startsWith(Urls.BUSSINESS_LABOR_COST_LIST + "?"));
        String[] month = param(url, "month").split("-");
        // The month param may be unpadded, e.g. "2026-3", so it is rebuilt as "2026-03" to compare
        // and to match the stored months.
        String statMonth = String.format("%s-%02d", month[0], Integer.parseInt(month[1]));
        Calendar expected = Calendar.getInstance();
        // Before the 10th the report defaults to two months back, otherwise one. Run on 5 April it
        // expects February; on 15 April it expects March. Calendar.MONTH + 1 turns the zero-based
        // month into the printed one.
        expected.add(Calendar.MONTH, expected.get(Calendar.DAY_OF_MONTH) < 10 ? -2 : -1);
        assertEquals(String.format("%d-%02d", expected.get(Calendar.YEAR), expected.get(Calendar.MONTH) + 1), statMonth);
        // That month 赵一 and 钱二 worked; 钱二 also in March 2024 (whatever month the test runs in).
        com.google.gson.JsonArray costs = server.server().store().list("laborCosts");
        // The loop walks backwards so that removing index i leaves the indices still to visit
        // unchanged. It drops every row of the report month and every row for 钱二 before the three
        // known rows are added.
        for (int i = costs.size() - 1; i >= 0; i--) {
            com.google.gson.JsonObject c = costs.get(i).getAsJsonObject();
            if (statMonth.equals(c.get("month").getAsString()) || "钱二".equals(c.get("name").getAsString())) {
                costs.remove(i);
            }
        }
        // Two rows fall in the report month (8200.00 + 7600.00 = 15800.00), and 钱二 also has a row
        // in 2024-03.
        for (String[] row : new String[][]{{"赵一", statMonth, "8200.00"}, {"钱二", statMonth, "7600.00"}, {"钱二", "2024-03", "7000.00"}}) {
            com.google.gson.JsonObject cost = new com.google.gson.JsonObject();
            cost.addProperty("businessId", "2");
            cost.addProperty("name", row[0]);
            cost.addProperty("month", row[1]);
            cost.addProperty("amount", row[2]);
            cost.addProperty("contractNo", "HT-" + row[0]);
            cost.addProperty("department", "综合部");
            server.server().store().add("laborCosts", cost);
        }
        String html = fetch(url);
        assertEquals(2, rows(html).size());
        assertTrue(html.contains("合计 15800.00"));

        // The first load fills the drawer's lists from the page; search one person's cost.
        pageFinished(report, html, "getLaborCostParamsList");
        report.findViewById(R.id.right_iv).performClick();
        layout(report);
        report.findViewById(R.id.name_rl).performClick();
        // The name picker's single wheel is set to 钱二.
        pick("钱二");
        report.findViewById(R.id.search_btn).performClick();
        url = loadedUrl(report);
        // The name param is still percent-encoded, so it is decoded back before comparing.
        assertEquals("钱二", java.net.URLDecoder.decode(param(new URI(url).toASCIIString(), "name"), "UTF-8"));
        html = fetch(url);
        assertEquals(1, rows(html).size());
        // Only 钱二's row for the report month is left: 7600.00.
        assertTrue(html.contains("合计 7600.00"));

        // The page's 按年统计 switches to the yearly report from 2021-08 to this month, still for 钱二.
        ((ModelHrWebViewLandscapeActivity.AndroidInterface) shadowOf(webViewOf(report)).getJavascriptInterface("android"))
                .humancostTypeChoose("{\"type\":\"2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        url = loadedUrl(report);
        assertTrue(url.startsWith(Urls.BUSSINESS_LABOR_COST_LIST_Y + "?"));
        assertEquals("2021-08", param(url, "startDate"));
        html = fetch(url);
        assertEquals(2, rows(html).size());
        // 钱二's two months together: 7000.00 + 7600.00 = 14600.00.
        assertTrue(html.contains("2024-03") && html.contains(statMonth) && html.contains("合计 14600.00"));
    }

    @Test
    public void feeReportShowsItsTotalForTheSearchedDates() throws Exception {
        ModelMoneyWebViewLandscapeActivity report = openReport(ModelMoneyWebViewLandscapeActivity.class, "费用成本");
        String url = loadedUrl(report);
        assertTrue(url.startsWith(Urls.BUSSINESS_FEE_LIST + "?"));
        String html = fetch(url);
        assertEquals(List.of("801", "802", "803"), rows(html));
        // The total label is filled from the getSum result that the screen asks for when the page
        // finishes loading.
        pageFinished(report, html, "getSum");
        TextView total = report.findViewById(R.id.tvTotal);
        assertEquals("费用成本: Σ2360.50元", total.getText().toString());
        // A page without getSum answers null, and the total stays.
        shadowOf(webViewOf(report)).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals("费用成本: Σ2360.50元", total.getText().toString());

        report.findViewById(R.id.right_iv).performClick();
        layout(report);
        report.findViewById(R.id.select_start_time_rl).performClick();
        // Year, month and day wheels. Their 年, 月 and 日 suffixes are stripped by pick.
        pick("2026", "11", "10");
        report.findViewById(R.id.select_end_time_rl).performClick();
        pick("2026", "11", "30");
        report.findViewById(R.id.search_btn).performClick();
        url = loadedUrl(report);
        // The picked start date is sent as infoCreateDateStart.
        assertEquals("2026-11-10", param(url, "infoCreateDateStart"));
        html = fetch(url);
        assertEquals(List.of("803"), rows(html));
        pageFinished(report, html, "getSum");
        // Only record 803 falls in 10 to 30 November, and its total is 860.00.
        assertEquals("费用成本: Σ860.00元", total.getText().toString());
    }

    @Test
    public void incomeModulesOpenTheBusinessContractsOfTheirType() throws Exception {
        CommonWebViewLandscapeActivity report = openReport(CommonWebViewLandscapeActivity.class, "主营业务收入");
        String url = loadedUrl(report);
        assertTrue(url.startsWith(Urls.BUSSINESS_INCOME_LIST + "?"));
        assertEquals("2", param(url, "projectId"));
        assertEquals(List.of("1501"), rows(fetch(url)));
        // The search icon is shown for this module too.
        assertEquals(View.VISIBLE, report.findViewById(R.id.right_iv).getVisibility());
    }

    @Test
    public void theTaxModuleOpensTheBusinessTaxes() throws Exception {
        CommonWebViewLandscapeActivity report = openReport(CommonWebViewLandscapeActivity.class, "税金");
        String url = loadedUrl(report);
        assertTrue(url.startsWith(Urls.BUSINESS_TAX_LIST + "?"));
        String html = fetch(url);
        assertEquals(List.of("1601"), rows(html));
        assertTrue(html.contains("合计 135000.00"));
    }

    @Test
    public void sameTermsRecordsAreTickedAndHandedBackToTheCaller() throws Exception {
        // The main activity acts as the caller that will receive the result.
        MainActivity caller = Ui.loginAsSeedUser();
        // The form's matching columns, encoded twice as the work forms do.
        String filled = URLEncoder.encode(URLEncoder.encode("HRB400,Φ12;", "UTF-8"), "UTF-8");
        GroupCombineSameTermsListWebViewActivity.startActivity(caller, Urls.SHOW_SAME_TERMSLIST_WEB + "?operatorId=101&groupId=403"
                + "&projectId=201&fromFlag=1&autoFillColumns=" + filled, "材料核对", "201", "城东安置房项目", true);
        // The helper starts the list for a result, so its intent is taken from the caller's
        // for-result queue.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        GroupCombineSameTermsListWebViewActivity list = Robolectric.buildActivity(GroupCombineSameTermsListWebViewActivity.class, intent).setup().get();
        String html = fetch(loadedUrl(list));
        assertEquals(List.of("901", "902", "903"), rows(html));
        // The value that was passed in already comes back ticked, and the other one does not.
        assertTrue(html.contains("value=\"HRB400,Φ12\" checked"));
        assertFalse(html.contains("value=\"HPB300,Φ8\" checked"));

        // The confirm icon asks the page for the ticked rows; the page (the one already filled
        // and HPB300,Φ8 ticked now) answers through the bridge.
        list.findViewById(R.id.right1_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm icon evaluates groupCombineSameTermsListSubmitCheckbox(). The page's answer
        // comes through the bridge.
        assertEquals("groupCombineSameTermsListSubmitCheckbox()", shadowOf(webViewOf(list)).getLastEvaluatedJavascript());
        // The template id in the answer below is the one present in the page's HTML.
        assertTrue(html.contains("\"childWorkTemplateId\":\"601\""));
        ((GroupCombineSameTermsListWebViewActivity.AndroidInterface) shadowOf(webViewOf(list)).getJavascriptInterface("android"))
                .confirmSelectGroupCombineSameTermsList("{\"autoFillColumns\":\"HRB400,Φ12;HPB300,Φ8\",\"childWorkTemplateId\":\"601\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The bridge answer ends the screen with RESULT_OK and puts the JSON's two fields into
        // result extras.
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("HRB400,Φ12;HPB300,Φ8", shadowOf(list).getResultIntent().getStringExtra("autoFillColumns"));
        assertEquals("601", shadowOf(list).getResultIntent().getStringExtra("childWorkTemplateId"));
    }

    /** The title of a sliding web page (its menu has a title of its own). */
    static String pageTitle(Activity page) {
        // The lookup is scoped to base_title_rl because the sliding menu has a cost_table_title of
        // its own.
        return ((TextView) page.findViewById(R.id.base_title_rl).findViewById(R.id.cost_table_title)).getText().toString();
    }

    /** The project page's 仓库入库 opens the store-in page with the project's first warehouse. */
    static StoreInActivity openStoreIn() {
        MyProjectInfoActivity page = openProject();
        page.findViewById(R.id.project_store_in_tv).performClick();
        StoreInActivity storeIn = Robolectric.buildActivity(StoreInActivity.class, waitStarted()).setup().get();
        // The title changes to 一号仓库 once the project's warehouses have loaded and the first one is
        // chosen.
        Ui.waitFor(() -> "一号仓库".equals(pageTitle(storeIn)));
        return storeIn;
    }

    @Test
    public void storeInShowsTheRecordsOfTheWarehousePickedInTheMenu() throws Exception {
        StoreInActivity storeIn = openStoreIn();
        assertTrue(fetch(loadedUrl(storeIn)).contains("11月水泥入库"));

        // base_show_menu opens the sliding menu, which is laid out so its entries exist.
        storeIn.findViewById(R.id.base_show_menu).performClick();
        layout(storeIn);
        ((View) Ui.findText(storeIn.getWindow().getDecorView(), "钢材库").getParent()).performClick();
        assertEquals("钢材库", pageTitle(storeIn));
        String url = loadedUrl(storeIn);
        assertEquals("1002", param(url, "warehouseId"));
        String html = fetch(url);
        assertEquals(List.of("1102"), rows(html));

        // "+" creates a record in the chosen warehouse; a name is required.
        storeIn.findViewById(R.id.create_store_in_layout).performClick();
        // "+" starts the create screen for a result, with the chosen warehouse shown on it.
        Intent intent = shadowOf(storeIn).getNextStartedActivityForResult().intent;
        CreateStoreInRecordActivity create = Robolectric.buildActivity(CreateStoreInRecordActivity.class, intent).setup().get();
        assertEquals("钢材库", ((TextView) create.findViewById(R.id.store_in_warehouse_tv)).getText().toString());
        create.findViewById(R.id.store_in_save_btn).performClick();
        // Saving without a name only toasts, and the screen stays open.
        assertEquals("请输入入库单名称", ShadowToast.getTextOfLatestToast());
        Ui.type(create, R.id.store_in_name_et, "12月钢筋入库");
        create.findViewById(R.id.store_in_save_btn).performClick();
        Ui.waitFor(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // The server now has two store-in records for warehouse 1002: the seeded one and the new
        // one.
        assertEquals(2, server.server().store().where("instores", r -> "1002".equals(r.get("warehouseId").getAsString())).size());
        // Fetching the same list address again now includes the new record.
        assertTrue(fetch(url).contains("12月钢筋入库"));
    }

    @Test
    public void storeInOfAProjectTheUserIsNotInShowsTheRefusal() {
        Ui.loginAsSeedUser();
        com.ixrefen.model.intentModel.IntentStoreInModel model = new com.ixrefen.model.intentModel.IntentStoreInModel();
        // Project 203 is one the seed user is not a member of.
        model.setProjectId("203");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), StoreInActivity.class).putExtra("model", model);
        StoreInActivity storeIn = Robolectric.buildActivity(StoreInActivity.class, intent).setup().get();
        Ui.waitFor(() -> "项目不存在或您已不是项目成员".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the screen loads no page.
        assertEquals(null, loadedUrl(storeIn));
    }

    @Test
    public void aStoreInRecordListsItsContractsAndTheirMaterials() throws Exception {
        StoreInActivity storeIn = openStoreIn();
        ((StoreInActivity.AndroidInterface) shadowOf(webViewOf(storeIn)).getJavascriptInterface("android"))
                .getInstoreInfo("{\"id\":\"1102\",\"name\":\"11月钢筋入库\"}");
        Intent intent = shadowOf(storeIn).getNextStartedActivityForResult().intent;
        StoreInRecordDetailActivity detail = Robolectric.buildActivity(StoreInRecordDetailActivity.class, intent).setup().get();
        // The detail page's address is set asynchronously, so the test waits for it before reading
        // the title.
        Ui.waitFor(() -> loadedUrl(detail) != null);
        assertEquals("11月钢筋入库", pageTitle(detail));
        assertTrue(fetch(loadedUrl(detail)).contains("HRB400 Φ16"));
        detail.findViewById(R.id.base_show_menu).performClick();
        layout(detail);
        ((View) Ui.findText(detail.getWindow().getDecorView(), "远通物流--运输合同").getParent()).performClick();
        assertTrue(fetch(loadedUrl(detail)).contains("钢筋运输"));
    }

    /**
     * The cost plan screen as a work editor's plan icon opens it, for a draft of the plan planId. A
     * test destroys it at its end: while it lives, the editors hide their plan icon.
     */
    static ActivityController<CostPlanDetailActivity> openCostPlan(TestServer server, String planId) {
        Ui.loginAsSeedUser();
        com.google.gson.JsonObject draft = com.google.gson.JsonParser.parseString("{\"id\":\"d1\",\"projectId\":\"201\",\"infoType\":\"5\","
                + "\"title\":\"钢筋采购申请\",\"operatorId\":\"101\",\"positionTags\":[],\"labelTags\":[],\"relatedInfo\":[]}").getAsJsonObject();
        // The draft points at the plan under test through costPlanId.
        draft.addProperty("costPlanId", planId);
        server.server().store().add("drafts", draft);
        // As the project's draft list opens it.
        Intent toEditor = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EditDraftTaskActivity.class)
                .putExtra("id", "d1").putExtra("infoType", "5").putExtra("projectId", "201")
                .putExtra("projectName", "城东安置房项目").putExtra("fromType", "draftTaskList");
        EditDraftTaskActivity editor = Robolectric.buildActivity(EditDraftTaskActivity.class, toEditor).setup().get();
        // The editor loads the draft asynchronously, so the test waits until topRight00 is shown
        // before tapping approval_iv.
        Ui.waitFor(() -> editor.findViewById(R.id.topRight00).getVisibility() == View.VISIBLE);
        editor.findViewById(R.id.approval_iv).performClick();
        // The plan icon starts the plan with a plain startActivity, passing the plan id as "id".
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(planId, intent.getStringExtra("id"));
        // The controller is returned so the test can destroy the screen, which clears the static
        // reference the editors check.
        ActivityController<CostPlanDetailActivity> plan = Robolectric.buildActivity(CostPlanDetailActivity.class, intent).setup();
        layout(plan.get());
        return plan;
    }

    @Test
    public void aCostPlanShowsTheCategoryPickedInItsMenuAndReloadsWhenAWorkHandsBackRefresh() throws Exception {
        ActivityController<CostPlanDetailActivity> screen = openCostPlan(server, "1301");
        CostPlanDetailActivity plan = screen.get();
        // The plan's first category is chosen at once; the menu holds the plan's type-1 categories.
        Ui.waitFor(() -> loadedUrl(plan) != null);
        assertEquals("钢筋采购申请", pageTitle(plan));
        // The first category, 1201, is loaded without any choice being made.
        assertEquals("1201", param(loadedUrl(plan), "costMoldId"));
        assertTrue(fetch(loadedUrl(plan)).contains("合计 872400.00"));
        plan.findViewById(R.id.base_show_menu).performClick();
        layout(plan);
        View menu = plan.findViewById(R.id.menu_frame);
        assertNotNull(Ui.findText(menu, "材料计划分类"));
        assertNotNull(Ui.findText(menu, "主材"));
        ((View) Ui.findText(menu, "辅材").getParent()).performClick();
        String url = loadedUrl(plan);
        assertEquals("1202", param(url, "costMoldId"));
        assertEquals(List.of("1213"), rows(fetch(url)));

        // A work saved from the plan hands back "refresh", as the editors do while the plan is open.
        assertEquals(plan, CostPlanDetailActivity.costPlanDetailActivity);
        // A "refresh" extra set to true in an OK result makes the screen reload its WebView once.
        plan.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("refresh", true));
        Ui.waitFor(() -> shadowOf(webViewOf(plan)).getReloadInvocations() == 1);
        screen.destroy();
        // Destroying the screen clears the static field.
        assertEquals(null, CostPlanDetailActivity.costPlanDetailActivity);
    }

    @Test
    public void aCostPlanWithoutCategoriesShowsNoneAndARefusalIsShown() throws Exception {
        ActivityController<CostPlanDetailActivity> plan = openCostPlan(server, "1399");
        Ui.waitFor(() -> loadedUrl(plan.get()) != null);
        // With no categories, costMoldId is sent as the literal "[]".
        assertEquals("[]", param(loadedUrl(plan.get()), "costMoldId"));
        assertTrue(fetch(loadedUrl(plan.get())).contains("暂无分类"));
        // The screen is destroyed before its activity is reused below as the context for start.
        plan.destroy();

        // The same plan opened through the base screen's start helper.
        BaseSlidingActivity.start(plan.get(), "1399", "1", null, null);
        Intent started = shadowOf(plan.get()).getNextStartedActivity();
        assertEquals(CostPlanDetailActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<CostPlanDetailActivity> again = Robolectric.buildActivity(CostPlanDetailActivity.class, started).setup();
        Ui.waitFor(() -> loadedUrl(again.get()) != null);
        assertEquals("1399", param(loadedUrl(again.get()), "costPlanId"));
        again.destroy();

        // An empty id is refused with a toast, and no page is loaded.
        Intent none = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CostPlanDetailActivity.class).putExtra("id", "");
        ActivityController<CostPlanDetailActivity> refused = Robolectric.buildActivity(CostPlanDetailActivity.class, none).setup();
        Ui.waitFor(() -> "请指定成本计划".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, loadedUrl(refused.get()));
        refused.destroy();
    }

    @Test
    public void aPdfReportIsShownInThePdfView() throws Exception {
        MainActivity main = Ui.loginAsSeedUser();
        // The test server serves a PDF under oss/; its body begins with the %PDF signature.
        String url = server.server().baseUrl() + "oss/labor-cost-2026-11.pdf";
        assertTrue(fetch(url).startsWith("%PDF"));
        // For a PDF address, the screen shows its pdfView.
        CommonWebViewLandscapeActivity.startActivity(main, url, "劳务成本报表");
        CommonWebViewLandscapeActivity report = Robolectric.buildActivity(CommonWebViewLandscapeActivity.class, waitStarted()).setup().get();
        layout(report);
        com.github.barteksc.pdfviewer.PDFView pdf = report.findViewById(R.id.pdfView);
        assertEquals(View.VISIBLE, pdf.getVisibility());
        // The file reached the viewer, which decodes it with pdfium: Robolectric has no pdfium, so
        // the viewer reports that it could not load the document.
        Ui.waitFor(() -> org.robolectric.shadows.ShadowLog.getLogsForTag("PDFView").stream()
                .anyMatch(log -> "load pdf error".equals(log.msg) && log.throwable instanceof LinkageError));
    }
}
