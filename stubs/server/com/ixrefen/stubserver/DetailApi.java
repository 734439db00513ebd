// Stand-in server, the work detail: a work's full detail (the form's columns, approvers and cc, tags,
// opinions by round, attachments, the works counted for its statistics), the whole approval flow of a
// round, following a work as cc, saving an edited work (it goes back to approval with a new round) and
// the record of each change ("workRecords": kind info / exe / cc, what changed, who, when). Shares
// WorkApi's collections: works, workRelated (parType "0" approvers, "1" cc), attachments (infoId, no
// relatedInfoId: the work's own files).
package com.ixrefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.ixrefen.stubserver.StubServer.fail;
import static com.ixrefen.stubserver.StubServer.ok;
import static com.ixrefen.stubserver.Store.str;

final class DetailApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private DetailApi() {
    }

    static void register(Map<String, StubServer.Endpoint> e) {
        StubServer.Endpoint info = e.get("basicInfo/getInfoAndAttachmentByIdNew");
        e.put("basicInfo/getInfoAndAttachmentByIdNew", (store, p) -> detail(store, p, info.handle(store, p)));
        e.put("relatedinformation/getApprovalAllRelatedList", DetailApi::allRelated);
        e.put("basicInfo/updateStatus", DetailApi::track);
        e.put("basicInfo/updateInfoTestNew", DetailApi::update);
        e.put("recordchange/selectRecordChanges", DetailApi::records);
    }

    private static String name(Store store, String userId) {
        JsonObject user = store.user(userId);
        return user == null ? "" : str(user, "name");
    }

    private static List<String> split(String value) {
        List<String> list = new ArrayList<>();
        for (String s : String.valueOf(value == null ? "" : value).split("[;,]")) {
            if (!s.trim().isEmpty()) {
                list.add(s.trim());
            }
        }
        return list;
    }

    private static List<JsonObject> ccRows(Store store, String infoId) {
        return store.where("workRelated", r -> infoId.equals(str(r, "infoId")) && "1".equals(str(r, "parType")));
    }

    /** The tags of a work (labelIds / positionIds, ";" lists) as SelectTagInfo: id, name, pid (the group's id, its own for a group). */
    private static JsonArray tags(Store store, String ids, String collection, String nameKey, String childKey) {
        JsonArray list = new JsonArray();
        for (String id : split(ids)) {
            for (JsonElement g : store.list(collection)) {
                JsonObject group = g.getAsJsonObject();
                if (id.equals(str(group, "id"))) {
                    list.add(tag(id, str(group, nameKey), id));
                }
                for (JsonElement c : group.has(childKey) ? group.getAsJsonArray(childKey) : new JsonArray()) {
                    if (id.equals(str(c.getAsJsonObject(), "id"))) {
                        list.add(tag(id, str(c.getAsJsonObject(), nameKey), str(group, "id")));
                    }
                }
            }
        }
        return list;
    }

    private static JsonObject tag(String id, String name, String pid) {
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("name", name);
        t.addProperty("pid", pid);
        return t;
    }

    private static String tagNames(Store store, String ids, String collection, String nameKey, String childKey) {
        List<String> names = new ArrayList<>();
        for (JsonElement t : tags(store, ids, collection, nameKey, childKey)) {
            names.add(str(t.getAsJsonObject(), "name"));
        }
        return names.isEmpty() ? "无" : String.join("、", names);
    }

    /** The approver rows acted on (opinions), oldest first. */
    private static List<JsonObject> opinions(Store store, String infoId) {
        List<JsonObject> acted = new ArrayList<>();
        for (JsonObject r : WorkApi.rows(store, infoId)) {
            if (!WorkApi.pending(r)) {
                acted.add(r);
            }
        }
        acted.sort(Comparator.comparing((JsonObject r) -> String.valueOf(str(r, "approvalDate"))));
        return acted;
    }

    /**
     * GET_INFO_BY_ID as the detail reads it: WorkApi's answer with the cc rows and the creator's row
     * (parType "2") among relatedInfo, the form's columns (normalColumnList for a template work), the
     * tags, the opinions by round (approvalRelateList), the persons of the current node
     * (relatedInformationByBatch) and the supplementary files. Every list the detail reads is a list, empty where the work has none.
     */
    private static StubServer.Answer detail(Store store, Map<String, String> p, StubServer.Answer answer) {
        if (!"SUCCESS".equals(answer.status)) {
            return answer;
        }
        JsonObject data = (JsonObject) answer.data;
        JsonObject info = data.getAsJsonObject("sourBasicInfo");
        JsonObject work = store.find("works", str(info, "id"));
        if (work == null) {
            return answer;
        }
        String infoId = str(work, "id");
        for (JsonObject r : ccRows(store, infoId)) {
            info.getAsJsonArray("relatedInfo").add(WorkApi.person(store, r));
        }
        JsonObject creator = new JsonObject();
        creator.addProperty("parId", str(work, "operatorId"));
        creator.addProperty("parType", "2");
        info.getAsJsonArray("relatedInfo").add(WorkApi.person(store, creator));
        if (work.has("relatedColumnList") && str(work, "workTemplateId") != null) {
            info.add("normalColumnList", work.getAsJsonArray("relatedColumnList").deepCopy());
        }
        for (String list : new String[]{"relatedColumnList", "fillLoanList", "enclosureGroupList", "relatedColumnGroupList", "childWorkTemplateList"}) {
            if (!info.has(list) || info.get(list).isJsonNull()) {
                info.add(list, new JsonArray());
            }
        }
        info.add("labelTags", tags(store, str(work, "labelIds"), "labels", "labelName", "labelList"));
        info.add("positionTags", tags(store, str(work, "positionIds"), "positions", "positionName", "positionList"));
        JsonArray opinions = new JsonArray();
        for (JsonObject r : opinions(store, infoId)) {
            opinions.add(WorkApi.person(store, r));
        }
        info.add("approvalRelateList", opinions);
        info.addProperty("batchNumber", String.valueOf(WorkApi.latestRound(WorkApi.rows(store, infoId))));
        JsonArray current = new JsonArray();
        for (JsonObject r : WorkApi.currentNode(WorkApi.rows(store, infoId))) {
            current.add(WorkApi.person(store, r));
        }
        data.add("relatedInformationByBatch", current);
        data.add("finalAttList", new JsonArray());
        if (work.has("statistics")) {
            JsonObject statistics = work.getAsJsonObject("statistics").deepCopy();
            JsonArray titles = new JsonArray();
            for (String id : split(str(statistics, "statisticsRelatedInfoIds"))) {
                JsonObject counted = store.find("works", id);
                if (counted != null) {
                    titles.add(str(counted, "title"));
                }
            }
            statistics.add("titleList", titles);
            data.add("relatedTemplateStatisticsMap", statistics);
        }
        return answer;
    }

    private static List<JsonObject> workFiles(Store store, String infoId) {
        return store.where("attachments", a -> infoId.equals(str(a, "infoId")) && str(a, "relatedInfoId") == null);
    }

    /** 全部审批流程 of a round: every approver of that round in template batch and node order, with its state. */
    private static StubServer.Answer allRelated(Store store, Map<String, String> p) {
        if (store.find("works", p.get("infoId")) == null) {
            return fail("工作不存在");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : WorkApi.rows(store, p.get("infoId"))) {
            if (String.valueOf(p.get("batchNumber")).equals(str(r, "batchNumber"))) {
                rows.add(r);
            }
        }
        rows.sort(Comparator.comparingInt((JsonObject r) -> WorkApi.num(r, "workTemplateBatchNumber")).thenComparingInt(r -> WorkApi.num(r, "nodeOrder")));
        JsonArray list = new JsonArray();
        for (JsonObject r : rows) {
            list.add(WorkApi.person(store, r));
        }
        JsonObject data = new JsonObject();
        data.add("approvalAllRelatedList", list);
        return ok(data);
    }

    /** 关注 / 不关注 by a cc person of the work (parStatus "2" following, "3" not). */
    private static StubServer.Answer track(Store store, Map<String, String> p) {
        JsonObject work = store.find("works", p.get("id"));
        if (work == null) {
            return fail("工作不存在");
        }
        String btn = p.get("btnName");
        if (!"track".equals(btn) && !"notrack".equals(btn)) {
            return fail("请选择关注或不关注");
        }
        if (!String.valueOf(p.get("operatorId")).equals(p.get("parId"))) {
            return fail("只能关注本人抄送的工作");
        }
        for (JsonObject r : ccRows(store, str(work, "id"))) {
            if (p.get("parId").equals(str(r, "parId"))) {
                r.addProperty("parStatus", "track".equals(btn) ? "2" : "3");
                record(store, str(work, "id"), "cc", name(store, p.get("parId")) + ("track".equals(btn) ? " 关注了工作" : " 取消关注"), p.get("operatorId"));
                return ok("操作成功", null);
            }
        }
        return fail("您不是该工作的抄送人");
    }

    private static void record(Store store, String infoId, String kind, String content, String operatorId) {
        JsonObject r = new JsonObject();
        r.addProperty("infoId", infoId);
        r.addProperty("kind", kind);
        r.addProperty("content", content);
        r.addProperty("operatorId", operatorId);
        r.addProperty("createDate", LocalDateTime.now().format(TIME));
        store.add("workRecords", r);
    }

    private static List<String> jsonList(String json) {
        List<String> list = new ArrayList<>();
        if (json != null && !json.trim().isEmpty()) {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                list.add(e.isJsonNull() ? "" : e.getAsString());
            }
        }
        return list;
    }

    /**
     * Saves a work its creator may edit (sent back: overrule "1", not in approval): its columns
     * (columnIds / columnContents), tags, cc persons and files; the approvers (parId, with their nodes in
     * workTemplateNodeIds) start a new round and the work is in approval again. Each change is recorded.
     */
    private static StubServer.Answer update(Store store, Map<String, String> p) {
        JsonObject work = store.find("works", p.get("id"));
        if (work == null || !String.valueOf(p.get("projectId")).equals(str(work, "projectId"))) {
            return fail("工作不存在");
        }
        String operator = p.get("operatorId");
        if (!String.valueOf(operator).equals(str(work, "operatorId"))) {
            return fail("只有发起人可以修改工作");
        }
        if (!"1".equals(str(work, "overrule")) || "1".equals(str(work, "statusFlag")) || "2".equals(str(work, "statusFlag"))) {
            return fail("该工作当前不能修改");
        }
        List<String> parIds = split(p.get("parId"));
        if (parIds.isEmpty()) {
            return fail("请选择审批人");
        }
        for (String id : parIds) {
            if (store.user(id) == null) {
                return fail("审批人不存在");
            }
        }
        String infoId = str(work, "id");
        List<String> ids = jsonList(p.get("columnIds"));
        List<String> contents = jsonList(p.get("columnContents"));
        JsonArray columns = work.has("relatedColumnList") ? work.getAsJsonArray("relatedColumnList") : new JsonArray();
        for (int i = 0; i < contents.size(); i++) {
            JsonObject column = null;
            for (JsonElement c : columns) {
                if (i < ids.size() && !ids.get(i).isEmpty() && ids.get(i).equals(str(c.getAsJsonObject(), "id"))) {
                    column = c.getAsJsonObject();
                }
            }
            if (column == null && i < columns.size() && (i >= ids.size() || ids.get(i).isEmpty())) {
                column = columns.get(i).getAsJsonObject();
            }
            if (column != null && !contents.get(i).equals(String.valueOf(str(column, "content")))) {
                record(store, infoId, "info", "修改了" + str(column, "labelName") + "：" + str(column, "content") + " → " + contents.get(i), operator);
                column.addProperty("content", contents.get(i));
            }
        }
        String labels = String.join(";", split(p.get("labelId")));
        if (!labels.equals(String.join(";", split(str(work, "labelIds"))))) {
            record(store, infoId, "info", "修改了类型标签：" + tagNames(store, str(work, "labelIds"), "labels", "labelName", "labelList")
                    + " → " + tagNames(store, labels, "labels", "labelName", "labelList"), operator);
            work.addProperty("labelIds", labels);
        }
        String positions = String.join(";", split(p.get("positionId")));
        if (!positions.equals(String.join(";", split(str(work, "positionIds"))))) {
            record(store, infoId, "info", "修改了位置标签：" + tagNames(store, str(work, "positionIds"), "positions", "positionName", "positionList")
                    + " → " + tagNames(store, positions, "positions", "positionName", "positionList"), operator);
            work.addProperty("positionIds", positions);
        }
        Set<String> cc = new LinkedHashSet<>(split(p.get("ccId")));
        for (JsonObject r : ccRows(store, infoId)) {
            if (!cc.remove(str(r, "parId"))) {
                store.list("workRelated").remove(r);
                record(store, infoId, "cc", "移除了抄送人 " + name(store, str(r, "parId")), operator);
            }
        }
        for (String id : cc) {
            JsonObject r = new JsonObject();
            r.addProperty("infoId", infoId);
            r.addProperty("parId", id);
            r.addProperty("parType", "1");
            r.addProperty("parStatus", "2");
            store.add("workRelated", r);
            record(store, infoId, "cc", "添加了抄送人 " + name(store, id), operator);
        }
        files(store, work, p.get("attachmentBos"), operator);
        List<String> nodeIds = WorkApi.csv(p.get("workTemplateNodeIds"));
        List<JsonObject> rows = WorkApi.rows(store, infoId);
        String round = String.valueOf(WorkApi.latestRound(rows) + 1);
        JsonObject template = WorkApi.template(store, work);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < parIds.size(); i++) {
            String nodeId = i < nodeIds.size() && !"null".equals(nodeIds.get(i)) ? nodeIds.get(i) : "";
            if (nodeId.isEmpty()) {
                for (JsonObject r : rows) {
                    if (parIds.get(i).equals(str(r, "parId"))) {
                        nodeId = String.valueOf(str(r, "workTemplateNodeId"));
                    }
                }
            }
            String[] place = WorkApi.nodePlace(template, nodeId);
            JsonObject row = new JsonObject();
            row.addProperty("infoId", infoId);
            row.addProperty("parId", parIds.get(i));
            row.addProperty("parType", "0");
            row.addProperty("parStatus", "");
            row.addProperty("batchNumber", round);
            row.addProperty("workTemplateBatchNumber", place == null ? "1" : place[0]);
            row.addProperty("workTemplateNodeId", nodeId);
            row.addProperty("nodeOrder", place == null ? 0 : Integer.parseInt(place[1]));
            store.add("workRelated", row);
            names.add(name(store, parIds.get(i)));
        }
        record(store, infoId, "exe", "第" + round + "轮审批人：" + String.join("、", names), operator);
        record(store, infoId, "info", "修改后重新提交", operator);
        work.addProperty("statusFlag", "1");
        work.addProperty("overrule", "0");
        work.remove("retrialOverruleType");
        JsonObject data = new JsonObject();
        data.addProperty("yunxinRemove", false);
        return ok("提交成功", data);
    }

    /** The work's files become those sent (attachmentBos): kept by id, uploaded ones added, the rest removed. */
    private static void files(Store store, JsonObject work, String json, String operator) {
        if (json == null || json.trim().isEmpty()) {
            return;
        }
        String infoId = str(work, "id");
        Set<String> kept = new LinkedHashSet<>();
        List<JsonObject> added = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject bean = e.getAsJsonObject();
            JsonObject stored = str(bean, "id") == null ? null : store.find("attachments", str(bean, "id"));
            if (stored != null && infoId.equals(str(stored, "infoId"))) {
                kept.add(str(stored, "id"));
            } else {
                JsonObject a = new JsonObject();
                a.addProperty("infoId", infoId);
                a.addProperty("filePath", str(bean, "filePath"));
                a.addProperty("displayName", str(bean, "displayName"));
                a.addProperty("fileSize", str(bean, "fileSize"));
                a.addProperty("userId", operator);
                added.add(a);
            }
        }
        for (JsonObject a : workFiles(store, infoId)) {
            if (!kept.contains(str(a, "id"))) {
                store.list("attachments").remove(a);
                record(store, infoId, "info", "删除了附件 " + str(a, "displayName"), operator);
            }
        }
        for (JsonObject a : added) {
            store.add("attachments", a);
            record(store, infoId, "info", "添加了附件 " + str(a, "displayName"), operator);
        }
    }

    /**
     * 变更记录 (TaskNodeRecordModel): the work's changes (infoStatusList), those of its approvers and of
     * its cc persons (exeStatusList / ccStatusList: one group each), oldest first.
     */
    private static StubServer.Answer records(Store store, Map<String, String> p) {
        if (store.find("works", p.get("infoId")) == null) {
            return fail("工作不存在");
        }
        JsonObject data = new JsonObject();
        for (String kind : Arrays.asList("info", "exe", "cc")) {
            JsonArray list = new JsonArray();
            List<JsonObject> found = store.where("workRecords", r -> p.get("infoId").equals(str(r, "infoId")) && kind.equals(str(r, "kind")));
            found.sort(Comparator.comparing((JsonObject r) -> String.valueOf(str(r, "createDate"))));
            for (JsonObject r : found) {
                JsonObject row = new JsonObject();
                row.addProperty("content", str(r, "content"));
                row.addProperty("operatorName", name(store, str(r, "operatorId")));
                row.addProperty("createDate", str(r, "createDate"));
                list.add(row);
            }
            if ("info".equals(kind)) {
                data.add("infoStatusList", list);
            } else {
                JsonArray groups = new JsonArray();
                groups.add(list);
                data.add("exe".equals(kind) ? "exeStatusList" : "ccStatusList", groups);
            }
        }
        return ok(data);
    }
}
