// Stand-in server, the work form and the approval: works with their template, approvers by template batch
// and node, statuses, opinions (with signature, files and template columns), retrials and applications.
// A work's approver rows ("workRelated") carry a round (batchNumber: "1", then "2" for 2审 after a retrial),
// the template batch (workTemplateBatchNumber) and node (workTemplateNodeId, nodeOrder). The current node is
// where the first still pending row of the latest round stands, in batch and node order; approving moves the
// work on when that node has no pending row left and finishes it after the last one; a rejection sends it
// back (statusFlag "3"); a retrial opens a new round for the chosen persons. statusFlag as the work lists
// read it: "0" void, "1" in approval, "2" finished (the app's "approval ended"), "3" sent back.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.ixrefen.stubserver.StubServer.fail;
import static com.ixrefen.stubserver.StubServer.ok;
import static com.ixrefen.stubserver.StubServer.page;
import static com.ixrefen.stubserver.Store.str;

final class WorkApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private WorkApi() {
    }

    static void register(Map<String, StubServer.Endpoint> e) {
        e.put("basicInfo/getInfoAndAttachmentByIdNew", WorkApi::infoById);
        e.put("basicInfo/updateStatusNew", WorkApi::updateStatus);
        e.put("basicInfo/retrial", WorkApi::retrial);
        e.put("relatedinformation/getRetrialRelatedInfoList", WorkApi::retrialCandidates);
        e.put("basicInfo/getApprovalMsgList", WorkApi::approvalMsgList);
        e.put("basicInfo/getApprovalBatchMsgList", WorkApi::approvalBatchMsgList);
        e.put("worktemplate/getAllTemplateUser", WorkApi::allTemplateUser);
        e.put("basicInfo/getApprovalRetrialMsg", WorkApi::approvalRetrialMsg);
        e.put("dataDictionary/getDataDictionaryByColumnName", WorkApi::dictionary);
        e.put("worktemplate/getApprovalCommentsTemplate", WorkApi::commentsTemplate);
        e.put("basicInfo/showWorkTemplateBasicInfo", WorkApi::basicInfoPage);
    }

    // ---- the approval state, computed from the rows

    static int num(JsonObject o, String key) {
        try {
            return Integer.parseInt(String.valueOf(str(o, key)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<JsonObject> rows(Store store, String infoId) {
        return store.where("workRelated", r -> String.valueOf(infoId).equals(str(r, "infoId")) && "0".equals(str(r, "parType")));
    }

    static int latestRound(List<JsonObject> rows) {
        int round = 1;
        for (JsonObject r : rows) {
            round = Math.max(round, num(r, "batchNumber"));
        }
        return round;
    }

    static boolean pending(JsonObject r) {
        String status = str(r, "parStatus");
        return status == null || status.isEmpty();
    }

    /** The pending rows of the latest round at the current node (empty when none is pending). */
    static List<JsonObject> currentNode(List<JsonObject> rows) {
        int round = latestRound(rows);
        List<JsonObject> open = new ArrayList<>();
        for (JsonObject r : rows) {
            if (pending(r) && num(r, "batchNumber") == round) {
                open.add(r);
            }
        }
        open.sort(Comparator.comparingInt((JsonObject r) -> num(r, "workTemplateBatchNumber")).thenComparingInt(r -> num(r, "nodeOrder")));
        List<JsonObject> node = new ArrayList<>();
        for (JsonObject r : open) {
            JsonObject first = open.get(0);
            if (num(r, "workTemplateBatchNumber") == num(first, "workTemplateBatchNumber") && num(r, "nodeOrder") == num(first, "nodeOrder")) {
                node.add(r);
            }
        }
        return node;
    }

    /** The user's part as the detail reads currType: "1" the creator, "2" a person of the current node, else "0". */
    static String currType(Store store, JsonObject work, String user) {
        if (String.valueOf(user).equals(str(work, "operatorId"))) {
            return "1";
        }
        for (JsonObject r : currentNode(rows(store, str(work, "id")))) {
            if (String.valueOf(user).equals(str(r, "parId"))) {
                return "2";
            }
        }
        return "0";
    }

    /** The template batch the work stands in: the current node's, or that of the latest row acted on. */
    private static String currentBatchNumber(List<JsonObject> rows) {
        List<JsonObject> node = currentNode(rows);
        if (!node.isEmpty()) {
            return str(node.get(0), "workTemplateBatchNumber");
        }
        JsonObject last = null;
        for (JsonObject r : rows) {
            if (!pending(r) && (last == null || String.valueOf(str(r, "approvalDate")).compareTo(String.valueOf(str(last, "approvalDate"))) >= 0)) {
                last = r;
            }
        }
        return last == null ? "1" : str(last, "workTemplateBatchNumber");
    }

    private static String companyName(Store store, String userId) {
        for (JsonObject staff : store.where("companyStaff", s -> String.valueOf(userId).equals(str(s, "userId")))) {
            JsonObject company = store.find("companies", str(staff, "companyId"));
            if (company != null) {
                return str(company, "name");
            }
        }
        return "";
    }

    /** A row as the app reads a RelatedInfo: with the person's user id, name and company. */
    static JsonObject person(Store store, JsonObject row) {
        JsonObject copy = row.deepCopy();
        JsonObject user = store.user(str(row, "parId"));
        String name = user == null ? "" : str(user, "name");
        String company = companyName(store, str(row, "parId"));
        copy.addProperty("userId", str(row, "parId"));
        copy.addProperty("userName", name);
        copy.addProperty("companyName", company);
        copy.addProperty("parName", company + "_" + name);
        copy.addProperty("delFlag", "0");
        return copy;
    }

    private static JsonObject templatePerson(Store store, String userId, String nodeId, String batchNumber) {
        JsonObject row = new JsonObject();
        row.addProperty("parId", userId);
        row.addProperty("parType", "0");
        row.addProperty("parStatus", "");
        row.addProperty("workTemplateNodeId", nodeId);
        row.addProperty("workTemplateBatchNumber", batchNumber);
        return person(store, row);
    }

    static JsonObject template(Store store, JsonObject work) {
        return store.find("workTemplates", str(work, "workTemplateId"));
    }

    /** The template batch and the order of a node in it, or null when the template has no such node. */
    static String[] nodePlace(JsonObject template, String nodeId) {
        if (template == null || !template.has("batches")) {
            return null;
        }
        for (JsonElement b : template.getAsJsonArray("batches")) {
            JsonArray nodes = b.getAsJsonObject().getAsJsonArray("nodes");
            for (int i = 0; i < nodes.size(); i++) {
                if (String.valueOf(nodeId).equals(str(nodes.get(i).getAsJsonObject(), "id"))) {
                    return new String[]{str(b.getAsJsonObject(), "workTemplateBatchNumber"), String.valueOf(i)};
                }
            }
        }
        return null;
    }

    private static JsonArray titles(JsonObject template, String key) {
        JsonArray list = new JsonArray();
        if (template != null && template.has(key)) {
            for (JsonElement t : template.getAsJsonArray(key)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", str(t.getAsJsonObject(), "id"));
                item.addProperty("title", str(t.getAsJsonObject(), "title"));
                list.add(item);
            }
        }
        return list;
    }

    static List<String> csv(String value) {
        List<String> list = new ArrayList<>();
        for (String s : String.valueOf(value == null ? "" : value).split(",", -1)) {
            list.add(s.trim());
        }
        return list.size() == 1 && list.get(0).isEmpty() ? new ArrayList<>() : list;
    }

    /** The files sent with an opinion: uploaded ones (local*) and ones chosen among the stored attachments (remoteIds). */
    private static void addFiles(Store store, JsonObject row, Map<String, String> p) {
        List<String> paths = csv(p.get("localPaths"));
        List<String> sizes = csv(p.get("localSizes"));
        List<String> names = csv(p.get("localNames"));
        for (int i = 0; i < paths.size(); i++) {
            JsonObject a = new JsonObject();
            a.addProperty("relatedInfoId", str(row, "id"));
            a.addProperty("infoId", str(row, "infoId"));
            a.addProperty("filePath", paths.get(i));
            a.addProperty("fileSize", i < sizes.size() ? sizes.get(i) : "0");
            a.addProperty("displayName", i < names.size() ? names.get(i) : paths.get(i));
            a.addProperty("userId", p.get("operatorId"));
            store.add("attachments", a);
        }
        for (String id : csv(p.get("remoteIds"))) {
            JsonObject source = store.find("attachments", id);
            if (source != null) {
                JsonObject a = source.deepCopy();
                a.remove("id");
                a.remove("groupId");
                a.addProperty("relatedInfoId", str(row, "id"));
                a.addProperty("infoId", str(row, "infoId"));
                store.add("attachments", a);
            }
        }
    }

    /** The template columns filled in with an opinion (groupFieldMapArrays), kept as sent. */
    private static void addFieldGroups(JsonObject row, String json) {
        if (json != null && !json.isEmpty()) {
            row.add("fieldGroups", JsonParser.parseString(json));
        }
    }

    // ---- endpoints

    /** A work (AllResourcesData): its record, template lists, current batch and node, approvers, and the operator's open approvals. */
    private static StubServer.Answer infoById(Store store, Map<String, String> p) {
        JsonObject work = store.find("works", p.get("id"));
        if (work == null || !String.valueOf(p.get("projectId")).equals(str(work, "projectId"))) {
            return fail("工作不存在");
        }
        JsonObject template = template(store, work);
        List<JsonObject> rows = rows(store, str(work, "id"));
        JsonObject info = work.deepCopy();
        info.addProperty("workTemplateTitle", template == null ? null : str(template, "title"));
        info.add("approvalCommentsWorkTemplateList", titles(template, "approvalCommentsWorkTemplateList"));
        info.add("retrialWorkTemplateList", titles(template, "retrialWorkTemplateList"));
        String batch = currentBatchNumber(rows);
        info.addProperty("currentBatchNumber", batch);
        List<JsonObject> node = currentNode(rows);
        info.addProperty("currentBatchNodeId", node.isEmpty() ? null : str(node.get(0), "workTemplateNodeId"));
        if (template != null) {
            for (JsonElement b : template.getAsJsonArray("batches")) {
                if (batch.equals(str(b.getAsJsonObject(), "workTemplateBatchNumber"))) {
                    info.addProperty("currentBatchNodeCounts", String.valueOf(b.getAsJsonObject().getAsJsonArray("nodes").size()));
                }
            }
        }
        JsonArray related = new JsonArray();
        for (JsonObject r : rows) {
            related.add(person(store, r));
        }
        info.add("relatedInfo", related);
        int toDo = 0;
        if ("1".equals(str(work, "statusFlag"))) {
            for (JsonObject r : node) {
                if (String.valueOf(p.get("operatorId")).equals(str(r, "parId"))) {
                    toDo++;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("sourBasicInfo", info);
        data.addProperty("toDoCounts", String.valueOf(toDo));
        data.addProperty("showLoanFlag", "0");
        return ok(data);
    }

    /** 同意 / 驳回 by the operator at the work's current node. */
    private static StubServer.Answer updateStatus(Store store, Map<String, String> p) {
        JsonObject work = store.find("works", p.get("id"));
        if (work == null) {
            return fail("工作不存在");
        }
        String btn = p.get("btnName");
        if (!"agree".equals(btn) && !"notagree".equals(btn)) {
            return fail("请选择同意或驳回");
        }
        if (!"1".equals(str(work, "statusFlag"))) {
            return fail("该工作不在审批中");
        }
        String operator = p.get("operatorId");
        if (!String.valueOf(operator).equals(p.get("parId"))) {
            return fail("只能提交本人的审批意见");
        }
        JsonObject row = null;
        for (JsonObject r : currentNode(rows(store, str(work, "id")))) {
            if (operator.equals(str(r, "parId"))) {
                row = r;
            }
        }
        if (row == null) {
            return fail("当前节点不需要您审批");
        }
        row.addProperty("parStatus", "agree".equals(btn) ? "4" : "5");
        row.addProperty("advice", p.getOrDefault("advice", ""));
        row.addProperty("approvalDate", LocalDateTime.now().format(TIME));
        row.addProperty("signImageUrl", p.getOrDefault("signImageUrl", ""));
        addFieldGroups(row, p.get("groupFieldMapArrays"));
        addFiles(store, row, p);
        if ("notagree".equals(btn)) {
            work.addProperty("statusFlag", "3");
            work.addProperty("overrule", "1");
            work.addProperty("retrialOverruleType", p.getOrDefault("overruleType", "1"));
        } else if (currentNode(rows(store, str(work, "id"))).isEmpty()) {
            work.addProperty("statusFlag", "2");
            work.addProperty("completeDate", LocalDateTime.now().format(TIME));
        }
        return ok("提交成功", null);
    }

    /**
     * 复核 / 发起申请: a new round for the chosen persons (parIds, with their template nodes when given);
     * the operator's application (its text, files, signature, template columns) is recorded as 发起申请 ("6").
     */
    private static StubServer.Answer retrial(Store store, Map<String, String> p) {
        JsonObject work = store.find("works", p.get("infoId"));
        if (work == null) {
            return fail("工作不存在");
        }
        String status = str(work, "statusFlag");
        if ("0".equals(status)) {
            return fail("该工作已作废");
        }
        List<String> parIds = csv(p.get("parIds"));
        if (parIds.isEmpty()) {
            return fail("请选择审批人");
        }
        for (String parId : parIds) {
            if (store.user(parId) == null) {
                return fail("审批人不存在");
            }
        }
        List<String> nodeIds = csv(p.get("workTemplateNodeIds"));
        JsonObject template = template(store, work);
        List<JsonObject> rows = rows(store, str(work, "id"));
        String round = String.valueOf(latestRound(rows) + 1);
        String batch = currentBatchNumber(rows);
        JsonObject application = new JsonObject();
        application.addProperty("infoId", str(work, "id"));
        application.addProperty("parId", p.get("operatorId"));
        application.addProperty("parType", "0");
        application.addProperty("parStatus", "6");
        application.addProperty("batchNumber", round);
        application.addProperty("workTemplateBatchNumber", batch);
        application.addProperty("workTemplateNodeId", "");
        application.addProperty("nodeOrder", -1);
        application.addProperty("advice", p.getOrDefault("retrialContent", ""));
        application.addProperty("retrialContent", p.getOrDefault("retrialContent", ""));
        application.addProperty("approvalDate", LocalDateTime.now().format(TIME));
        application.addProperty("signImageUrl", p.getOrDefault("signImageUrl", ""));
        addFieldGroups(application, p.get("groupFieldMapArrays"));
        store.add("workRelated", application);
        addFiles(store, application, p);
        for (int i = 0; i < parIds.size(); i++) {
            String nodeId = i < nodeIds.size() && !"null".equals(nodeIds.get(i)) ? nodeIds.get(i) : "";
            String[] place = nodePlace(template, nodeId);
            JsonObject row = new JsonObject();
            row.addProperty("infoId", str(work, "id"));
            row.addProperty("parId", parIds.get(i));
            row.addProperty("parType", "0");
            row.addProperty("parStatus", "");
            row.addProperty("batchNumber", round);
            row.addProperty("workTemplateBatchNumber", place == null ? batch : place[0]);
            row.addProperty("workTemplateNodeId", nodeId);
            row.addProperty("nodeOrder", place == null ? 0 : Integer.parseInt(place[1]));
            store.add("workRelated", row);
        }
        work.addProperty("statusFlag", "1");
        work.addProperty("overrule", "0");
        work.addProperty("retrialFlag", "1");
        return ok("提交成功", null);
    }

    /** Whom a retrial can be asked of: the work's approvers so far (latest row each), and the template's node users. */
    private static StubServer.Answer retrialCandidates(Store store, Map<String, String> p) {
        JsonObject work = store.find("works", p.get("infoId"));
        if (work == null) {
            return fail("工作不存在");
        }
        Map<String, JsonObject> latest = new LinkedHashMap<>();
        for (JsonObject r : rows(store, str(work, "id"))) {
            if (!"6".equals(str(r, "parStatus")) && !String.valueOf(p.get("operatorId")).equals(str(r, "parId"))) {
                latest.put(str(r, "parId"), person(store, r));
            }
        }
        JsonArray persons = new JsonArray();
        latest.values().forEach(persons::add);
        JsonArray templateUsers = new JsonArray();
        JsonObject template = template(store, work);
        if (template != null) {
            for (JsonElement b : template.getAsJsonArray("batches")) {
                for (JsonElement n : b.getAsJsonObject().getAsJsonArray("nodes")) {
                    for (JsonElement u : n.getAsJsonObject().getAsJsonArray("userIds")) {
                        templateUsers.add(templatePerson(store, u.getAsString(), str(n.getAsJsonObject(), "id"),
                                str(b.getAsJsonObject(), "workTemplateBatchNumber")));
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("relationInformationList", persons);
        data.add("relatedWorkTemplateUserList", templateUsers);
        return ok(data);
    }

    private static List<JsonObject> acted(Store store, String infoId) {
        List<JsonObject> acted = new ArrayList<>();
        for (JsonObject r : rows(store, infoId)) {
            if (!pending(r)) {
                acted.add(r);
            }
        }
        acted.sort(Comparator.comparing((JsonObject r) -> String.valueOf(str(r, "approvalDate"))));
        return acted;
    }

    /** 审批记录: the opinions given so far, oldest first. */
    private static StubServer.Answer approvalMsgList(Store store, Map<String, String> p) {
        if (store.find("works", p.get("infoId")) == null) {
            return fail("工作不存在");
        }
        JsonArray advices = new JsonArray();
        for (JsonObject r : acted(store, p.get("infoId"))) {
            advices.add(person(store, r));
        }
        JsonObject data = new JsonObject();
        data.add("approvalAdvices", advices);
        return ok(data);
    }

    /** Every row of the work by template batch and node, each batch once, in batch order. */
    private static StubServer.Answer approvalBatchMsgList(Store store, Map<String, String> p) {
        if (store.find("works", p.get("infoId")) == null) {
            return fail("工作不存在");
        }
        List<JsonObject> rows = rows(store, p.get("infoId"));
        rows.sort(Comparator.comparingInt((JsonObject r) -> num(r, "workTemplateBatchNumber")).thenComparingInt(r -> num(r, "batchNumber"))
                .thenComparingInt(r -> num(r, "nodeOrder")));
        Map<Integer, Map<String, JsonArray>> batches = new LinkedHashMap<>();
        for (JsonObject r : rows) {
            String node = str(r, "batchNumber") + "/" + str(r, "workTemplateNodeId");
            batches.computeIfAbsent(num(r, "workTemplateBatchNumber"), k -> new LinkedHashMap<>())
                    .computeIfAbsent(node, k -> new JsonArray()).add(person(store, r));
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Map<String, JsonArray>> b : batches.entrySet()) {
            JsonObject batch = new JsonObject();
            batch.addProperty("workTemplateBatchNumber", b.getKey());
            JsonArray nodes = new JsonArray();
            for (JsonArray persons : b.getValue().values()) {
                JsonObject node = new JsonObject();
                node.add("relatedInfoVoList", persons);
                nodes.add(node);
            }
            batch.add("relatedNodeList", nodes);
            list.add(batch);
        }
        JsonObject data = new JsonObject();
        data.add("approvalBatchMsgList", list);
        return ok(data);
    }

    /**
     * 审批人: the template's batches and nodes with their persons: the work's rows at that node (each
     * person's latest), or the template's node users where the work has none yet.
     */
    private static StubServer.Answer allTemplateUser(Store store, Map<String, String> p) {
        JsonObject template = store.find("workTemplates", p.get("workTemplateId"));
        if (template == null || !template.has("batches")) {
            return fail("模板不存在");
        }
        List<JsonObject> rows = rows(store, p.get("infoId"));
        JsonArray batches = new JsonArray();
        for (JsonElement b : template.getAsJsonArray("batches")) {
            JsonObject batch = new JsonObject();
            String number = str(b.getAsJsonObject(), "workTemplateBatchNumber");
            batch.addProperty("id", str(b.getAsJsonObject(), "id"));
            batch.addProperty("workTemplateBatchNumber", number);
            JsonArray nodes = new JsonArray();
            for (JsonElement n : b.getAsJsonObject().getAsJsonArray("nodes")) {
                String nodeId = str(n.getAsJsonObject(), "id");
                Map<String, JsonObject> persons = new LinkedHashMap<>();
                for (JsonObject r : rows) {
                    if (nodeId.equals(str(r, "workTemplateNodeId"))) {
                        persons.put(str(r, "parId"), person(store, r));
                    }
                }
                if (persons.isEmpty()) {
                    for (JsonElement u : n.getAsJsonObject().getAsJsonArray("userIds")) {
                        persons.put(u.getAsString(), templatePerson(store, u.getAsString(), nodeId, number));
                    }
                }
                JsonArray list = new JsonArray();
                persons.values().forEach(list::add);
                JsonObject node = new JsonObject();
                node.addProperty("id", nodeId);
                node.add("relatedInfoVoList", list);
                nodes.add(node);
            }
            batch.add("relatedNodeList", nodes);
            batches.add(batch);
        }
        JsonObject data = new JsonObject();
        data.add("workTemplateBatchList", batches);
        data.add("presetApprovalList", new JsonArray());
        return ok(data);
    }

    /** The latest application (发起申请) of a work: its text and files, to edit it again. */
    private static StubServer.Answer approvalRetrialMsg(Store store, Map<String, String> p) {
        JsonObject last = null;
        for (JsonObject r : acted(store, p.get("infoId"))) {
            if ("6".equals(str(r, "parStatus"))) {
                last = r;
            }
        }
        if (last == null) {
            return fail("没有复核信息");
        }
        String rowId = str(last, "id");
        JsonArray files = new JsonArray();
        for (JsonObject a : store.where("attachments", a -> rowId.equals(str(a, "relatedInfoId")))) {
            files.add(a.deepCopy());
        }
        JsonObject info = new JsonObject();
        info.addProperty("retrialContent", str(last, "retrialContent"));
        info.add("relatedAttachmentList", files);
        JsonObject data = new JsonObject();
        data.add("relatedInformation", info);
        data.add("relatedColumnApprovalGroupList", new JsonArray());
        return ok(data);
    }

    /** The project's dictionary entry for a column's value: the other columns it fills (title, content). */
    private static StubServer.Answer dictionary(Store store, Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonObject d : store.where("dataDictionaries", d -> String.valueOf(p.get("projectId")).equals(str(d, "projectId"))
                && String.valueOf(p.get("columnName")).equals(str(d, "columnName"))
                && String.valueOf(p.get("columnContent")).equals(str(d, "columnContent")))) {
            for (Map.Entry<String, JsonElement> f : d.getAsJsonObject("fields").entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("title", f.getKey());
                item.addProperty("content", f.getValue().getAsString());
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("dataDictionaryList", list);
        return ok(data);
    }

    /** A (sub-)template with its columns, for the form's child groups. */
    private static StubServer.Answer commentsTemplate(Store store, Map<String, String> p) {
        JsonObject template = store.find("workTemplates", p.get("id"));
        if (template == null) {
            return fail("模板不存在");
        }
        JsonObject workTemplate = new JsonObject();
        workTemplate.addProperty("id", str(template, "id"));
        workTemplate.addProperty("title", str(template, "title"));
        workTemplate.add("customColumnList", template.has("customColumnList") ? template.getAsJsonArray("customColumnList").deepCopy() : new JsonArray());
        JsonObject data = new JsonObject();
        data.add("workTemplate", workTemplate);
        return ok(data);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static final List<String> STATUS = Arrays.asList("作废", "审批中", "审批完成", "已驳回");

    /**
     * 基础信息 of a work: title, status, its columns, and the opinions with their signature and files (a
     * file opens the opinion's files in the viewer through android.showGroupAttList).
     */
    private static StubServer.Answer basicInfoPage(Store store, Map<String, String> p) {
        JsonObject work = store.find("works", p.get("basicInfoId"));
        if (work == null) {
            return page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>工作不存在</p></body></html>");
        }
        StringBuilder body = new StringBuilder("<h1>").append(esc(str(work, "title"))).append("</h1><p>状态：")
                .append(esc(STATUS.get(Math.max(0, Math.min(3, num(work, "statusFlag")))))).append("</p>");
        if (work.has("relatedColumnList")) {
            body.append("<table>");
            for (JsonElement c : work.getAsJsonArray("relatedColumnList")) {
                body.append("<tr><td>").append(esc(str(c.getAsJsonObject(), "labelName"))).append("</td><td>")
                        .append(esc(str(c.getAsJsonObject(), "content"))).append("</td></tr>");
            }
            body.append("</table>");
        }
        body.append("<h2>审批记录</h2><ul>");
        for (JsonObject r : acted(store, str(work, "id"))) {
            JsonObject person = person(store, r);
            String state = "4".equals(str(r, "parStatus")) ? "同意" : "5".equals(str(r, "parStatus")) ? "驳回" : "发起申请";
            body.append("<li>").append(esc(str(person, "userName"))).append(" ").append(state).append(" ")
                    .append(esc(str(r, "approvalDate"))).append("<p>").append(esc(str(r, "advice"))).append("</p>");
            if (str(r, "signImageUrl") != null && !str(r, "signImageUrl").isEmpty()) {
                body.append("<img alt=\"签名\" src=\"").append(esc(str(r, "signImageUrl"))).append("\">");
            }
            String rowId = str(r, "id");
            List<JsonObject> files = store.where("attachments", a -> rowId.equals(str(a, "relatedInfoId")));
            List<String> ids = new ArrayList<>();
            files.forEach(f -> ids.add(str(f, "id")));
            for (JsonObject f : files) {
                JsonObject json = new JsonObject();
                json.addProperty("id", str(f, "id"));
                json.addProperty("ids", String.join(",", ids));
                body.append("<a href=\"#\" onclick=\"android.showGroupAttList(JSON.stringify(").append(esc(json.toString()))
                        .append("));return false;\">").append(esc(str(f, "displayName"))).append("</a> ");
            }
            body.append("</li>");
        }
        body.append("</ul>");
        return page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(str(work, "title")) + "</title></head><body>"
                + body + "</body></html>");
    }
}
