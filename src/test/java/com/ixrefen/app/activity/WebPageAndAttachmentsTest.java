/*
 * Robolectric tests that drive the app's web pages and attachment screens against the local test
 * server. Each test logs in, opens a CommonWebViewActivity page, and downloads the same HTML over
 * HTTP. It pulls out the JSON that a link would hand to the "android" JS bridge and calls the
 * bridge method directly. It then follows the started intents into the picture viewer, the
 * attachment chooser, the file picker and the receipt table, and checks the screens and the
 * server's store. Robolectric's WebView loads nothing, so link clicks, history and activity
 * results are played by hand.
 */
package com.ixrefen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixrefen.MediaStoreProvider;
import com.ixrefen.R;
import com.ixrefen.TestServer;
import com.ixrefen.Ui;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewActivity;
import com.ixrefen.app.utils.Urls;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class WebPageAndAttachmentsTest {
    /**
     * A fresh server for each test; the upload and delete checks read its store() and file()
     * directly.
     */
    @Rule
    public TestServer server = new TestServer();

    /** The work's child-template page (read after the server set Urls.SERVER_BASE). */
    static String childPage() {
        // The query values are seed data: operatorId 101 is the seed user's ID, and infoId 701 is
        // the work whose groups the tests use.
        return Urls.WORK_TEM_COLUMN_STATISTICS_WEB + "?operatorId=101&infoId=701&typeFlag=1&projectId=201";
    }

    /**
     * Reads the whole response as UTF-8 and closes the stream; the tests inspect served HTML this
     * way because the WebView never fetches it.
     */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The JSON a page link hands to the JS bridge method, for the link with the given text. */
    static String bridgeArg(String html, String method, String linkText) {
        // Matches onclick text such as android.showGroupAttList(JSON.stringify(...));return
        // false;"> followed by the link text and "<". Group 1 is the argument, which may contain
        // no parentheses. Pattern.quote lets link text such as "票据（3）" match literally.
        Matcher m = Pattern.compile("android\\." + method + "\\(JSON\\.stringify\\(([^()]*)\\)\\);return false;\">" + Pattern.quote(linkText) + "<")
                .matcher(html);
        // Fails the test when no such link exists; otherwise the first matching link in the HTML
        // wins.
        assertTrue(method + " link " + linkText, m.find());
        // The argument sits inside an HTML attribute, so its quotes arrive as &quot; and are
        // turned back into JSON.
        return m.group(1).replace("&quot;", "\"");
    }

    static WebView webViewOf(Activity page) {
        ViewGroup container = page.findViewById(R.id.container);
        // Depends on the layout nesting: the WebView is the first child of the first child of
        // R.id.container.
        return (WebView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
    }

    /** The work's child-template page as TaskFragment opens it. */
    static CommonWebViewActivity openChildTemplatePage() {
        Ui.loginAsSeedUser();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CommonWebViewActivity.class)
                .putExtra("URL", childPage()).putExtra("title", "一号楼基础").putExtra("projectId", "201");
        // setup() runs create, start and resume, so the page has already asked its WebView to load
        // the URL when this returns.
        return Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
    }

    /** Holds a finger on the middle of the view past the long-press time. */
    static void longPress(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        // Coordinates are view-local, and the later up event reuses the same down time so the view
        // sees a single gesture.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Idling the main looper for a second lets the long-press callback posted on the down
        // event run before the finger lifts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1000, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Clicks the view with the text in the dialog that shows it. */
    static void clickInDialog(String text) {
        // The shown-dialog list also keeps dialogs that were already dismissed, so only a dialog
        // that is still showing counts.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView found = Ui.findText(dialog.getWindow().getDecorView(), text);
            if (found != null && dialog.isShowing()) {
                found.performClick();
                return;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    static Intent waitStarted() {
        // A one-slot array, because the lambda may only capture effectively final locals; each
        // poll consumes the next started intent.
        Intent[] started = new Intent[1];
        Ui.waitFor(() -> (started[0] = Ui.nextStarted()) != null);
        return started[0];
    }

    @Test
    public void helpPageOpensFromTheMenuAndGoesBackThroughItsHistory() throws Exception {
        MainActivity main = Ui.loginAsSeedUser();
        main.findViewById(R.id.main_menu_iv).performClick();
        main.findViewById(R.id.help_center_tv).performClick();
        // The help menu's entries appear asynchronously, so the test waits until the entry exists
        // before clicking it.
        Ui.waitFor(() -> main.findViewById(R.id.help_function_tv) != null);
        main.findViewById(R.id.help_function_tv).performClick();

        Intent intent = waitStarted();
        assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        assertEquals("常用功能", ((TextView) page.findViewById(R.id.titile_tv)).getText().toString());
        WebView web = webViewOf(page);
        assertEquals(Urls.HELP_FUNCTION, shadowOf(web).getLastLoadedUrl());
        String html = fetch(Urls.HELP_FUNCTION);
        assertTrue(html.contains("附件可在大图中旋转、编辑和保存。"));
        assertTrue(html.contains("<a href=\"help_question.html\">常见问题</a>"));

        // The user follows the page's link and the WebView opens it. Robolectric's WebView loads no
        // pages, so the test records the two pages in its history as the WebView would.
        web.loadUrl(Urls.HELP_QUESTION);
        // Pushing HELP_QUESTION last makes it the current history entry, so back has one page to
        // return to.
        shadowOf(web).pushEntryToHistory(Urls.HELP_FUNCTION);
        shadowOf(web).pushEntryToHistory(Urls.HELP_QUESTION);
        assertTrue(fetch(Urls.HELP_QUESTION).contains("附件无法预览"));
        page.findViewById(R.id.back_iv).performClick();
        // The first back steps the WebView back instead of closing the activity.
        assertEquals(Urls.HELP_FUNCTION, web.copyBackForwardList().getCurrentItem().getUrl());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.back_iv).performClick();
        // With no history left, back finishes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aGroupsPicturesOpenInTheViewerAndOneIsSaved() throws Exception {
        // Registers a fake MediaStore under the "media" authority; saves land in
        // MediaStoreProvider.INSERTED.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        CommonWebViewActivity page = openChildTemplatePage();
        String html = fetch(childPage());
        // The bridge is registered under "android", the same prefix the page's links call.
        Object bridge = shadowOf(webViewOf(page)).getJavascriptInterface("android");
        ((CommonWebViewActivity.AndroidInterface) bridge).showGroupAttList(bridgeArg(html, "showGroupAttList", "基坑验槽西侧.png"));

        Intent intent = waitStarted();
        assertEquals(ImageViewGlideActivity.class.getName(), intent.getComponent().getClassName());
        // Position 1 is the clicked picture's zero-based index; the title shows it one-based as
        // (2/3) of three pictures.
        assertEquals(1, intent.getIntExtra("position", -1));
        org.robolectric.android.controller.ActivityController<ImageViewGlideActivity> screen =
                Robolectric.buildActivity(ImageViewGlideActivity.class, intent).setup();
        ImageViewGlideActivity viewer = screen.get();
        TextView title = viewer.findViewById(R.id.titlebar_tv);
        Ui.waitFor(() -> title.getText().toString().equals("基坑验槽西侧.png(2/3)"));
        androidx.viewpager.widget.ViewPager pager = viewer.findViewById(R.id.hackyViewPagerGlide);
        // Long press the picture shown (the first page made), then 保存.
        View picture = pager.getChildAt(0).findViewById(R.id.iv_image_browser);
        assertNotNull(picture);
        longPress(picture);
        clickInDialog("保存");
        Ui.waitFor(() -> "图片已保存到手机相册".equals(ShadowToast.getTextOfLatestToast()));
        // The saved name is the display name with ".jpg" appended.
        String saved = com.ixrefen.app.uikit.common.util.storage.StorageUtil.getSystemImagePath() + "基坑验槽西侧.png.jpg";
        assertTrue(new java.io.File(saved).isFile());
        // The MediaStore row's _data column points at the written file.
        assertEquals(saved, MediaStoreProvider.INSERTED.get(0).getAsString("_data"));

        pager.setCurrentItem(0);
        // Paging updates the title at once, with no wait needed.
        assertEquals("基坑验槽东侧.png(1/3)", title.getText().toString());

        // Turned, the viewer is made anew on the same pictures, at the one shown.
        TextView turned = screen.recreate().get().findViewById(R.id.titlebar_tv);
        // After recreate the title shows (1/3), the page left on screen, not position 1 from the
        // intent.
        Ui.waitFor(() -> turned.getText().toString().equals("基坑验槽东侧.png(1/3)"));
    }

    @Test
    public void progressConfirmationUploadsTheChosenFileAndThePageReloadsWithIt() throws Exception {
        // The file is placed under external storage's Documents folder so the file picker can
        // browse to it.
        java.io.File report = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Documents/周报.docx");
        report.getParentFile().mkdirs();
        java.nio.file.Files.write(report.toPath(), "本周完成基坑验槽".getBytes(StandardCharsets.UTF_8));
        CommonWebViewActivity page = openChildTemplatePage();
        CommonWebViewActivity.AndroidInterface bridge =
                (CommonWebViewActivity.AndroidInterface) shadowOf(webViewOf(page)).getJavascriptInterface("android");
        // Cutting the HTML at the "材料发票" heading keeps only the links before it, so the first 进度确认
        // link found lies in that earlier part.
        bridge.progressConfirm(bridgeArg(fetch(childPage()).split("<h2>材料发票")[0], "progressConfirm", "进度确认"));

        Ui.waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult toChoose = shadowOf(page).getNextStartedActivityForResult();
        // 170 is the request code the page uses to start the chooser; the result is matched
        // against it later.
        assertEquals(170, toChoose.requestCode);
        AttachmentChooseActivity choose = Robolectric.buildActivity(AttachmentChooseActivity.class, toChoose.intent).setup().get();
        choose.findViewById(R.id.llAddAttachment).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView menu = ((com.ixrefen.app.fragment.BottomDialogFragment)
                choose.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.bottom_dialog_rv);
        // The dialog's list is not laid out on its own, so measure and layout make the
        // RecyclerView create rows that findText can search.
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 1920);
        ((View) Ui.findText(menu, "本地文件").getParent()).performClick();

        org.robolectric.shadows.ShadowActivity.IntentForResult toFiles = shadowOf(choose).getNextStartedActivityForResult();
        assertEquals(71, toFiles.requestCode);
        com.zenbetro.filepicker.SelectFileByBrowserActivity files =
                Robolectric.buildActivity(com.zenbetro.filepicker.SelectFileByBrowserActivity.class, toFiles.intent).setup().get();
        android.widget.ListView list = files.findViewById(R.id.picker_list);
        // First opens the "Documents/" folder, then selects the file inside it; the clicked view
        // is not needed, so null is passed.
        list.performItemClick(null, indexOf(list, "Documents/"), 0);
        list.performItemClick(null, indexOf(list, "周报.docx"), 0);
        files.findViewById(R.id.picker_send_tv).performClick();
        // Robolectric does not deliver activity results, so the picker's result intent is handed
        // back to the chooser.
        shadowOf(choose).receiveResult(toFiles.intent, Activity.RESULT_OK, shadowOf(files).getResultIntent());
        assertNotNull(Ui.findText(choose.findViewById(R.id.files_view), "周报"));

        choose.findViewById(R.id.btnConfirm).performClick();
        Ui.waitFor(choose::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // The upload is checked on the server: the record for 周报.docx belongs to group 601.
        JsonObject added = server.server().store().where("attachments", a -> "周报.docx".equals(a.get("displayName").getAsString())).get(0);
        assertEquals("601", added.get("groupId").getAsString());
        // The stored object's name is the last path segment of filePath; its bytes must equal what
        // the test wrote.
        String objectName = added.get("filePath").getAsString().substring(added.get("filePath").getAsString().lastIndexOf('/') + 1);
        assertEquals("本周完成基坑验槽", new String(server.server().file(objectName), StandardCharsets.UTF_8));

        // An OK result, even with null data, makes the page reload its own URL.
        shadowOf(page).receiveResult(toChoose.intent, Activity.RESULT_OK, null);
        assertEquals(childPage(), shadowOf(webViewOf(page)).getLastLoadedUrl());
        assertTrue(fetch(childPage()).contains("周报.docx"));
    }

    /**
     * Compares adapter items with the text, so directory rows must be the name with a trailing
     * slash, as in "Documents/".
     */
    static int indexOf(android.widget.ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The child template page's 票据 link: the receipt table it opens. */
    static Intent receiptTable() throws Exception {
        CommonWebViewActivity page = openChildTemplatePage();
        CommonWebViewActivity.AndroidInterface bridge =
                (CommonWebViewActivity.AndroidInterface) shadowOf(webViewOf(page)).getJavascriptInterface("android");
        bridge.showRelatedAttachment(bridgeArg(fetch(childPage()), "showRelatedAttachment", "票据（3）"));
        Intent[] started = new Intent[1];
        // Drains every for-result intent the page started until one targets the receipt table; any
        // other intent is skipped.
        Ui.waitFor(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
            started[0] = next == null ? null : next.intent;
            return started[0] != null && ChildColumnReceiptAttachmentTableActivity.class.getName().equals(started[0].getComponent().getClassName());
        });
        return started[0];
    }

    @Test
    public void aReceiptGroupShowsItsTableAndAnEditableTableDeletesAGroup() throws Exception {
        Intent toTable = receiptTable();
        // The default of true makes the check fail if the page left the extra out; the page opens
        // the table read-only.
        assertFalse(toTable.getBooleanExtra("isEdit", true));

        // Editable, as the work form opens it.
        toTable.putExtra("isEdit", true);
        ChildColumnReceiptAttachmentTableActivity table =
                Robolectric.buildActivity(ChildColumnReceiptAttachmentTableActivity.class, toTable).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = table.findViewById(R.id.receipt_table_rv);
        // The rows load asynchronously; 5 is the row count for the seed receipts.
        Ui.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 5);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertNotNull(Ui.findText(rows, "三月材料票"));
        assertNotNull(Ui.findText(rows, "12500.50"));
        View marchGroup = (View) Ui.findText(rows, "三月材料票").getParent();
        marchGroup.findViewById(R.id.receipt_group_delete_tv).performClick();
        // A second layout binds the rows left after the delete, so findText sees the current
        // adapter.
        rows.layout(0, 0, 1080, 1920);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertNotNull(Ui.findText(rows, "水泥发票.png"));

        // The left action-bar button finishes the table with a result intent.
        table.findViewById(R.id.btn_actionbar_l).performClick();
        Intent result = shadowOf(table).getResultIntent();
        java.util.List<?> left = (java.util.List<?>) result.getSerializableExtra("receiptAtt");
        assertEquals(1, left.size());
        // The result carries the 1 group that remains and, under delVerNameList, these names in
        // this order.
        assertEquals(java.util.Arrays.asList("三月材料票", "钢筋", "模板"), result.getSerializableExtra("delVerNameList"));
    }

    @Test
    public void theReceiptTableIsSearchedByTheVersionsOfItsFoldersAndByDate() throws Exception {
        ChildColumnReceiptAttachmentTableActivity table =
                Robolectric.buildActivity(ChildColumnReceiptAttachmentTableActivity.class, receiptTable()).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = table.findViewById(R.id.receipt_table_rv);
        Ui.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 5);
        // This button opens the search panel; the looper idle lets it show before its fields are
        // clicked.
        table.findViewById(R.id.btn_actionbar_r2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // 版本备注 offers the versions the files of the receipts' folders have, as the server lists them.
        table.findViewById(R.id.search_receipt_remarks_et).performClick();
        android.widget.PopupWindow[] popup = new android.widget.PopupWindow[1];
        Ui.waitFor(() -> (popup[0] = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null);
        android.widget.ListView versions = popup[0].getContentView().findViewById(R.id.spinner_listview);
        // Four versions are offered; position 2 is 模板.
        assertEquals(4, versions.getAdapter().getCount());
        versions.performItemClick(null, 2, 2);
        assertEquals("模板", ((TextView) table.findViewById(R.id.search_receipt_remarks_et)).getText().toString());
        table.findViewById(R.id.cost_search_btn).performClick();
        rows.layout(0, 0, 1080, 1920);
        // Filtering on 模板 leaves 2 rows, one of them the file 模板发票.png.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertNotNull(Ui.findText(rows, "模板发票.png"));

        // Every version, uploaded from 2024-03-10 on.
        table.findViewById(R.id.btn_actionbar_r2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Reset clears the version filter so that only the date applies.
        table.findViewById(R.id.cost_reset_btn).performClick();
        table.findViewById(R.id.search_receipt_start_date_et).performClick();
        ProjectReportsTest.pick("2024", "03", "10");
        table.findViewById(R.id.cost_search_btn).performClick();
        rows.layout(0, 0, 1080, 1920);
        // From 2024-03-10 on, 4 rows remain; 钢筋发票.png is uploaded earlier and drops out.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertNull(Ui.findText(rows, "钢筋发票.png"));
        assertNotNull(Ui.findText(rows, "水泥发票.png"));
    }

    @Test
    public void aVideoAttachmentDownloadsPlaysAndIsSavedAsAVideo() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        CommonWebViewActivity page = openChildTemplatePage();
        CommonWebViewActivity.AndroidInterface bridge =
                (CommonWebViewActivity.AndroidInterface) shadowOf(webViewOf(page)).getJavascriptInterface("android");
        bridge.showGroupAttList(bridgeArg(fetch(childPage()), "showGroupAttList", "底板浇筑.mp4"));
        ImageViewGlideActivity viewer = Robolectric.buildActivity(ImageViewGlideActivity.class, waitStarted()).setup().get();
        androidx.viewpager.widget.ViewPager pager = viewer.findViewById(R.id.hackyViewPagerGlide);
        // The group holds a single video, so the pager makes exactly one page.
        Ui.waitFor(() -> pager.getChildCount() == 1);
        View video = pager.getChildAt(0);
        // The size is shown in bytes.
        assertEquals("大小: 24B", ((TextView) video.findViewById(R.id.videoInfo)).getText().toString());
        video.findViewById(R.id.videoIcon).performClick();
        android.widget.VideoView player = ((chuangyuan.ycj.videolibrary.widget.VideoPlayerView) video.findViewById(R.id.video_view)).getVideoView();
        Ui.waitFor(() -> shadowOf(player).getVideoURIString() != null);
        // Tapping the icon plays the file from the server's download path and hides the icon.
        assertTrue(shadowOf(player).getVideoURIString().endsWith("/ixrefenTec/download/slab-pour.mp4"));
        assertEquals(View.GONE, video.findViewById(R.id.videoIcon).getVisibility());

        video.findViewById(R.id.video_view).performLongClick();
        clickInDialog("保存");
        Ui.waitFor(() -> "视频已保存到手机相册".equals(ShadowToast.getTextOfLatestToast()));
        // The save goes into MediaStore as a video, not as an image.
        assertEquals("video/mp4", MediaStoreProvider.INSERTED.get(0).getAsString("mime_type"));
    }

    @Test
    public void progressConfirmationNeedsItsGroupAndIsRefusedForAnotherWorksGroup() {
        Ui.loginAsSeedUser();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent noGroup = new Intent(app, AttachmentChooseActivity.class).putExtra("infoId", "701").putExtra("workTemplateId", "901");
        // Without childGroupId the chooser finishes during setup.
        assertTrue(Robolectric.buildActivity(AttachmentChooseActivity.class, noGroup).setup().get().isFinishing());

        Intent otherWork = new Intent(app, AttachmentChooseActivity.class)
                .putExtra("infoId", "702").putExtra("childGroupId", "601").putExtra("workTemplateId", "901");
        AttachmentChooseActivity choose = Robolectric.buildActivity(AttachmentChooseActivity.class, otherWork).setup().get();
        choose.findViewById(R.id.btnConfirm).performClick();
        // Group 601 belongs to work 701, so for work 702 the server refuses with "分组不存在".
        Ui.waitFor(() -> "分组不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(choose.isFinishing());
        // The refusal leaves the chooser open and stores no progress confirmation.
        assertTrue(server.server().store().list("progressConfirms").isEmpty());
    }

    /** The viewer as the work forms open it, on one attachment. */
    static ImageViewGlideActivity view(String name, String size) {
        com.ixrefen.model.AttachmentBean bean = new com.ixrefen.model.AttachmentBean();
        bean.setDisplayName(name);
        bean.setFilePath(Urls.SERVER_BASE + "oss/" + name);
        bean.setFileSize(size);
        java.util.ArrayList<com.ixrefen.model.AttachmentBean> list = new java.util.ArrayList<>();
        list.add(bean);
        // The event is posted sticky because the viewer is created afterwards and must still
        // receive the list.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new com.ixrefen.model.eventModels.EventAttachmentListBean(list));
        return Robolectric.buildActivity(ImageViewGlideActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ImageViewGlideActivity.class)).setup().get();
    }

    @Test
    public void onlyOfficeFilesUnderTheirSizeLimitOpenAsAPreviewPage() {
        Ui.loginAsSeedUser();
        ImageViewGlideActivity pdf = view("验槽记录.pdf", "4096");
        // A small PDF is not shown in the viewer: the viewer finishes and starts a preview page
        // instead.
        assertTrue(pdf.isFinishing());
        Intent preview = Ui.nextStarted();
        assertEquals(CommonWebViewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra("URL").startsWith(Urls.FILE_PREVIEW_WEBVIEW + "filename="));

        // A spreadsheet of exactly 5 MiB is past the limit: it stays in the viewer.
        ImageViewGlideActivity sheet = view("台账.xlsx", String.valueOf(5 * 1024 * 1024));
        assertFalse(sheet.isFinishing());
        // Staying in the viewer means no preview activity was started.
        assertEquals(null, Ui.nextStarted());
        ImageViewGlideActivity smaller = view("台账.xlsx", String.valueOf(5 * 1024 * 1024 - 1));
        // One byte below 5 MiB opens the preview, so the limit is exclusive.
        assertTrue(smaller.isFinishing());
    }
}
