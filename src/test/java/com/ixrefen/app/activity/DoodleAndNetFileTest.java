/*
 * Two Robolectric tests with native graphics, run against the local test server. One opens a
 * remote picture in the image viewer in edit mode, turns it, and sends it to the doodle editor. It
 * draws a rectangle there and checks the saved bitmap's size and pixels, the media-store insert,
 * and that the viewer returns the copy as a local attachment. The other opens two chat file
 * messages in the attachment viewer: it downloads and opens a zip, then previews an office file as
 * a web page. NetFileMessage supplies messages carrying only the attachment JSON these screens
 * read.
 */
package com.ixrefen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrefen.MediaStoreProvider;
import com.ixrefen.R;
import com.ixrefen.TestServer;
import com.ixrefen.Ui;
import com.ixrefen.imageedit.TestGraffitiActivity;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.eventModels.EventAttachmentListBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoodleAndNetFileTest {
    @Rule
    public TestServer server = new TestServer();

    /**
     * The down time equals the event time and the meta state is 0. The event goes straight to the
     * view, skipping the activity's input path.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void settle() {
        // Advances the main looper by 600 ms, longer than the editor menu's animation, so the next
        // click is not dropped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    @Test
    public void aTurnedPictureIsDoodledOnAndTheAnnotatedCopyGoesBackToTheForm() {
        Ui.loginAsSeedUser();
        // Registers the test media provider under the authority "media", so saving the edited copy
        // records its insert in INSERTED.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        AttachmentBean picture = new AttachmentBean();
        picture.setId("501");
        picture.setDisplayName("基坑验槽东侧.png");
        picture.setFilePath(server.server().baseUrl() + "oss/foundation-east.png");
        ArrayList<AttachmentBean> list = new ArrayList<>();
        list.add(picture);
        // As the work forms open their attachments for editing.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(list));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageViewGlideActivity.class)
                .putExtra("position", 0).putExtra("edit", true);
        ImageViewGlideActivity viewer = Robolectric.buildActivity(ImageViewGlideActivity.class, open).setup().get();
        // One rotate tap turns the picture a quarter, which reaches the editor as 90.
        viewer.findViewById(R.id.rotate_tv).performClick();
        viewer.findViewById(R.id.preview_tv).performClick();

        ShadowActivity.IntentForResult toEditor = shadowOf(viewer).getNextStartedActivityForResult();
        assertEquals(34, toEditor.requestCode);
        assertEquals(90f, toEditor.intent.getFloatExtra("rotate", 0), 0);
        TestGraffitiActivity editor = Robolectric.buildActivity(TestGraffitiActivity.class, toEditor.intent).setup().get();
        ViewGroup canvasHolder = editor.findViewById(R.id.graffiti_container);
        // The drawing canvas is added after the picture loads, so the test waits for it.
        Ui.waitFor(() -> canvasHolder.getChildCount() == 1);
        assertEquals("基坑验槽东侧.png", ((TextView) editor.findViewById(R.id.graffiti_txt_title)).getText().toString());
        View canvas = canvasHolder.getChildAt(0);
        // Robolectric runs no real layout, so the canvas is given a 480 by 640 size by hand.
        canvas.layout(0, 0, 480, 640);

        // Each menu click waits for the menu's 500 ms animation to end, as a user's would.
        settle();
        editor.findViewById(R.id.menu_hand_rb).performClick();
        settle();
        editor.findViewById(R.id.hand_rect_rb).performClick();
        settle();
        // On a canvas ten times the image's 48 by 64 size, this drag puts the rectangle's corners
        // at (10,10) and (30,40) in the saved image.
        touch(canvas, MotionEvent.ACTION_DOWN, 100, 100);
        touch(canvas, MotionEvent.ACTION_MOVE, 300, 400);
        touch(canvas, MotionEvent.ACTION_UP, 300, 400);
        // Finishing saves the copy and sets the result; the settle afterwards lets the save and
        // the finish run.
        editor.findViewById(R.id.graffiti_btn_finish).performClick();
        settle();
        assertTrue(editor.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent saved = shadowOf(editor).getResultIntent();
        String path = saved.getStringExtra(TestGraffitiActivity.KEY_IMAGE_PATH);
        assertTrue(path.contains("/ixrefenTec/edit/IXREFEN"));
        Bitmap copy = BitmapFactory.decodeFile(path);
        // The 64x48 picture turned a quarter: 48 wide, 64 high; the rectangle's edge is red.
        assertEquals(48, copy.getWidth());
        assertEquals(64, copy.getHeight());
        // (10,10) is the rectangle's top-left corner in the image, so it must take the red stroke.
        int edge = copy.getPixel(10, 10);
        assertTrue("edge " + Integer.toHexString(edge), Color.red(edge) > 150 && Color.green(edge) < 100);
        int inside = copy.getPixel(24, 32);
        // (24,32) lies inside the rectangle, which is drawn as an outline, so it must not be
        // strong red.
        assertTrue("inside " + Integer.toHexString(inside), Color.red(inside) < 180);
        // The saved copy is inserted into the media store under its own file name.
        assertEquals(new File(path).getName(), MediaStoreProvider.INSERTED.get(0).getAsString("_display_name"));

        // Hands the editor's result back to the viewer, which swaps in the edited copy before
        // sending.
        shadowOf(viewer).receiveResult(toEditor.intent, Activity.RESULT_OK, saved);
        viewer.findViewById(R.id.send_tv).performClick();
        @SuppressWarnings("unchecked")
        ArrayList<AttachmentBean> back = (ArrayList<AttachmentBean>) shadowOf(viewer).getResultIntent().getSerializableExtra("attachmentBeen");
        assertEquals(path, back.get(0).getLocalPath());
        // The returned attachment points at the local edited file, and its remote path is set to
        // empty.
        assertEquals("", back.get(0).getFilePath());
    }

    /** An IM "net file" message as the chat holds it (the NIM stand-in keeps no chat history). */
    static final class NetFileMessage implements com.netease.nimlib.sdk.msg.model.IMMessage {
        /**
         * The attachment JSON is also returned as the uuid, so isTheSame matches two messages by
         * their attachment content.
         */
        private final String attach;

        NetFileMessage(String name, String ext, String size, String url) {
            // Built by string concatenation without escaping, so the values must not contain
            // quotes or backslashes.
            attach = "{\"customType\":1,\"ext\":\"" + ext + "\",\"name\":\"" + name + "\",\"size\":\"" + size + "\",\"url\":\"" + url + "\"}";
        }

        @Override public String getSessionId() { return "team-201"; }
        @Override public String getUuid() { return attach; }
        @Override public com.netease.nimlib.sdk.msg.constant.MsgTypeEnum getMsgType() { return com.netease.nimlib.sdk.msg.constant.MsgTypeEnum.custom; }
        @Override public com.netease.nimlib.sdk.msg.attachment.MsgAttachment getAttachment() { return null; }
        @Override public String getAttachStr() { return attach; }
        @Override public com.netease.nimlib.sdk.msg.constant.AttachStatusEnum getAttachStatus() { return com.netease.nimlib.sdk.msg.constant.AttachStatusEnum.def; }
        @Override public boolean isTheSame(com.netease.nimlib.sdk.msg.model.IMMessage other) { return other != null && attach.equals(other.getUuid()); }
    }

    @Test
    public void aChatFileDownloadsAndOpensAndAnOfficeFilePreviewsAsAPage() throws Exception {
        MainActivity main = Ui.loginAsSeedUser();
        String base = server.server().baseUrl();
        ArrayList<com.netease.nimlib.sdk.msg.model.IMMessage> messages = new ArrayList<>();
        // The size is given in bytes as text, which the viewer shows as "22B".
        messages.add(new NetFileMessage("现场照片", "zip", "22", base + "oss/site-photos.zip"));
        messages.add(new NetFileMessage("周报", "docx", "20", base + "oss/weekly-report.docx"));
        // As the chat files grid opens a file.
        AttachmentShowActivity.startAttachmentShowActivity(main, messages, 0);
        AttachmentShowActivity show = Robolectric.buildActivity(AttachmentShowActivity.class, Ui.nextStarted()).setup().get();
        androidx.viewpager.widget.ViewPager pager = show.findViewById(R.id.view_pager);
        // Both pages exist at once, so the second page's view can be found after the pager moves.
        Ui.waitFor(() -> pager.getChildCount() == 2);
        View zip = (View) Ui.findText(pager, "现场照片").getParent();
        TextView status = zip.findViewById(R.id.file_attachment_status);
        // Before the tap the status shows the size and "not downloaded".
        assertEquals("22B  未下载", status.getText().toString());

        // Open downloads the file into the netfile folder under the URL's file name, then opens a
        // share copy named after the display name.
        zip.findViewById(R.id.file_attachment_open_btn).performClick();
        Intent[] opened = new Intent[1];
        Ui.waitFor(() -> (opened[0] = Ui.nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        // The zip extension becomes the MIME type on the view intent.
        assertEquals("application/zip", opened[0].getType());
        assertTrue(opened[0].getData().getPath().endsWith("/yushiji_share/现场照片.zip"));
        // The same status view is updated after the download, marking it downloaded.
        assertEquals("22B  已下载", status.getText().toString());
        assertTrue(new File(com.ixrefen.app.utils.imageUtil.ImageUtils.getStorageDir() + "/ixrefenTec/netfile/site-photos.zip").isFile());

        // Moving to the second page reaches the office file's preview button.
        pager.setCurrentItem(1);
        View docx = (View) Ui.findText(pager, "周报").getParent();
        docx.findViewById(R.id.preview_btn).performClick();
        Intent preview = Ui.nextStarted();
        assertEquals(com.ixrefen.app.activity.webviewactivity.CommonWebViewActivity.class.getName(), preview.getComponent().getClassName());
        String url = preview.getStringExtra("URL");
        // The display name is URL-encoded into filename, followed by operatorId 101 and the file's
        // own URL.
        assertTrue(url.startsWith(com.ixrefen.app.utils.Urls.FILE_PREVIEW_WEBVIEW + "filename=%E5%91%A8%E6%8A%A5&operatorId=101&file="));
        // The preview page is fetched from the test server to check it names the file and links
        // the document.
        String html = WebPageAndAttachmentsTest.fetch(url);
        assertTrue(html.contains("<h1>周报</h1>"));
        assertTrue(html.contains("weekly-report.docx"));
    }
}
