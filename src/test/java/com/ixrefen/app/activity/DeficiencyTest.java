/*
 * Tests for deficiency screens against the stub server. Deficiency details are opened with
 * list-row extras, and child screens are built from the intents the detail starts. The detail is
 * paused while a child runs; back then delivers the child's result and resumes the detail, so that
 * it shows the change. Each test checks the shown text and the records in the store: questions,
 * attachments, works, workRelated and drafts. The shared helpers find a question's row by its text
 * and walk up to its action button.
 */
package com.ixrefen.app.activity;

import static com.ixrefen.app.activity.ApprovalOpinionActivityTest.confirm;
import static com.ixrefen.app.activity.ApprovalOpinionActivityTest.latestDialog;
import static com.ixrefen.app.activity.MyCompanyTest.waitToast;
import static com.ixrefen.app.activity.WorkEditorsTest.started;
import static com.ixrefen.stubserver.Store.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixrefen.R;
import com.ixrefen.TestServer;
import com.ixrefen.Ui;
import com.google.gson.JsonObject;
import com.ixrefen.app.uikit.common.media.picker.model.PhotoInfo;
import com.ixrefen.app.uikit.common.media.picker.model.PickerContract;
import com.ixrefen.model.MapRoles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Deficiencies: a deficiency opened the way the work lists open it, its questions, texts and states. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DeficiencyTest {
    /**
     * Each test reads and edits this server's store, including removing and re-adding related
     * records.
     */
    @Rule
    public TestServer server = new TestServer();

    /**
     * A list row's extras for a deficiency (TaskFragment / RecentWorkListFragment, infoType 4, request 3):
     * the seed user created both seeded deficiencies and is the rectifier (整改负责人) of 762.
     */
    static ActivityController<DeficiencyDetailsActivity> controller(Activity list, String id, String flag) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        bundle.putString("viewType", "");
        // The team id is "team" followed by the work id, e.g. "team761".
        bundle.putString("tid", "team" + id);
        bundle.putString("infoType", "4");
        bundle.putString("projectId", "201");
        bundle.putString("projectName", "城东安置房项目");
        bundle.putString("id", id);
        bundle.putString("flag", flag);
        bundle.putString("currType", "1");
        // isPerson2 is true only for 762, the deficiency on which the seed user is the rectifier.
        bundle.putBoolean("isPerson2", "762".equals(id));
        bundle.putSerializable("map", new MapRoles());
        Intent intent = new Intent(list, DeficiencyDetailsActivity.class).putExtras(bundle);
        // The controller is returned so tests can pause and resume the detail around its child
        // screens.
        return Robolectric.buildActivity(DeficiencyDetailsActivity.class, intent).setup();
    }

    static DeficiencyDetailsActivity open(Activity list, String id, String flag) {
        return controller(list, id, flag).get();
    }

    /** Taps the named action (编辑, 回复, 创建任务 ...) in the row of the question with this text. */
    static void tapInRow(Activity detail, String question, String action) {
        // The question text sits deeper than its actions, so the walk climbs parents until the
        // action text is inside. It relies on the action being somewhere above that text.
        View row = shown(detail, question);
        while (Ui.findText(row, action) == null) {
            row = (View) row.getParent();
        }
        Ui.findText(row, action).performClick();
    }

    /** Hands the child screen's result back to the detail (paused meanwhile) and shows the detail again. */
    static void back(ActivityController<DeficiencyDetailsActivity> detail, ShadowActivity.IntentForResult to, Activity child) {
        Ui.waitUntil(child::isFinishing);
        // The result is routed through the detail's original request intent; resume comes after
        // it, matching the pause done before the child was built.
        shadowOf(detail.get()).receiveResult(to.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        detail.resume();
    }

    static JsonObject question(TestServer server, String title) {
        List<JsonObject> found = server.server().store().where("questions", q -> title.equals(str(q, "title")));
        // Returns null when no question has this title, or the first match when several do.
        return found.isEmpty() ? null : found.get(0);
    }

    static View shown(Activity activity, String text) {
        Ui.waitFor(() -> Ui.findText(activity.getWindow().getDecorView(), text) != null);
        // The lookup is repeated because the waiting lambda does not keep the view it found.
        return Ui.findText(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void openFromListShowsQuestionsSuggestionAndState() {
        MainActivity main = Ui.loginAsSeedUser();
        // Flag "0" opens a draft, and in that state both the add and the publish controls are
        // shown.
        DeficiencyDetailsActivity detail = open(main, "761", "0");
        shown(detail, "二层楼板临边无防护栏杆");
        shown(detail, "配电箱未上锁");
        shown(detail, "临边防护三日内补齐");
        shown(detail, "状态：草稿");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.add_deficiency_iv).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.publish_deficiency_ll).getVisibility());
        // The details tab lists the related people.
        detail.findViewById(R.id.deficiency_details_btn).performClick();
        assertNotNull(shown(detail, "李工"));
    }

    @Test
    public void aQuestionWithAPictureIsAddedThenEditedAndBothShowAfterReload() throws Exception {
        MainActivity main = Ui.loginAsSeedUser();
        ActivityController<DeficiencyDetailsActivity> detail = controller(main, "761", "0");
        shown(detail.get(), "配电箱未上锁");
        detail.get().findViewById(R.id.add_deficiency_iv).performClick();
        ShadowActivity.IntentForResult toAdd = started(detail.get(), AddDeficiencyActivity.class);
        // Pausing before the child is built mirrors the real lifecycle that back later completes
        // with resume.
        detail.pause();
        AddDeficiencyActivity add = Robolectric.buildActivity(AddDeficiencyActivity.class, toAdd.intent).setup().get();
        Ui.type(add, R.id.add_deficiency_content_et, "塔吊基础积水");
        ((View) Ui.findText(add.findViewById(R.id.sortable_grid_view), add.getString(R.string.add_attachment)).getParent().getParent()).performClick();
        latestDialog().findViewById(R.id.from_photo).performClick();
        ShadowActivity.IntentForResult toAlbum = shadowOf(add).getNextStartedActivityForResult();
        // A three-byte temp file stands for the album pick and is delivered through the picker's
        // own data intent; the counter then shows one of nine slots.
        File photo = File.createTempFile("jishui", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ArrayList<PhotoInfo> photos = new ArrayList<>();
        photos.add(new PhotoInfo(photo.getAbsolutePath(), 3));
        shadowOf(add).receiveResult(toAlbum.intent, Activity.RESULT_OK, PickerContract.makeDataIntent(photos));
        assertNotNull(shown(add, "(1/9)"));
        add.findViewById(R.id.confirm_btn).performClick();
        back(detail, toAdd, add);
        JsonObject added = question(server, "塔吊基础积水");
        // The stored attachment path lies under /oss/, so the picture was uploaded to the stub
        // storage.
        String picture = str(server.server().store().where("attachments", a -> str(added, "id").equals(str(a, "questionId"))).get(0), "filePath");
        assertTrue(picture.contains("/oss/"));

        tapInRow(detail.get(), "塔吊基础积水", "编辑");
        ShadowActivity.IntentForResult toEdit = started(detail.get(), AddDeficiencyActivity.class);
        detail.pause();
        AddDeficiencyActivity edit = Robolectric.buildActivity(AddDeficiencyActivity.class, toEdit.intent).setup().get();
        assertEquals("塔吊基础积水", ((android.widget.EditText) edit.findViewById(R.id.add_deficiency_content_et)).getText().toString());
        // The counter shows the loaded text length against the limit: the 6 characters of the
        // title, out of 230.
        assertNotNull(shown(edit, "(6/230)"));
        Ui.type(edit, R.id.add_deficiency_content_et, "塔吊基础积水未排");
        edit.findViewById(R.id.confirm_btn).performClick();
        back(detail, toEdit, edit);
        shown(detail.get(), "塔吊基础积水未排");

        // A new detail instance reloads from the server. The added question is numbered 3 after
        // the two seeded questions of 761.
        DeficiencyDetailsActivity reloaded = open(main, "761", "0");
        View row = shown(reloaded, "塔吊基础积水未排");
        assertNotNull(shown(reloaded, "问题3"));
        assertEquals(1, ((android.view.ViewGroup) ((View) row.getParent()).findViewById(R.id.question_images_ngv)).getChildCount());
        // The edit keeps the same attachment path instead of uploading the picture again.
        assertEquals(picture, str(server.server().store().where("attachments", a -> str(added, "id").equals(str(a, "questionId"))).get(0), "filePath"));
        // The record read earlier now carries the edited title, so the edit updated it in place
        // rather than adding a new one.
        assertEquals("塔吊基础积水未排", str(added, "title"));
    }

    @Test
    public void aRectificationIsRepliedThenReviewedAndTheStateChanges() {
        MainActivity main = Ui.loginAsSeedUser();
        ActivityController<DeficiencyDetailsActivity> detail = controller(main, "762", "1");
        shown(detail.get(), "状态：整改中");
        tapInRow(detail.get(), "连墙件间距过大", "回复");
        ShadowActivity.IntentForResult toReply = started(detail.get(), AddDeficiencyActivity.class);
        detail.pause();
        AddDeficiencyActivity reply = Robolectric.buildActivity(AddDeficiencyActivity.class, toReply.intent).setup().get();
        Ui.type(reply, R.id.add_deficiency_content_et, "已按方案加密连墙件");
        reply.findViewById(R.id.confirm_btn).performClick();
        confirm();
        back(detail, toReply, reply);
        shown(detail.get(), "整改回复：已按方案加密连墙件");
        // Once a reply exists, no reply action remains on the screen.
        assertNull(Ui.findText(detail.get().getWindow().getDecorView(), "回复"));
        // The reply is stored as a question whose parent is the replied question, 7633.
        assertEquals("7633", str(question(server, "已按方案加密连墙件"), "parentId"));

        detail.get().findViewById(R.id.add_review_iv).performClick();
        ShadowActivity.IntentForResult toReview = started(detail.get(), AddSuggestionActivity.class);
        detail.pause();
        AddSuggestionActivity review = Robolectric.buildActivity(AddSuggestionActivity.class, toReview.intent).setup().get();
        Ui.type(review, R.id.suggestion_content_et, "复查合格");
        review.findViewById(R.id.confirm_btn).performClick();
        back(detail, toReview, review);
        shown(detail.get(), "复查合格");
        // The review moves work 762 to statusFlag "2" and stores the review text.
        shown(detail.get(), "状态：已审核");
        JsonObject work = server.server().store().find("works", "762");
        assertEquals("2", str(work, "statusFlag"));
        assertEquals("复查合格", str(work, "review"));
    }

    @Test
    public void aQuestionRectifiedAsATaskOpensTheTaskEditorFilledAndIsLinkedOnPublish() {
        MainActivity main = Ui.loginAsSeedUser();
        ActivityController<DeficiencyDetailsActivity> detail = controller(main, "762", "1");
        tapInRow(detail.get(), "连墙件间距过大", "创建任务");
        ShadowActivity.IntentForResult toTask = started(detail.get(), CreateTaskActivity.class);
        detail.pause();
        CreateTaskActivity task = Robolectric.buildActivity(CreateTaskActivity.class, toTask.intent).setup().get();
        // The task editor is prefilled: the deficiency title plus the question's number, the
        // question text and its suggestion.
        assertEquals("脚手架整改通知-整改问题1", ((android.widget.EditText) task.findViewById(R.id.et_ct_title)).getText().toString());
        assertEquals("连墙件间距过大", ((android.widget.TextView) task.findViewById(R.id.deficiency_content_tv)).getText().toString());
        assertEquals("连墙件按方案加密", ((android.widget.TextView) task.findViewById(R.id.deficiency_suggestion_tv)).getText().toString());
        task.findViewById(R.id.rl_ct_zx).performClick();
        // An executor must be picked before publishing; the picker is started with request code
        // 44.
        WorkEditorsTest.pickPeople(task, SelectExecutiveActivity.class, 44, "李工");
        task.findViewById(R.id.btn_create_task_confirm_publish).performClick();
        back(detail, toTask, task);
        shown(detail.get(), "整改任务：脚手架整改通知-整改问题1");
        JsonObject created = server.server().store().where("works", w -> "脚手架整改通知-整改问题1".equals(str(w, "title"))).get(0);
        assertEquals("1", str(created, "infoType"));
        // Publishing links the question to the new task through replyInfoId.
        assertEquals(str(created, "id"), str(server.server().store().find("questions", "7633"), "replyInfoId"));
    }

    @Test
    public void anEmptyQuestionIsRefusedWithItsMessage() {
        MainActivity main = Ui.loginAsSeedUser();
        DeficiencyDetailsActivity detail = open(main, "761", "0");
        shown(detail, "配电箱未上锁");
        detail.findViewById(R.id.add_deficiency_iv).performClick();
        AddDeficiencyActivity add = Robolectric.buildActivity(AddDeficiencyActivity.class,
                started(detail, AddDeficiencyActivity.class).intent).setup().get();
        Ui.type(add, R.id.add_deficiency_content_et, "   ");
        add.findViewById(R.id.confirm_btn).performClick();
        waitToast("请输入问题描述!");
        // A whitespace-only description is refused; the screen stays open and the count stays at
        // the 2 seeded questions of 761.
        assertTrue(!add.isFinishing());
        assertEquals(2, server.server().store().where("questions", q -> "761".equals(str(q, "infoId"))).size());
    }

    @Test
    public void publishingNeedsARectifierThenPutsTheDeficiencyUnderRectification() {
        MainActivity main = Ui.loginAsSeedUser();
        JsonObject rectifier = server.server().store().find("workRelated", "7611");
        // Removing the rectifier record 7611 makes the first publish attempt fail; it is added
        // back before the second attempt.
        server.server().store().list("workRelated").remove(rectifier);
        DeficiencyDetailsActivity detail = open(main, "761", "0");
        shown(detail, "配电箱未上锁");
        detail.findViewById(R.id.publish_deficiency_btn).performClick();
        waitToast("至少包含一个整改人!");
        // After the refusal the details tab is selected and the work is still a draft.
        assertTrue(((android.widget.RadioButton) detail.findViewById(R.id.deficiency_details_btn)).isChecked());
        assertEquals("0", str(server.server().store().find("works", "761"), "statusFlag"));

        server.server().store().list("workRelated").add(rectifier);
        detail = open(main, "761", "0");
        shown(detail, "配电箱未上锁");
        // The wait is for the static related-person list to be filled, so the publish check runs
        // on loaded data.
        Ui.waitFor(() -> DeficiencyDetailsActivity.mRelatedInfoList != null && !DeficiencyDetailsActivity.mRelatedInfoList.isEmpty());
        detail.findViewById(R.id.publish_deficiency_btn).performClick();
        confirm();
        Ui.waitUntil(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("1", str(server.server().store().find("works", "761"), "statusFlag"));
    }

    @Test
    public void aQuestionAddedAfterThePublishIsRefusedByTheServer() {
        MainActivity main = Ui.loginAsSeedUser();
        DeficiencyDetailsActivity detail = open(main, "761", "0");
        shown(detail, "配电箱未上锁");
        detail.findViewById(R.id.add_deficiency_iv).performClick();
        AddDeficiencyActivity add = Robolectric.buildActivity(AddDeficiencyActivity.class,
                started(detail, AddDeficiencyActivity.class).intent).setup().get();
        // statusFlag is changed only after the add screen is open, so the refusal can come only
        // from the server.
        server.server().store().find("works", "761").addProperty("statusFlag", "1");
        Ui.type(add, R.id.add_deficiency_content_et, "塔吊基础积水");
        add.findViewById(R.id.confirm_btn).performClick();
        waitToast("隐患已下发，不能再添加问题");
        assertTrue(!add.isFinishing());
        assertNull(question(server, "塔吊基础积水"));
    }

    @Test
    public void aCopiedDeficiencySavedAsADraftIsCreatedFromTheDraft() {
        MainActivity main = Ui.loginAsSeedUser();
        Bundle copy = new Bundle();
        copy.putString("projectId", "201");
        copy.putString("projectName", "城东安置房项目");
        copy.putString("id", "762");
        copy.putString("infoType", "4");
        copy.putInt("type", 2);
        copy.putString("fromType", "copyList");
        copy.putSerializable("map", new MapRoles());
        CreateDeficiencyActivity screen = Robolectric.buildActivity(CreateDeficiencyActivity.class,
                new Intent(main, CreateDeficiencyActivity.class).putExtras(copy)).setup().get();
        shown(screen, "孙班长");
        // The copied title is cleared to check that a draft needs a title.
        Ui.type(screen, R.id.deficiency_title_et, "");
        screen.findViewById(R.id.save_draft_btn).performClick();
        waitToast("请输入标题!");
        Ui.type(screen, R.id.deficiency_title_et, "脚手架复查通知");
        screen.findViewById(R.id.save_draft_btn).performClick();
        Ui.waitUntil(screen::isFinishing);
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isDraft", false));
        JsonObject draft = server.server().store().where("drafts", d -> "脚手架复查通知".equals(str(d, "title"))).get(0);
        // The draft is stored with infoType "8" and carries the three related people copied from
        // 762.
        assertEquals("8", str(draft, "infoType"));
        assertEquals(3, draft.getAsJsonArray("relatedInfo").size());

        // The same bundle is reused to open the draft as a draft-list row.
        copy.putString("id", str(draft, "id"));
        copy.putString("infoType", "8");
        copy.putString("fromType", "draftTaskList");
        screen = Robolectric.buildActivity(CreateDeficiencyActivity.class,
                new Intent(main, CreateDeficiencyActivity.class).putExtras(copy)).setup().get();
        shown(screen, "李工");
        screen.findViewById(R.id.create_btn).performClick();
        Ui.waitUntil(screen::isFinishing);
        Intent toDetail = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeficiencyDetailsActivity.class.getName(), toDetail.getComponent().getClassName());
        JsonObject work = server.server().store().find("works", toDetail.getStringExtra("id"));
        assertEquals("4", str(work, "infoType"));
        assertEquals("0", str(work, "statusFlag"));
        assertEquals(3, server.server().store().where("workRelated", r -> str(work, "id").equals(str(r, "infoId"))).size());
        // Creating from the draft makes a status-0 deficiency with the three related people and
        // removes the draft.
        assertNull(server.server().store().find("drafts", str(draft, "id")));
    }
}
