// Stand-in server, the work editors: create a work (CREATE_TASK) as a published task (infoType 1), record (2)
// or approval (3) in "works" with its persons in "workRelated", or as a draft (5, 6, 7) kept apart in
// "drafts" with its persons inside; a draft id sent along is re-saved in place, or published and dropped.
// Files go to "attachments" (infoId = the work or draft). Also: a draft as the editor loads it, the files of
// a work, the creation limit, the weather of a city (its stored record in "weather") and preset approvers:
// the persons a user sets for a template's batches without approvers ("presetApprovals", per user, template
// and project, tagged with the new work's random code), offered again with the template's approvers and
// made approvers of the work created with that code. For the pre-template and statistics pickers: the works
// of a template with their column contents and files, a project's template works, and their files. Also the
// operator for the applicant node of a template without persons (经办人); a draft comes with its template's
// statisticsGroupId (the same-terms icon). A template label's template, with its approvers node by node.
package com.ixrefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.ixrefen.stubserver.StubServer.fail;
import static com.ixrefen.stubserver.StubServer.ok;
import static com.ixrefen.stubserver.Store.holds;
import static com.ixrefen.stubserver.Store.str;

final class WorkEditorApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final List<String> PUBLISHED = Arrays.asList("1", "2", "3");
    private static final List<String> DRAFTS = Arrays.asList("5", "6", "7");

    private WorkEditorApi() {
    }

    static void register(Map<String, StubServer.Endpoint> e) {
        e.put("basicInfo/createTaskTestNew", WorkEditorApi::createWork);
        e.put("basicInfo/checkCreateTeamValid", WorkEditorApi::limit);
        e.put("app/getWeatherInfo", WorkEditorApi::weather);
        e.put("attachment/getAttachment", WorkEditorApi::attachments);
        e.put("worktemplate/savePresetApproval", WorkEditorApi::savePresets);
        e.put("basicInfo/getListByWorkTemplateId", WorkEditorApi::worksOfTemplate);
        e.put("labeluser/getTemplateStatisticsLabelUserList", WorkEditorApi::statisticsWorks);
        e.put("basicInfo/getRelatedBasicAttachmentList", WorkEditorApi::statisticsFiles);
        e.put("worktemplate/getWorkTemplateInfoNew", WorkEditorApi::templateInfo);
        e.put("invitePerson/getInviteInfo", WorkEditorApi::operatorInfo);
        StubServer.Endpoint templateUsers = e.get("worktemplate/getAllTemplateUser");
        e.put("worktemplate/getAllTemplateUser", (store, p) -> withPresets(store, p, templateUsers.handle(store, p)));
        StubServer.Endpoint workInfo = e.get("basicInfo/getInfoAndAttachmentByIdNew");
        e.put("basicInfo/getInfoAndAttachmentByIdNew", (store, p) -> store.find("drafts", p.get("id")) != null
                ? draftInfo(store, p) : workInfo.handle(store, p));
    }

    static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    static List<String> split(String value, String separator) {
        List<String> list = new ArrayList<>();
        for (String s : trim(value).split(separator, -1)) {
            if (!s.trim().isEmpty()) {
                list.add(s.trim());
            }
        }
        return list;
    }

    private static JsonArray jsonArray(String text) {
        try {
            JsonElement e = JsonParser.parseString(trim(text));
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException ex) {
            return new JsonArray();
        }
    }

    private static String at(JsonArray array, int i) {
        return i < array.size() && !array.get(i).isJsonNull() ? array.get(i).getAsString() : "";
    }

    /** A person as the editors read a RelatedInfo: user id, name, company, type (0 performer/approver, 1 cc). */
    private static JsonObject person(Store store, String userId, String parType) {
        JsonObject row = new JsonObject();
        JsonObject user = store.user(userId);
        String company = "";
        for (JsonObject staff : store.where("companyStaff", s -> userId.equals(str(s, "userId")))) {
            JsonObject c = store.find("companies", str(staff, "companyId"));
            if (c != null) {
                company = str(c, "name");
                break;
            }
        }
        row.addProperty("parId", userId);
        row.addProperty("userId", userId);
        row.addProperty("userName", user == null ? "" : str(user, "name"));
        row.addProperty("companyName", company);
        row.addProperty("parName", company);
        row.addProperty("parType", parType);
        row.addProperty("delFlag", "0");
        return row;
    }

    /** The columns filled in: the template's (columnTitles/-Contents), the custom ones and the weather row. */
    private static JsonArray columns(Map<String, String> p) {
        JsonArray columns = new JsonArray();
        JsonArray titles = jsonArray(p.get("columnTitles"));
        JsonArray contents = jsonArray(p.get("columnContents"));
        for (int i = 0; i < titles.size(); i++) {
            JsonObject c = new JsonObject();
            c.addProperty("title", at(titles, i));
            c.addProperty("labelName", at(titles, i));
            c.addProperty("content", at(contents, i));
            columns.add(c);
        }
        for (JsonElement e : jsonArray(p.get("customTemplateInfos"))) {
            JsonObject in = e.getAsJsonObject();
            JsonObject c = new JsonObject();
            c.addProperty("labelId", str(in, "labelId"));
            c.addProperty("labelName", str(in, "labelName"));
            c.addProperty("title", str(in, "labelName"));
            c.addProperty("labelType", str(in, "labelType"));
            c.addProperty("content", str(in, "labelValue"));
            columns.add(c);
        }
        JsonArray sampleTitles = jsonArray(p.get("sampleColumnTitles"));
        JsonArray sampleContents = jsonArray(p.get("sampleColumnContents"));
        for (int i = 0; i < sampleTitles.size(); i++) {
            JsonObject c = new JsonObject();
            c.addProperty("title", at(sampleTitles, i));
            c.addProperty("labelName", at(sampleTitles, i));
            c.addProperty("content", at(sampleContents, i));
            c.addProperty("sampleColumnId", "1");
            columns.add(c);
        }
        return columns;
    }

    /**
     * The columns as the draft editor lays them out again: the template's custom columns with their
     * definitions and the values sent (relatedCustomColumnVoList), its other columns by title
     * (normalColumnList) and the weather row (sampleColumnList).
     */
    private static void editorColumns(JsonObject work, JsonObject template, Map<String, String> p) {
        JsonArray custom = new JsonArray();
        JsonArray sent = jsonArray(p.get("customTemplateInfos"));
        if (template != null && template.has("customColumnList")) {
            for (JsonElement e : template.getAsJsonArray("customColumnList")) {
                JsonObject column = e.getAsJsonObject().deepCopy();
                for (JsonElement v : sent) {
                    if (String.valueOf(str(column, "labelId")).equals(str(v.getAsJsonObject(), "labelId"))) {
                        column.addProperty("content", str(v.getAsJsonObject(), "labelValue"));
                    }
                }
                custom.add(column);
            }
        }
        JsonArray normal = new JsonArray();
        JsonArray titles = jsonArray(p.get("columnTitles"));
        JsonArray contents = jsonArray(p.get("columnContents"));
        if (template != null && template.has("relatedColumnList")) {
            for (JsonElement e : template.getAsJsonArray("relatedColumnList")) {
                JsonObject column = e.getAsJsonObject().deepCopy();
                for (int i = 0; i < titles.size(); i++) {
                    if (at(titles, i).equals(str(column, "title"))) {
                        column.addProperty("content", at(contents, i));
                    }
                }
                normal.add(column);
            }
        }
        JsonArray sample = new JsonArray();
        if (jsonArray(p.get("sampleColumnTitles")).size() > 0) {
            JsonObject weather = new JsonObject();
            weather.addProperty("title", "天气");
            weather.addProperty("sampleColumnId", "1");
            sample.add(weather);
        }
        work.add("relatedCustomColumnVoList", custom);
        work.add("normalColumnList", normal);
        work.add("sampleColumnList", sample);
    }

    /** Tags as the editors read a SelectTagInfo: a child with its group's id as pid and "group_child" as name, a group alone with pid = id. */
    private static JsonArray tags(Store store, String collection, String childrenKey, String nameKey, List<String> ids) {
        JsonArray tags = new JsonArray();
        for (String id : ids) {
            for (JsonElement g : store.list(collection)) {
                JsonObject group = g.getAsJsonObject();
                JsonObject tag = null;
                if (id.equals(str(group, "id"))) {
                    tag = new JsonObject();
                    tag.addProperty("pid", id);
                    tag.addProperty("name", str(group, nameKey));
                } else if (group.has(childrenKey)) {
                    for (JsonElement c : group.getAsJsonArray(childrenKey)) {
                        if (id.equals(str(c.getAsJsonObject(), "id"))) {
                            tag = new JsonObject();
                            tag.addProperty("pid", str(group, "id"));
                            tag.addProperty("name", str(group, nameKey) + "_" + str(c.getAsJsonObject(), nameKey));
                        }
                    }
                }
                if (tag != null) {
                    tag.addProperty("id", id);
                    tags.add(tag);
                }
            }
        }
        return tags;
    }

    /** The template's batch and node order of a node, from either template shape (batches/nodes or relatedBatchList/relatedNodeList). */
    private static String[] nodePlace(JsonObject template, String nodeId) {
        if (template != null) {
            for (String[] keys : new String[][]{{"batches", "nodes"}, {"relatedBatchList", "relatedNodeList"}}) {
                if (!template.has(keys[0])) {
                    continue;
                }
                for (JsonElement b : template.getAsJsonArray(keys[0])) {
                    JsonArray nodes = b.getAsJsonObject().getAsJsonArray(keys[1]);
                    for (int i = 0; nodes != null && i < nodes.size(); i++) {
                        if (nodeId.equals(str(nodes.get(i).getAsJsonObject(), "id"))) {
                            return new String[]{str(b.getAsJsonObject(), "workTemplateBatchNumber"), String.valueOf(i)};
                        }
                    }
                }
            }
        }
        return new String[]{"1", "0"};
    }

    private static void addFiles(Store store, String infoId, Map<String, String> p) {
        List<JsonObject> old = store.where("attachments", a -> infoId.equals(str(a, "infoId")) && !a.has("relatedInfoId"));
        for (JsonObject a : old) {
            store.list("attachments").remove(a);
        }
        for (JsonElement e : jsonArray(p.get("attachmentBos"))) {
            JsonObject in = e.getAsJsonObject();
            JsonObject a = new JsonObject();
            a.addProperty("infoId", infoId);
            a.addProperty("filePath", str(in, "filePath"));
            a.addProperty("displayName", str(in, "displayName"));
            a.addProperty("fileSize", str(in, "fileSize"));
            a.addProperty("userId", p.get("operatorId"));
            if (in.has("workTemplateEnclosureGroupId")) {
                a.addProperty("workTemplateEnclosureGroupId", str(in, "workTemplateEnclosureGroupId"));
            }
            store.add("attachments", a);
        }
    }

    // ---- endpoints

    /**
     * 发布 / 存草稿: checks the title, the project membership of the operator and of the persons, and (to publish) that somebody
     * performs or approves; the template must exist. Answers the published work (TaskInfo, with its
     * yunxinId) or the saved draft (SourBasicInfo, with its id).
     */
    private static StubServer.Answer createWork(Store store, Map<String, String> p) {
        String infoType = trim(p.get("infoType"));
        boolean draft = DRAFTS.contains(infoType);
        if (!draft && !PUBLISHED.contains(infoType)) {
            return fail("工作类型不正确");
        }
        JsonObject project = store.find("projects", p.get("projectId"));
        if (project == null || !holds(project, "members", p.get("operatorId"))) {
            return fail("您不是该项目成员");
        }
        String title = trim(p.get("title"));
        if (title.isEmpty()) {
            return fail("标题不能为空");
        }
        List<String> parIds = split(p.get("parId"), ";");
        List<String> ccIds = split(p.get("ccId"), ";");
        List<String> everyone = new ArrayList<>(parIds);
        everyone.addAll(ccIds);
        for (String id : everyone) {
            if (store.user(id) == null) {
                return fail("人员不存在");
            }
            if (!holds(project, "members", id)) {
                return fail(str(store.user(id), "name") + "不是项目成员");
            }
        }
        if (!draft && parIds.isEmpty()) {
            return fail("1".equals(infoType) ? "请选择执行人" : "2".equals(infoType) ? "请选择参与人" : "请选择审批人");
        }
        String templateId = trim(p.get("workTemplateId"));
        JsonObject template = templateId.isEmpty() || "-99".equals(templateId) ? null : store.find("workTemplates", templateId);
        if (template == null && !templateId.isEmpty() && !"-99".equals(templateId)) {
            return fail("模板不存在");
        }
        String draftId = trim(p.get("draftId"));
        JsonObject oldDraft = draftId.isEmpty() ? null : store.find("drafts", draftId);
        if (!draftId.isEmpty() && oldDraft == null) {
            return fail("草稿不存在");
        }

        JsonObject work = draft && oldDraft != null ? oldDraft : new JsonObject();
        work.addProperty("projectId", p.get("projectId"));
        work.addProperty("title", title);
        work.addProperty("subTitle", trim(p.get("subTitle")));
        work.addProperty("content", trim(p.get("content")));
        work.addProperty("infoType", infoType);
        work.addProperty("operatorId", p.get("operatorId"));
        work.addProperty("createDate", LocalDateTime.now().format(TIME));
        if (template != null) {
            work.addProperty("workTemplateId", templateId);
            work.addProperty("workTemplateTitle", str(template, "title"));
        } else {
            work.remove("workTemplateId");
        }
        work.add("relatedColumnList", columns(p));
        editorColumns(work, template, p);
        work.add("positionTags", tags(store, "positions", "positionList", "positionName", split(p.get("positionId"), ";")));
        work.add("labelTags", tags(store, "labels", "labelList", "labelName", split(p.get("labelId"), ";")));
        List<String> nodeIds = split(p.get("workTemplateNodeId"), ",");
        List<String> ends = split(p.get("task_endTime"), ";");
        if (draft) {
            JsonArray persons = new JsonArray();
            for (int i = 0; i < parIds.size(); i++) {
                JsonObject row = person(store, parIds.get(i), "0");
                row.addProperty("taskEnd", i < ends.size() ? ends.get(i) : "");
                row.addProperty("workTemplateNodeId", i < nodeIds.size() ? nodeIds.get(i) : "");
                persons.add(row);
            }
            ccIds.forEach(id -> persons.add(person(store, id, "1")));
            work.add("relatedInfo", persons);
            if (oldDraft == null) {
                store.add("drafts", work);
            }
            String code = trim(p.get("tempRandomInfoId"));
            for (JsonObject preset : code.isEmpty() ? new ArrayList<JsonObject>() : store.where("presetApprovals", r -> code.equals(str(r, "infoId")))) {
                preset.addProperty("infoId", str(work, "id"));
            }
            addFiles(store, str(work, "id"), p);
            JsonObject info = new JsonObject();
            info.addProperty("id", str(work, "id"));
            info.addProperty("infoType", infoType);
            return ok("保存成功", info);
        }

        // The related works sent with it (the ids of selectIds and of the statistics' works) become its links.
        List<String> linked = split(p.get("loanInfoIds"), ",");
        linked.addAll(split(p.get("statisticsRelatedInfoIds"), ","));
        JsonArray links = new JsonArray();
        linked.stream().distinct().forEach(links::add);
        if (links.size() > 0) {
            work.add("relatedIds", links);
            work.addProperty("relatedInfoFlag", "1");
        }
        // The works counted for its statistics and the query of their page (the detail's statistics row).
        if (!split(p.get("statisticsRelatedInfoIds"), ",").isEmpty()) {
            JsonObject statistics = new JsonObject();
            for (String key : new String[]{"statisticsParentWorkTemplateId", "statisticsTypes", "statisticsWorkTemplateIds",
                    "statisticsRelatedInfoIds", "statisticsRelatedBasicFlag"}) {
                statistics.addProperty(key, trim(p.get(key)));
            }
            work.add("statistics", statistics);
        }
        work.addProperty("statusFlag", "1");
        store.add("works", work);
        work.addProperty("yunxinId", "team" + str(work, "id"));
        if (oldDraft != null) {
            store.list("drafts").remove(oldDraft);
            for (JsonObject a : store.where("attachments", a -> draftId.equals(str(a, "infoId")))) {
                store.list("attachments").remove(a);
            }
        }
        String id = str(work, "id");
        for (int i = 0; i < parIds.size(); i++) {
            String nodeId = i < nodeIds.size() && !"null".equals(nodeIds.get(i)) ? nodeIds.get(i) : "";
            String[] place = nodeId.isEmpty() ? new String[]{"1", "0"} : nodePlace(template, nodeId);
            JsonObject row = new JsonObject();
            row.addProperty("infoId", id);
            row.addProperty("parId", parIds.get(i));
            row.addProperty("parType", "0");
            row.addProperty("parStatus", "");
            row.addProperty("batchNumber", "1");
            row.addProperty("workTemplateBatchNumber", place[0]);
            row.addProperty("workTemplateNodeId", nodeId);
            row.addProperty("nodeOrder", Integer.parseInt(place[1]));
            row.addProperty("taskEnd", i < ends.size() ? ends.get(i) : "");
            store.add("workRelated", row);
        }
        for (String ccId : ccIds) {
            JsonObject row = new JsonObject();
            row.addProperty("infoId", id);
            row.addProperty("parId", ccId);
            row.addProperty("parType", "1");
            store.add("workRelated", row);
        }
        String code = trim(p.get("tempRandomInfoId"));
        for (JsonObject preset : code.isEmpty() ? new ArrayList<JsonObject>() : store.where("presetApprovals", r -> code.equals(str(r, "infoId")))) {
            String nodeId = trim(str(preset, "workTemplateNodeId"));
            JsonObject row = new JsonObject();
            row.addProperty("infoId", id);
            row.addProperty("parId", str(preset, "parId"));
            row.addProperty("parType", "0");
            row.addProperty("parStatus", "");
            row.addProperty("batchNumber", "1");
            row.addProperty("workTemplateBatchNumber", str(preset, "workTemplateBatchNumber"));
            row.addProperty("workTemplateNodeId", nodeId);
            row.addProperty("nodeOrder", Integer.parseInt(nodePlace(template, nodeId)[1]));
            store.add("workRelated", row);
        }
        addFiles(store, id, p);
        JsonObject info = new JsonObject();
        info.addProperty("id", id);
        info.addProperty("infoType", infoType);
        info.addProperty("title", title);
        info.addProperty("statusFlag", "1");
        info.addProperty("yunxinId", str(work, "yunxinId"));
        return ok("发布成功", info);
    }

    /** A draft as the draft editor loads it (AllResourcesData): the record with its persons and tags. */
    /** The template of a template label, which the editors open with (GET_WORK_TEMPLATE_INFO_NEW). */
    private static StubServer.Answer templateInfo(Store store, Map<String, String> p) {
        JsonObject template = store.find("workTemplates", p.get("workTemplateId"));
        if (template == null) {
            return fail("模板不存在");
        }
        // an approval template's approvers, node by node, as its batches hold them
        JsonObject t = template.deepCopy();
        if (t.has("batches")) {
            JsonArray nodes = new JsonArray();
            JsonArray persons = new JsonArray();
            for (JsonElement b : t.getAsJsonArray("batches")) {
                for (JsonElement n : b.getAsJsonObject().getAsJsonArray("nodes")) {
                    JsonArray people = new JsonArray();
                    for (JsonElement u : n.getAsJsonObject().getAsJsonArray("userIds")) {
                        JsonObject person = new JsonObject();
                        person.addProperty("userId", u.getAsString());
                        person.addProperty("type", "2");
                        person.addProperty("batchId", str(b.getAsJsonObject(), "id"));
                        person.addProperty("batchNum", str(b.getAsJsonObject(), "workTemplateBatchNumber"));
                        person.addProperty("workTemplateNodeId", str(n.getAsJsonObject(), "id"));
                        person.addProperty("delFlag", "0");
                        people.add(person);
                        persons.add(person);
                    }
                    JsonObject node = new JsonObject();
                    node.addProperty("id", str(n.getAsJsonObject(), "id"));
                    node.add("relatedInfoVoList", people);
                    nodes.add(node);
                }
            }
            t.add("relatedNodeList", nodes);
            t.add("relatedInfoVoList", persons);
        }
        JsonObject data = new JsonObject();
        data.add("workTemplate", DocumentApi.templateRow(store, t));
        data.addProperty("statisticsGroupId", str(template, "statisticsGroupId"));
        return ok(data);
    }

    private static StubServer.Answer draftInfo(Store store, Map<String, String> p) {
        JsonObject draft = store.find("drafts", p.get("id"));
        if (!String.valueOf(p.get("projectId")).equals(str(draft, "projectId"))) {
            return fail("草稿不存在");
        }
        if (!String.valueOf(p.get("operatorId")).equals(str(draft, "operatorId"))) {
            return fail("只能编辑自己的草稿");
        }
        JsonObject data = new JsonObject();
        data.add("sourBasicInfo", draft.deepCopy());
        JsonObject template = store.find("workTemplates", str(draft, "workTemplateId"));
        if (template != null) {
            data.addProperty("statisticsGroupId", str(template, "statisticsGroupId"));
        }
        return ok(data);
    }

    /** The operator (user, name, company) for the applicant node of a template without persons. */
    private static StubServer.Answer operatorInfo(Store store, Map<String, String> p) {
        if (!member(store, p.get("projectId"), p.get("operatorId"))) {
            return fail("您不是该项目成员");
        }
        JsonObject person = person(store, p.get("operatorId"), "0");
        JsonObject data = new JsonObject();
        for (String key : new String[]{"userId", "userName", "companyName"}) {
            data.addProperty(key, str(person, key));
        }
        return ok(data);
    }

    /** The files of a work or draft, in the order they were sent. */
    private static StubServer.Answer attachments(Store store, Map<String, String> p) {
        String id = trim(p.get("id"));
        if (store.find("drafts", id) == null && store.find("works", id) == null) {
            return fail("工作不存在");
        }
        JsonArray files = new JsonArray();
        for (JsonObject a : store.where("attachments", a -> id.equals(str(a, "infoId")) && !a.has("relatedInfoId"))) {
            files.add(a.deepCopy());
        }
        return ok(files);
    }

    /** "1" when the operator's works still open (neither finished nor void) reach counts, else "0". */
    private static StubServer.Answer limit(Store store, Map<String, String> p) {
        int counts;
        try {
            counts = Integer.parseInt(trim(p.get("counts")));
        } catch (NumberFormatException e) {
            return fail("数量不正确");
        }
        int open = store.where("works", w -> String.valueOf(p.get("operatorId")).equals(str(w, "operatorId"))
                && !"0".equals(str(w, "statusFlag")) && !"2".equals(str(w, "statusFlag"))).size();
        return ok(open >= counts ? "1" : "0");
    }

    /** The stored weather record of the city sent (weatherInfo as JSON text); an unknown city is refused. */
    private static StubServer.Answer weather(Store store, Map<String, String> p) {
        String city = trim(p.get("city"));
        List<JsonObject> found = store.where("weather", w -> city.equals(str(w, "city")));
        if (city.isEmpty() || found.isEmpty()) {
            return fail("没有该城市的天气");
        }
        JsonObject data = new JsonObject();
        data.addProperty("city", city);
        data.addProperty("weatherInfo", found.get(0).getAsJsonObject("weatherInfo").toString());
        return ok(data);
    }

    /**
     * 预设审批人: replaces the operator's presets of the template in the project with the persons sent
     * (batchJson: parId, parName, companyName, workTemplateNodeId, workTemplateBatchNumber), tagged with
     * infoId, the code of the work being created.
     */
    private static StubServer.Answer savePresets(Store store, Map<String, String> p) {
        JsonObject template = store.find("workTemplates", p.get("workTemplateId"));
        if (template == null) {
            return fail("模板不存在");
        }
        JsonObject project = store.find("projects", p.get("projectId"));
        if (project == null || !holds(project, "members", p.get("operatorId"))) {
            return fail("您不是该项目成员");
        }
        String code = trim(p.get("infoId"));
        if (code.isEmpty()) {
            return fail("缺少工作编号");
        }
        JsonArray persons = jsonArray(p.get("batchJson"));
        for (JsonElement e : persons) {
            if (store.user(str(e.getAsJsonObject(), "parId")) == null) {
                return fail("人员不存在");
            }
        }
        for (JsonObject old : presets(store, p)) {
            store.list("presetApprovals").remove(old);
        }
        for (JsonElement e : persons) {
            JsonObject preset = e.getAsJsonObject().deepCopy();
            preset.addProperty("infoId", code);
            preset.addProperty("operatorId", p.get("operatorId"));
            preset.addProperty("projectId", p.get("projectId"));
            preset.addProperty("workTemplateId", p.get("workTemplateId"));
            store.add("presetApprovals", preset);
        }
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        presets(store, p).forEach(list::add);
        data.add("presetApprovalList", list);
        return ok("保存成功", data);
    }

    private static List<JsonObject> presets(Store store, Map<String, String> p) {
        return store.where("presetApprovals", r -> String.valueOf(p.get("operatorId")).equals(str(r, "operatorId"))
                && String.valueOf(p.get("projectId")).equals(str(r, "projectId"))
                && String.valueOf(p.get("workTemplateId")).equals(str(r, "workTemplateId")));
    }

    /** The template's approvers (GET_ALL_TEMPLATE_USER) with the operator's presets of the template. */
    private static StubServer.Answer withPresets(Store store, Map<String, String> p, StubServer.Answer answer) {
        if ("SUCCESS".equals(answer.status) && answer.data instanceof JsonObject) {
            JsonArray list = new JsonArray();
            presets(store, p).forEach(r -> list.add(r.deepCopy()));
            ((JsonObject) answer.data).add("presetApprovalList", list);
        }
        return answer;
    }

    private static boolean member(Store store, String projectId, String userId) {
        JsonObject project = store.find("projects", projectId);
        return project != null && holds(project, "members", userId);
    }

    private static JsonArray files(Store store, String infoId, String infoName) {
        JsonArray files = new JsonArray();
        for (JsonObject a : store.where("attachments", a -> infoId.equals(str(a, "infoId")) && !a.has("relatedInfoId"))) {
            JsonObject file = a.deepCopy();
            file.addProperty("infoName", infoName);
            files.add(file);
        }
        return files;
    }

    /** 取自上个环节: the works made from the template in the operator's projects, each with its column contents (in order) and files. */
    private static StubServer.Answer worksOfTemplate(Store store, Map<String, String> p) {
        String templateId = trim(p.get("workTemplateId"));
        if (store.find("workTemplates", templateId) == null) {
            return fail("模板不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject w : store.where("works", w -> templateId.equals(str(w, "workTemplateId")) && member(store, str(w, "projectId"), p.get("operatorId")))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", str(w, "id"));
            row.addProperty("title", str(w, "title"));
            JsonArray contents = new JsonArray();
            if (w.has("relatedColumnList")) {
                for (JsonElement c : w.getAsJsonArray("relatedColumnList")) {
                    JsonObject content = new JsonObject();
                    content.addProperty("content", str(c.getAsJsonObject(), "content"));
                    contents.add(content);
                }
            }
            row.add("relatedColumnList", contents);
            JsonObject data = new JsonObject();
            data.add("attList", files(store, str(w, "id"), str(w, "title")));
            row.add("data", data);
            list.add(row);
        }
        return ok(list);
    }

    /** 工作模板 statistics: the project's works of the kind infoFlag that were made from a template. */
    private static StubServer.Answer statisticsWorks(Store store, Map<String, String> p) {
        if (!member(store, p.get("projectId"), p.get("operatorId"))) {
            return fail("您不是该项目成员");
        }
        String kind = trim(p.get("infoFlag"));
        JsonArray list = new JsonArray();
        for (JsonObject w : store.where("works", w -> String.valueOf(p.get("projectId")).equals(str(w, "projectId"))
                && !trim(str(w, "workTemplateId")).isEmpty() && (kind.isEmpty() || kind.equals(str(w, "infoType"))))) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "title", "infoType", "workTemplateId"}) {
                row.addProperty(key, str(w, key));
            }
            JsonObject template = store.find("workTemplates", str(w, "workTemplateId"));
            row.addProperty("workTemplateTitle", template == null ? "" : str(template, "title"));
            list.add(row);
        }
        return ok(list);
    }

    /** The files of the works counted with a new one (infoIds, comma-separated), work by work. */
    private static StubServer.Answer statisticsFiles(Store store, Map<String, String> p) {
        JsonArray works = new JsonArray();
        for (String id : split(p.get("infoIds"), ",")) {
            JsonObject w = store.find("works", id);
            if (w == null || !member(store, str(w, "projectId"), p.get("operatorId"))) {
                return fail("工作不存在");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("title", str(w, "title"));
            row.add("attachmentList", files(store, id, str(w, "title")));
            works.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("basicInformationList", works);
        return ok(data);
    }
}
