// Stand-in server, the work lists: a project's works by kind, status, the user's part in them, title,
// persons, labels and dates (drafts: the user's own, kept apart in "drafts"); the user's recent works
// across projects and the to-do list (works in approval waiting at their current node for the user),
// both newest first and paged; delete a work or draft (its creator only); a work with all its persons
// for the retrial and opinion screens; pour a work's columns into a data-dictionary folder.
package com.ixrefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.ixrefen.stubserver.StubServer.fail;
import static com.ixrefen.stubserver.StubServer.ok;
import static com.ixrefen.stubserver.Store.holds;
import static com.ixrefen.stubserver.Store.str;

final class WorkListApi {
    /** The kinds a list asks for (task, record, approve, deficiency) and their infoTypes, published and draft. */
    private static final String[][] KINDS = {{"task", "1", "5"}, {"record", "2", "6"}, {"approve", "3", "7"}, {"deficiency", "4", "8"}};

    private WorkListApi() {
    }

    static void register(Map<String, StubServer.Endpoint> e) {
        e.put("basicInfo/getBasicInfoListNew", WorkListApi::projectWorks);
        e.put("basicInfo/getAllBasicInfoList", WorkListApi::recentWorks);
        e.put("basicInfo/deleteBasicInformation", WorkListApi::delete);
        StubServer.Endpoint info = e.get("basicInfo/getInfoAndAttachmentByIdNew");
        e.put("basicInfo/getSampleBasicInfo", (store, p) -> sample(store, p, info));
        e.put("dataDictionary/saveInfoDataDictionary", WorkListApi::pour);
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static boolean on(Map<String, String> p, String key) {
        return "1".equals(trim(p.get(key)));
    }

    private static List<JsonObject> allRows(Store store, String infoId) {
        return store.where("workRelated", r -> String.valueOf(infoId).equals(str(r, "infoId")));
    }

    private static String updated(JsonObject w) {
        String date = str(w, "updateDate");
        return date == null ? String.valueOf(str(w, "createDate")) : date;
    }

    /** The work waits for the user: in approval, with the user's pending row at its current node. */
    private static boolean waitsFor(Store store, JsonObject w, String user) {
        if (!"1".equals(str(w, "statusFlag"))) {
            return false;
        }
        for (JsonObject r : WorkApi.currentNode(WorkApi.rows(store, str(w, "id")))) {
            if (user.equals(str(r, "parId"))) {
                return true;
            }
        }
        return false;
    }

    /** 未审批 ("1"): the user still has a pending approval row; 已审批 ("2"): the user has given an opinion. */
    private static boolean approvalSelected(Store store, JsonObject w, String user, String flag) {
        if (flag.isEmpty()) {
            return true;
        }
        for (JsonObject r : WorkApi.rows(store, str(w, "id"))) {
            if (user.equals(str(r, "parId")) && ("1".equals(flag) ? WorkApi.pending(r) && "1".equals(str(w, "statusFlag"))
                    : "4".equals(str(r, "parStatus")) || "5".equals(str(r, "parStatus")))) {
                return true;
            }
        }
        return false;
    }

    /** The user's part (par_type 2 creator, 0/3 receiver, 1 cc tracked (parStatus 2) or not (other)) as the flags ask. */
    private static boolean partMatches(Store store, JsonObject w, String user, Map<String, String> p) {
        if (on(p, "myCreate") && user.equals(str(w, "operatorId"))) {
            return true;
        }
        for (JsonObject r : allRows(store, str(w, "id"))) {
            if (!user.equals(str(r, "parId"))) {
                continue;
            }
            String type = str(r, "parType");
            boolean tracked = "2".equals(str(r, "parStatus"));
            if (on(p, "myReceive") && ("0".equals(type) || "3".equals(type))
                    || on(p, "myCC") && "1".equals(type) && (tracked ? on(p, "myTrack") : on(p, "noTrack"))) {
                return true;
            }
        }
        return false;
    }

    /** A work's labels or positions: its own ids (";" lists as the detail saves them) and its tags. */
    private static List<String> ids(JsonObject w, String csvKey, String tagsKey) {
        String own = str(w, csvKey);
        List<String> ids = new ArrayList<>(WorkApi.csv(own == null ? null : own.replace(';', ',')));
        if (w.has(tagsKey) && w.get(tagsKey).isJsonArray()) {
            for (JsonElement t : w.getAsJsonArray(tagsKey)) {
                ids.add(str(t.getAsJsonObject(), "id"));
            }
        }
        return ids;
    }

    private static boolean anyOf(List<String> have, String wanted) {
        for (String id : WorkApi.csv(wanted)) {
            if (have.contains(id)) {
                return true;
            }
        }
        return false;
    }

    private static boolean between(String date, String from, String to) {
        return date != null && date.compareTo(from) >= 0 && date.compareTo(to) <= 0;
    }

    /** A person row as the lists read it: parName is "company_name". */
    private static JsonObject draftPerson(Store store, JsonObject row) {
        JsonObject copy = row.deepCopy();
        copy.remove("id");
        return WorkApi.person(store, copy);
    }

    /** A work or draft as a list row (TaskInfo). */
    private static JsonObject row(Store store, JsonObject w, String user, boolean draft) {
        JsonObject info = w.deepCopy();
        JsonObject project = store.find("projects", str(w, "projectId"));
        JsonObject operator = store.user(str(w, "operatorId"));
        info.addProperty("projectName", project == null ? "" : str(project, "projectName"));
        info.addProperty("operatorName", operator == null ? "" : str(operator, "name"));
        info.addProperty("updateDate", updated(w));
        info.addProperty("currType", WorkApi.currType(store, w, user));
        JsonArray related = new JsonArray();
        if (draft) {
            if (w.has("relatedInfo")) {
                for (JsonElement r : w.getAsJsonArray("relatedInfo")) {
                    related.add(draftPerson(store, r.getAsJsonObject()));
                }
            }
        } else {
            for (JsonObject r : allRows(store, str(w, "id"))) {
                related.add(WorkApi.person(store, r));
            }
            JsonObject template = WorkApi.template(store, w);
            if (template != null) {
                info.addProperty("workTemplateTitle", str(template, "title"));
                info.add("approvalCommentsWorkTemplateList", template.has("approvalCommentsWorkTemplateList")
                        ? template.get("approvalCommentsWorkTemplateList") : new JsonArray());
                info.add("retrialWorkTemplateList", template.has("retrialWorkTemplateList")
                        ? template.get("retrialWorkTemplateList") : new JsonArray());
            }
            // The creator may ask for a retrial once the approval has ended or was sent back.
            boolean retrial = "3".equals(str(w, "infoType")) && user.equals(str(w, "operatorId"))
                    && ("2".equals(str(w, "statusFlag")) || "3".equals(str(w, "statusFlag")));
            info.addProperty("retrialFlag", retrial ? "1" : "0");
        }
        info.add("relatedInfo", related);
        return info;
    }

    /** Newest first, one page: {page: {pageNo, pageSize, count, list}}. */
    private static StubServer.Answer page(Store store, List<JsonObject> works, Map<String, String> p, String user) {
        int pageNo;
        int pageSize;
        try {
            pageNo = Integer.parseInt(trim(p.get("pageNo")));
            pageSize = Integer.parseInt(trim(p.get("pageSize")));
        } catch (NumberFormatException e) {
            return fail("分页参数不正确");
        }
        if (pageNo < 1 || pageSize < 1) {
            return fail("分页参数不正确");
        }
        works.sort((a, b) -> updated(b).compareTo(updated(a)));
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(works.size(), pageNo * pageSize); i++) {
            JsonObject w = works.get(i);
            list.add(row(store, w, user, store.find("drafts", str(w, "id")) != null));
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageNo", pageNo);
        page.addProperty("pageSize", pageSize);
        page.addProperty("count", String.valueOf(works.size()));
        page.add("list", list);
        JsonObject data = new JsonObject();
        data.add("page", page);
        return ok(data);
    }

    /** 我的工作: a project's works by the list's filters. */
    private static StubServer.Answer projectWorks(Store store, Map<String, String> p) {
        String user = trim(p.get("userId"));
        JsonObject project = store.find("projects", p.get("projectId"));
        if (project == null || !holds(project, "members", user)) {
            return fail("项目不存在或您已不是项目成员");
        }
        boolean draft = on(p, "draft");
        List<String> types = new ArrayList<>();
        for (String[] kind : KINDS) {
            if (on(p, kind[0])) {
                types.add(draft ? kind[2] : kind[1]);
            }
        }
        List<String> statuses = new ArrayList<>();
        if (on(p, "ongoing")) {
            statuses.addAll(Arrays.asList("0", "1", "3", "4"));
        }
        if (on(p, "finish")) {
            statuses.add("2");
        }
        String title = trim(p.get("title"));
        Predicate<JsonObject> matches = w -> p.get("projectId").equals(str(w, "projectId"))
                && types.contains(str(w, "infoType"))
                && (draft ? user.equals(str(w, "operatorId")) : statuses.contains(str(w, "statusFlag")) && partMatches(store, w, user, p))
                && String.valueOf(str(w, "title")).contains(title)
                && (trim(p.get("parId")).isEmpty() || allRows(store, str(w, "id")).stream().anyMatch(r -> WorkApi.csv(p.get("parId")).contains(str(r, "parId"))))
                && (trim(p.get("labelId")).isEmpty() || anyOf(ids(w, "labelIds", "labelTags"), p.get("labelId")))
                && (trim(p.get("positionId")).isEmpty() || anyOf(ids(w, "positionIds", "positionTags"), p.get("positionId")))
                && (trim(p.get("workTemplateId")).isEmpty() || WorkApi.csv(p.get("workTemplateId")).contains(str(w, "workTemplateId")))
                && (trim(p.get("timeFlag")).isEmpty() || trim(p.get("sTime")).isEmpty() || trim(p.get("eTime")).isEmpty()
                        || between(str(w, "createDate"), p.get("sTime"), p.get("eTime")))
                && (trim(p.get("cTimeFlag")).isEmpty() || trim(p.get("csTime")).isEmpty() || trim(p.get("ceTime")).isEmpty()
                        || between(updated(w), p.get("csTime"), p.get("ceTime")))
                && approvalSelected(store, w, user, trim(p.get("approvalSelectFlag")));
        return page(store, store.where(draft ? "drafts" : "works", matches), p, user);
    }

    /** 最近工作 / 待办: the user's works (created or taking part) and drafts in the user's projects. */
    private static StubServer.Answer recentWorks(Store store, Map<String, String> p) {
        String user = trim(p.get("userId"));
        boolean todo = on(p, "todoFlag");
        String approvalFlag = trim(p.get("approvalSelectFlag"));
        Predicate<JsonObject> member = w -> {
            JsonObject project = store.find("projects", str(w, "projectId"));
            return project != null && holds(project, "members", user);
        };
        List<JsonObject> works = store.where("works", w -> member.test(w)
                && (user.equals(str(w, "operatorId")) || allRows(store, str(w, "id")).stream().anyMatch(r -> user.equals(str(r, "parId"))))
                && (!todo || waitsFor(store, w, user))
                && approvalSelected(store, w, user, approvalFlag));
        if (!todo && approvalFlag.isEmpty()) {
            works.addAll(store.where("drafts", d -> member.test(d) && user.equals(str(d, "operatorId"))));
        }
        return page(store, works, p, user);
    }

    /** A work (with its persons, files and approval rows) or a draft goes; only its creator may delete it. */
    private static StubServer.Answer delete(Store store, Map<String, String> p) {
        String id = trim(p.get("infoId"));
        JsonObject draft = store.find("drafts", id);
        JsonObject work = draft != null ? draft : store.find("works", id);
        if (work == null) {
            return fail("工作不存在");
        }
        if (!String.valueOf(p.get("operatorId")).equals(str(work, "operatorId"))) {
            return fail("只能删除自己创建的工作");
        }
        store.list(draft != null ? "drafts" : "works").remove(work);
        for (JsonObject r : allRows(store, id)) {
            store.list("workRelated").remove(r);
        }
        for (JsonObject a : store.where("attachments", a -> id.equals(str(a, "infoId")))) {
            store.list("attachments").remove(a);
        }
        return ok("删除成功", null);
    }

    /** The work as the detail answers it, with every person (approvers and cc) for the retrial and opinion screens. */
    private static StubServer.Answer sample(Store store, Map<String, String> p, StubServer.Endpoint info) {
        JsonObject work = store.find("works", p.get("id"));
        if (work == null) {
            return fail("工作不存在");
        }
        Map<String, String> q = new java.util.HashMap<>(p);
        q.put("projectId", str(work, "projectId"));
        StubServer.Answer answer = info.handle(store, q);
        if (answer.data instanceof JsonObject) {
            JsonArray related = new JsonArray();
            for (JsonObject r : allRows(store, str(work, "id"))) {
                related.add(WorkApi.person(store, r));
            }
            ((JsonObject) answer.data).getAsJsonObject("sourBasicInfo").add("relatedInfo", related);
        }
        return answer;
    }

    /** 浇灌: the work's filled-in columns become a record of the project's data-dictionary folder. */
    private static StubServer.Answer pour(Store store, Map<String, String> p) {
        JsonObject work = store.find("works", p.get("infoId"));
        if (work == null || !String.valueOf(p.get("projectId")).equals(str(work, "projectId"))) {
            return fail("工作不存在");
        }
        JsonObject folder = store.find("folders", p.get("attachmentDirId"));
        if (folder == null || !String.valueOf(p.get("projectId")).equals(str(folder, "projectId"))
                || !"3".equals(str(folder, "contentType")) && !"4".equals(str(folder, "contentType"))) {
            return fail("请选择数据字典文件夹");
        }
        JsonObject fields = new JsonObject();
        if (work.has("relatedColumnList")) {
            for (JsonElement c : work.getAsJsonArray("relatedColumnList")) {
                JsonObject column = c.getAsJsonObject();
                fields.addProperty(String.valueOf(str(column, "labelName")), str(column, "content"));
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("projectId", str(work, "projectId"));
        record.addProperty("dirId", str(folder, "id"));
        record.addProperty("infoId", str(work, "id"));
        record.addProperty("columnName", str(work, "title"));
        record.add("fields", fields);
        store.add("dataDictionaries", record);
        return ok("浇灌成功", null);
    }
}
