// Stand-in server, deficiencies: works of infoType 4 in "works" (statusFlag "0" draft, "1" rectification, "2"
// reviewed) with their people in "workRelated" (parType 0 整改责任人, 1 整改负责人, 3 汇报人), and deficiency
// drafts (infoType 8) in "drafts" with their people inside, both made through CREATE_TASK. A deficiency's
// questions are in "questions" (a reply to a question is a question with its parentId; a question rectified
// as a task keeps the task's id as replyInfoId; a task draft made from it keeps the question for the draft
// editor), their pictures in "attachments" under questionId. The suggestion, review and reply report are kept
// on the work.
package com.ixrefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import static com.ixrefen.stubserver.StubServer.fail;
import static com.ixrefen.stubserver.StubServer.ok;
import static com.ixrefen.stubserver.Store.holds;
import static com.ixrefen.stubserver.Store.str;

final class DeficiencyApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private DeficiencyApi() {
    }

    static void register(Map<String, StubServer.Endpoint> e) {
        StubServer.Endpoint createWork = e.get("basicInfo/createTaskTestNew");
        e.put("basicInfo/createTaskTestNew", (store, p) -> "4".equals(p.get("infoType")) || "8".equals(p.get("infoType"))
                ? create(store, p) : linkTask(store, p, createWork.handle(store, p)));
        StubServer.Endpoint workInfo = e.get("basicInfo/getInfoAndAttachmentByIdNew");
        e.put("basicInfo/getInfoAndAttachmentByIdNew", (store, p) -> withQuestion(store, workInfo.handle(store, p)));
        e.put("relatedquestion/getDeficContentInfo", DeficiencyApi::info);
        e.put("relatedquestion/getDeficContent", DeficiencyApi::content);
        e.put("relatedquestion/saveRelatedQuestion", DeficiencyApi::saveQuestion);
        e.put("relatedquestion/updateRelatedQuestion", DeficiencyApi::updateQuestion);
        e.put("relatedquestion/delRelatedQuestion", DeficiencyApi::deleteQuestion);
        e.put("relatedquestion/publishRelatedQuestion", DeficiencyApi::publish);
        e.put("basicInfo/updateSuggestion", (store, p) -> text(store, p, "suggestion", "0"));
        e.put("basicInfo/updateReview", (store, p) -> text(store, p, "review", "1"));
        e.put("basicInfo/updateReplyReport", (store, p) -> text(store, p, "replyReport", "1"));
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static String name(Store store, String userId) {
        JsonObject user = store.user(userId);
        return user == null ? "" : str(user, "name");
    }

    private static JsonObject deficiency(Store store, String id) {
        JsonObject work = store.find("works", id);
        return work != null && "4".equals(str(work, "infoType")) ? work : null;
    }

    private static List<JsonObject> people(Store store, JsonObject work) {
        return store.where("workRelated", r -> String.valueOf(str(work, "id")).equals(str(r, "infoId")));
    }

    /** Whether the user holds one of the parts (par types) in the deficiency. */
    private static boolean holdsPart(Store store, JsonObject work, String userId, String parTypes) {
        for (JsonObject r : people(store, work)) {
            if (String.valueOf(userId).equals(str(r, "parId")) && parTypes.contains(String.valueOf(str(r, "parType")))) {
                return true;
            }
        }
        return false;
    }

    /** Its creator or a 整改责任人 writes a deficiency's questions, suggestion and review. */
    private static boolean owner(Store store, JsonObject work, String userId) {
        return String.valueOf(userId).equals(str(work, "operatorId")) || holdsPart(store, work, userId, "0");
    }

    /** 创建 (infoType 4) or 存草稿 (8): the title and the people (parId with their parType, ";"-joined). */
    private static StubServer.Answer create(Store store, Map<String, String> p) {
        JsonObject project = store.find("projects", p.get("projectId"));
        if (project == null || !holds(project, "members", p.get("operatorId"))) {
            return fail("您不是该项目成员");
        }
        String title = WorkEditorApi.trim(p.get("title"));
        if (title.isEmpty()) {
            return fail("标题不能为空");
        }
        List<String> ids = WorkEditorApi.split(p.get("parId"), ";");
        List<String> types = WorkEditorApi.split(p.get("parType"), ";");
        if (ids.size() != types.size()) {
            return fail("人员与类别不对应");
        }
        for (String id : ids) {
            if (!holds(project, "members", id)) {
                return fail((store.user(id) == null ? id : name(store, id)) + "不是项目成员");
            }
        }
        String draftId = WorkEditorApi.trim(p.get("draftId"));
        JsonObject draft = draftId.isEmpty() ? null : store.find("drafts", draftId);
        if (!draftId.isEmpty() && (draft == null || !String.valueOf(p.get("operatorId")).equals(str(draft, "operatorId")))) {
            return fail("草稿不存在");
        }
        String infoType = p.get("infoType");
        JsonObject work = "8".equals(infoType) && draft != null ? draft : new JsonObject();
        work.addProperty("projectId", p.get("projectId"));
        work.addProperty("title", title);
        work.addProperty("infoType", infoType);
        work.addProperty("operatorId", p.get("operatorId"));
        work.addProperty("createDate", now());
        JsonObject answer = new JsonObject();
        if ("8".equals(infoType)) {
            JsonArray persons = new JsonArray();
            for (int i = 0; i < ids.size(); i++) {
                persons.add(row(ids.get(i), types.get(i), null));
            }
            work.add("relatedInfo", persons);
            if (draft == null) {
                store.add("drafts", work);
            }
        } else {
            work.addProperty("statusFlag", "0");
            store.add("works", work);
            work.addProperty("yunxinId", "team" + str(work, "id"));
            for (int i = 0; i < ids.size(); i++) {
                store.add("workRelated", row(ids.get(i), types.get(i), str(work, "id")));
            }
            if (draft != null) {
                store.list("drafts").remove(draft);
            }
            answer.addProperty("statusFlag", "0");
            answer.addProperty("yunxinId", str(work, "yunxinId"));
        }
        answer.addProperty("id", str(work, "id"));
        answer.addProperty("infoType", infoType);
        answer.addProperty("title", title);
        return ok("8".equals(infoType) ? "保存成功" : "创建成功", answer);
    }

    private static JsonObject row(String userId, String parType, String infoId) {
        JsonObject row = new JsonObject();
        if (infoId != null) {
            row.addProperty("infoId", infoId);
        }
        row.addProperty("parId", userId);
        row.addProperty("parType", parType);
        row.addProperty("delFlag", "0");
        return row;
    }

    /**
     * A task (or task draft) made from a question (notifyRelatedQuestionId) answers that question; a draft
     * keeps the question, so the draft editor shows it and publishes with it.
     */
    private static StubServer.Answer linkTask(Store store, Map<String, String> p, StubServer.Answer answer) {
        JsonObject question = store.find("questions", p.get("notifyRelatedQuestionId"));
        if ("SUCCESS".equals(answer.status) && question != null && answer.data instanceof JsonObject) {
            String id = str((JsonObject) answer.data, "id");
            question.addProperty("replyInfoId", id);
            JsonObject draft = store.find("drafts", id);
            if (draft != null) {
                draft.addProperty("originId", str(question, "infoId"));
                draft.addProperty("notifyRelatedQuestionId", str(question, "id"));
            }
        }
        return answer;
    }

    /** A task draft made from a question, as the draft editor loads it: with the question and the suggestion. */
    private static StubServer.Answer withQuestion(Store store, StubServer.Answer answer) {
        JsonObject sour = answer.data instanceof JsonObject ? ((JsonObject) answer.data).getAsJsonObject("sourBasicInfo") : null;
        JsonObject question = sour == null ? null : store.find("questions", str(sour, "notifyRelatedQuestionId"));
        if (question != null) {
            JsonObject copy = question.deepCopy();
            copy.add("attachmentList", pictures(store, str(question, "id")));
            sour.add("notifyRelatedQuestion", copy);
            sour.addProperty("originSuggestion", str(store.find("works", str(question, "infoId")), "suggestion"));
        }
        return answer;
    }

    /** A deficiency or deficiency draft (TaskInfo): its title, state, creator and people. */
    private static StubServer.Answer info(Store store, Map<String, String> p) {
        JsonObject work = deficiency(store, p.get("infoId"));
        JsonObject draft = store.find("drafts", p.get("infoId"));
        JsonObject record = work != null ? work : draft != null && "8".equals(str(draft, "infoType")) ? draft : null;
        if (record == null || !String.valueOf(p.get("projectId")).equals(str(record, "projectId"))) {
            return fail("隐患不存在");
        }
        JsonObject info = record.deepCopy();
        info.addProperty("operatorName", name(store, str(record, "operatorId")));
        info.addProperty("updateDate", str(record, "createDate"));
        JsonArray related = new JsonArray();
        if (work != null) {
            people(store, work).forEach(r -> related.add(WorkApi.person(store, r)));
        } else if (draft.has("relatedInfo")) {
            draft.getAsJsonArray("relatedInfo").forEach(r -> related.add(WorkApi.person(store, r.getAsJsonObject())));
        }
        info.add("relatedInfo", related);
        return ok(info);
    }

    private static JsonArray pictures(Store store, String questionId) {
        JsonArray list = new JsonArray();
        for (JsonObject a : store.where("attachments", a -> questionId.equals(str(a, "questionId")))) {
            list.add(a.deepCopy());
        }
        return list;
    }

    /** What answers a question: the task made from it, or its reply. */
    private static JsonObject reply(Store store, JsonObject question) {
        String replyId = str(question, "replyInfoId");
        JsonObject task = replyId == null ? null : store.find("works", replyId);
        task = task != null ? task : replyId == null ? null : store.find("drafts", replyId);
        JsonObject reply = new JsonObject();
        if (task != null) {
            for (String key : new String[]{"id", "infoType", "statusFlag", "operatorId", "title", "yunxinId"}) {
                reply.addProperty(key, str(task, key));
            }
            return reply;
        }
        for (JsonObject r : store.where("questions", q -> String.valueOf(str(question, "id")).equals(str(q, "parentId")))) {
            for (String key : new String[]{"id", "operatorId", "title"}) {
                reply.addProperty(key, str(r, key));
            }
            return reply;
        }
        return null;
    }

    /** The questions (DeficiencyContentModel) with their pictures and answers, and the texts. */
    private static StubServer.Answer content(Store store, Map<String, String> p) {
        JsonObject work = deficiency(store, p.get("infoId"));
        if (work == null) {
            return fail("隐患不存在");
        }
        JsonArray questions = new JsonArray();
        for (JsonObject q : store.where("questions", q -> str(work, "id").equals(str(q, "infoId")) && str(q, "parentId") == null)) {
            JsonObject copy = q.deepCopy();
            copy.add("attachmentList", pictures(store, str(q, "id")));
            copy.add("replyBasicInformation", reply(store, q));
            questions.add(copy);
        }
        JsonObject basic = new JsonObject();
        basic.addProperty("title", str(work, "title"));
        for (String key : new String[]{"suggestion", "review", "replyReport"}) {
            basic.addProperty(key, str(work, key));
            basic.addProperty(key + "UserName", name(store, str(work, key + "UserId")));
            basic.addProperty(key + "Date", str(work, key + "Date"));
        }
        JsonObject model = new JsonObject();
        model.add("relatedQuestionList", questions);
        model.add("basicInfo", basic);
        return ok(model);
    }

    private static void addPictures(Store store, String questionId, Map<String, String> p) {
        List<String> paths = WorkApi.csv(p.get("localPaths"));
        List<String> sizes = WorkApi.csv(p.get("localSizes"));
        List<String> names = WorkApi.csv(p.get("localNames"));
        for (int i = 0; i < paths.size(); i++) {
            JsonObject a = new JsonObject();
            a.addProperty("questionId", questionId);
            a.addProperty("filePath", paths.get(i));
            a.addProperty("fileSize", i < sizes.size() ? sizes.get(i) : "0");
            a.addProperty("displayName", i < names.size() ? names.get(i) : paths.get(i));
            a.addProperty("userId", p.get("operatorId"));
            store.add("attachments", a);
        }
    }

    /** A new question of a draft deficiency, or (with parentId) the rectifier's reply to a question under rectification. */
    private static StubServer.Answer saveQuestion(Store store, Map<String, String> p) {
        JsonObject work = deficiency(store, p.get("infoId"));
        if (work == null) {
            return fail("隐患不存在");
        }
        String title = WorkEditorApi.trim(p.get("title"));
        if (title.isEmpty()) {
            return fail("请输入问题描述");
        }
        String parentId = WorkEditorApi.trim(p.get("parentId"));
        if (parentId.isEmpty()) {
            if (!"0".equals(str(work, "statusFlag"))) {
                return fail("隐患已下发，不能再添加问题");
            }
            if (!owner(store, work, p.get("operatorId"))) {
                return fail("您不能为该隐患添加问题");
            }
        } else {
            JsonObject parent = store.find("questions", parentId);
            if (parent == null || !str(work, "id").equals(str(parent, "infoId"))) {
                return fail("问题不存在");
            }
            if (!"1".equals(str(work, "statusFlag"))) {
                return fail("隐患不在整改中");
            }
            if (!holdsPart(store, work, p.get("operatorId"), "1")) {
                return fail("只有整改负责人可以回复");
            }
            if (reply(store, parent) != null) {
                return fail("该问题已回复");
            }
        }
        JsonObject q = new JsonObject();
        q.addProperty("infoId", str(work, "id"));
        if (!parentId.isEmpty()) {
            q.addProperty("parentId", parentId);
        }
        q.addProperty("title", title);
        q.addProperty("operatorId", p.get("operatorId"));
        q.addProperty("createDate", now());
        store.add("questions", q);
        addPictures(store, str(q, "id"), p);
        return ok("保存成功", null);
    }

    /** The question and its deficiency while the deficiency is a draft its operator may change, or a refusal. */
    private static Object editable(Store store, Map<String, String> p) {
        JsonObject q = store.find("questions", p.get("questionId"));
        JsonObject work = q == null ? null : deficiency(store, str(q, "infoId"));
        if (work == null) {
            return fail("问题不存在");
        }
        if (!"0".equals(str(work, "statusFlag"))) {
            return fail("隐患已下发，问题不能修改");
        }
        if (!owner(store, work, p.get("operatorId"))) {
            return fail("您不能修改该隐患的问题");
        }
        return q;
    }

    private static StubServer.Answer updateQuestion(Store store, Map<String, String> p) {
        Object found = editable(store, p);
        if (!(found instanceof JsonObject)) {
            return (StubServer.Answer) found;
        }
        JsonObject q = (JsonObject) found;
        String title = WorkEditorApi.trim(p.get("title"));
        if (title.isEmpty()) {
            return fail("请输入问题描述");
        }
        List<String> gone = WorkApi.csv(p.get("delImgIds"));
        for (JsonObject a : store.where("attachments", a -> str(q, "id").equals(str(a, "questionId")) && gone.contains(str(a, "id")))) {
            store.list("attachments").remove(a);
        }
        q.addProperty("title", title);
        addPictures(store, str(q, "id"), p);
        return ok("修改成功", null);
    }

    private static StubServer.Answer deleteQuestion(Store store, Map<String, String> p) {
        Object found = editable(store, p);
        if (!(found instanceof JsonObject)) {
            return (StubServer.Answer) found;
        }
        JsonObject q = (JsonObject) found;
        store.list("questions").remove(q);
        for (JsonObject a : store.where("attachments", a -> str(q, "id").equals(str(a, "questionId")))) {
            store.list("attachments").remove(a);
        }
        return ok("删除成功", null);
    }

    /** 下发: a draft with questions, a suggestion and a rectification person goes under rectification. */
    private static StubServer.Answer publish(Store store, Map<String, String> p) {
        JsonObject work = deficiency(store, p.get("infoId"));
        if (work == null || !String.valueOf(p.get("projectId")).equals(str(work, "projectId"))) {
            return fail("隐患不存在");
        }
        if (!"0".equals(str(work, "statusFlag"))) {
            return fail("隐患已下发");
        }
        if (!owner(store, work, p.get("operatorId"))) {
            return fail("您不能下发该隐患");
        }
        if (store.where("questions", q -> str(work, "id").equals(str(q, "infoId"))).isEmpty()) {
            return fail("请先添加问题及隐患，再下发!");
        }
        if (WorkEditorApi.trim(str(work, "suggestion")).isEmpty()) {
            return fail("请填写整改意见，再下发!");
        }
        if (people(store, work).stream().noneMatch(r -> "0".equals(str(r, "parType")) || "1".equals(str(r, "parType")))) {
            return fail("至少包含一个整改人!");
        }
        work.addProperty("statusFlag", "1");
        return ok("下发成功", null);
    }

    /**
     * The suggestion (while a draft, by its owners), the review (under rectification, by its owners: the
     * deficiency is then reviewed) or the reply report (under rectification, by a 汇报人).
     */
    private static StubServer.Answer text(Store store, Map<String, String> p, String key, String status) {
        JsonObject work = deficiency(store, p.get("infoId"));
        if (work == null) {
            return fail("隐患不存在");
        }
        if (!status.equals(str(work, "statusFlag"))) {
            return fail("0".equals(status) ? "隐患已下发，整改意见不能修改" : "隐患不在整改中");
        }
        boolean allowed = "replyReport".equals(key) ? holdsPart(store, work, p.get("operatorId"), "3") : owner(store, work, p.get("operatorId"));
        if (!allowed) {
            return fail("您没有该操作的权限");
        }
        String value = WorkEditorApi.trim(p.get(key));
        if (value.isEmpty()) {
            return fail("内容不能为空");
        }
        work.addProperty(key, value);
        work.addProperty(key + "UserId", p.get("operatorId"));
        work.addProperty(key + "Date", now());
        if ("review".equals(key)) {
            work.addProperty("statusFlag", "2");
        }
        return ok("保存成功", null);
    }
}
