// Stand-in server, documents: the company's document folders (files "1", terms "2", templates 63-65,
// kept with a companyId) and a project's drawings (content type "") next to the shared folders of
// FolderApi, the files of a folder and their order, folder search, the company's type tags, the
// project's location tags, the work templates of a folder with their columns and persons, and the
// template statistics page.
package com.ixrefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.ixrefen.stubserver.StubServer.fail;
import static com.ixrefen.stubserver.StubServer.ok;
import static com.ixrefen.stubserver.Store.holds;
import static com.ixrefen.stubserver.Store.str;

final class DocumentApi {
    /** Content types of the company's own folders (not a project's). */
    private static final Set<String> COMPANY_TYPES = Set.of("1", "2", "63", "64", "65");

    private DocumentApi() {
    }

    static void register(Map<String, StubServer.Endpoint> e) {
        e.put("attachment/selectAttachmentList", DocumentApi::folderFiles);
        e.put("attachment/reSortAttachment", DocumentApi::sortFiles);
        e.put("attachmentdir/searchAttachmentDirList", DocumentApi::search);
        e.put("label/getAllLabel", DocumentApi::labels);
        e.put("position/getAllPosition", DocumentApi::positions);
        e.put("worktemplate/getWorkTemplateListNew", DocumentApi::templates);
        e.put("basicInfo/showWorkTemplateStatistics", DocumentApi::statisticsPage);
    }

    // ---- folder trees (FolderApi hands these over) ----

    /** Approval (33), record (34) and task (35) templates: the company's (63-65) and the project's (36-38). */
    private static final Map<String, String[]> TEMPLATE_TYPES = Map.of("33", new String[]{"63", "36"},
            "34", new String[]{"64", "37"}, "35", new String[]{"65", "38"});

    /**
     * The top folders FolderApi leaves to the documents: the company's, a project's drawings ("") and
     * all the templates of a kind.
     */
    static boolean rootsHere(Map<String, String> p) {
        String type = trim(p.get("contentType"));
        return type.isEmpty() || COMPANY_TYPES.contains(type) || TEMPLATE_TYPES.containsKey(type);
    }

    /** The sub-folders of a company folder. */
    static boolean childrenHere(Store store, Map<String, String> p) {
        JsonObject parent = store.find("folders", trim(p.get("parentId")));
        return parent != null && !trim(str(parent, "companyId")).isEmpty();
    }

    static StubServer.Answer rootFolders(Store store, Map<String, String> p) {
        String type = trim(p.get("contentType"));
        if (type.isEmpty()) {
            if (!isProjectMember(store, p.get("projectId"), p.get("operatorId"))) {
                return fail("您不是该项目成员");
            }
            return ok(rows(folders(store, f -> String.valueOf(p.get("projectId")).equals(str(f, "projectId"))
                    && trim(str(f, "contentType")).isEmpty() && trim(str(f, "parentId")).isEmpty()
                    && mayOpen(f, p.get("operatorId")))));
        }
        String companyId = company(store, p.get("projectId"), p.get("operatorId"));
        if (companyId == null) {
            return fail("您不是该公司员工");
        }
        String[] templates = TEMPLATE_TYPES.get(type);
        if (templates != null) {
            List<JsonObject> found = folders(store, f -> companyId.equals(str(f, "companyId")) && templates[0].equals(str(f, "contentType"))
                    && trim(str(f, "parentId")).isEmpty());
            if (isProjectMember(store, p.get("projectId"), p.get("operatorId"))) {
                found.addAll(folders(store, f -> p.get("projectId").equals(str(f, "projectId")) && templates[1].equals(str(f, "contentType"))
                        && trim(str(f, "parentId")).isEmpty() && mayOpen(f, p.get("operatorId"))));
            }
            return ok(rows(found));
        }
        return ok(rows(folders(store, f -> companyId.equals(str(f, "companyId")) && type.equals(str(f, "contentType"))
                && trim(str(f, "parentId")).isEmpty())));
    }

    static StubServer.Answer childFolders(Store store, Map<String, String> p) {
        JsonObject parent = store.find("folders", trim(p.get("parentId")));
        if (!isStaff(store, str(parent, "companyId"), p.get("operatorId"))) {
            return fail("您不是该公司员工");
        }
        return ok(rows(folders(store, f -> str(parent, "id").equals(str(f, "parentId")))));
    }

    /**
     * The company of the documents: the company itself when the id names one (the company page),
     * else (a project) the operator's own company.
     */
    private static String company(Store store, String id, String operatorId) {
        if (store.find("companies", id) != null) {
            return isStaff(store, id, operatorId) ? id : null;
        }
        List<JsonObject> staff = store.where("companyStaff", s -> String.valueOf(operatorId).equals(str(s, "userId")));
        return staff.isEmpty() ? null : str(staff.get(0), "companyId");
    }

    private static List<JsonObject> folders(Store store, java.util.function.Predicate<JsonObject> test) {
        List<JsonObject> found = store.where("folders", test);
        found.sort((a, b) -> Integer.compare(a.get("sortNum").getAsInt(), b.get("sortNum").getAsInt()));
        return found;
    }

    private static JsonArray rows(List<JsonObject> folders) {
        JsonArray rows = new JsonArray();
        for (JsonObject f : folders) {
            JsonObject row = new JsonObject();
            row.addProperty("id", str(f, "id"));
            row.addProperty("parentId", str(f, "parentId"));
            row.addProperty("displayName", str(f, "displayName"));
            row.addProperty("type", str(f, "contentType"));
            row.addProperty("companyId", str(f, "companyId"));
            rows.add(row);
        }
        return rows;
    }

    /** A folder the operator may look into: a company folder for its staff, a project folder for its members. */
    private static boolean mayRead(Store store, JsonObject folder, String operatorId) {
        if (!trim(str(folder, "companyId")).isEmpty()) {
            return isStaff(store, str(folder, "companyId"), operatorId);
        }
        return isProjectMember(store, str(folder, "projectId"), operatorId) && mayOpen(folder, operatorId);
    }

    // ---- the files of a folder ----

    /** dirId "floder;<folder id>": the folder's files in their order, each with its versions. */
    private static StubServer.Answer folderFiles(Store store, Map<String, String> p) {
        String dirId = trim(p.get("dirId"));
        if (dirId.startsWith("floder;")) {
            dirId = dirId.substring("floder;".length());
        }
        JsonObject folder = store.find("folders", dirId);
        if (folder == null) {
            return fail("文件夹不存在");
        }
        if (!mayRead(store, folder, p.get("operatorId"))) {
            return fail("您没有查看该文件夹的权限");
        }
        JsonArray list = new JsonArray();
        for (JsonObject a : files(store, dirId)) {
            JsonObject row = a.deepCopy();
            if (!row.has("filePath") && row.has("objectName")) {
                row.addProperty("filePath", p.get("serverBase") + "oss/" + str(a, "objectName"));
            }
            JsonObject user = store.user(str(a, "userId"));
            row.addProperty("userName", user == null ? "" : str(user, "name"));
            row.addProperty("relatedCounts", "0");
            JsonArray versions = new JsonArray();
            versions.add(row.deepCopy());
            row.add("childList", versions);
            list.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("attList", list);
        return ok(answer);
    }

    private static List<JsonObject> files(Store store, String dirId) {
        List<JsonObject> found = store.where("attachments", a -> dirId.equals(str(a, "dirId")) && a.has("sortNum"));
        found.sort((a, b) -> Integer.compare(a.get("sortNum").getAsInt(), b.get("sortNum").getAsInt()));
        return found;
    }

    /** ids: every file of the folder dirId in its new order. */
    private static StubServer.Answer sortFiles(Store store, Map<String, String> p) {
        JsonObject folder = store.find("folders", trim(p.get("dirId")));
        if (folder == null) {
            return fail("文件夹不存在");
        }
        if (!mayRead(store, folder, p.get("operatorId"))) {
            return fail("您没有查看该文件夹的权限");
        }
        List<JsonObject> files = files(store, str(folder, "id"));
        String[] ids = trim(p.get("ids")).split(",");
        if (ids.length != files.size()) {
            return fail("排序的文件与文件夹中的文件不符");
        }
        List<JsonObject> ordered = new ArrayList<>();
        for (String id : ids) {
            JsonObject file = store.find("attachments", id.trim());
            if (file == null || !files.contains(file) || ordered.contains(file)) {
                return fail("排序的文件与文件夹中的文件不符");
            }
            ordered.add(file);
        }
        for (int i = 0; i < ordered.size(); i++) {
            ordered.get(i).addProperty("sortNum", i + 1);
        }
        return ok(new JsonObject());
    }

    /**
     * Folders (any level) whose name holds the words, among the tab's: company "1" files, "2" terms,
     * else the project's files (firstOrNo "1") or drawings.
     */
    private static StubServer.Answer search(Store store, Map<String, String> p) {
        String name = trim(p.get("name"));
        if (name.isEmpty()) {
            return fail("请输入文件夹名称");
        }
        String company = trim(p.get("company"));
        String operatorId = p.get("operatorId");
        List<JsonObject> found;
        if (!company.isEmpty()) {
            String companyId = company(store, p.get("projectId"), operatorId);
            if (companyId == null) {
                return fail("您不是该公司员工");
            }
            found = folders(store, f -> companyId.equals(str(f, "companyId")) && company.equals(str(f, "contentType"))
                    && str(f, "displayName").contains(name));
        } else {
            if (!isProjectMember(store, p.get("projectId"), operatorId)) {
                return fail("您不是该项目成员");
            }
            String type = "1".equals(p.get("firstOrNo")) ? "11" : "";
            found = folders(store, f -> String.valueOf(p.get("projectId")).equals(str(f, "projectId"))
                    && type.equals(trim(str(f, "contentType"))) && mayOpen(f, operatorId) && str(f, "displayName").contains(name));
        }
        return ok(rows(found));
    }

    // ---- tags ----

    /** The type tags of the company (the page's company, or the project's), each with its child tags. */
    private static StubServer.Answer labels(Store store, Map<String, String> p) {
        String companyId;
        JsonObject project = store.find("projects", p.get("projectId"));
        if (project != null) {
            if (!holds(project, "members", p.get("operatorId"))) {
                return fail("您不是该项目成员");
            }
            companyId = str(project, "companyId");
        } else {
            companyId = company(store, p.get("projectId"), p.get("operatorId"));
            if (companyId == null) {
                return fail("您不是该公司员工");
            }
        }
        String owner = companyId;
        return ok(tree(store.where("labels", l -> owner.equals(str(l, "companyId"))), "labelList"));
    }

    /** The location tags of the project, each with its child locations. */
    private static StubServer.Answer positions(Store store, Map<String, String> p) {
        if (!isProjectMember(store, p.get("projectId"), p.get("operatorId"))) {
            return fail("您不是该项目成员");
        }
        return ok(tree(store.where("positions", t -> p.get("projectId").equals(str(t, "projectId"))), "positionList"));
    }

    /** Groups with their children (copied) and the children's count as cNum. */
    private static JsonArray tree(List<JsonObject> groups, String childrenKey) {
        JsonArray rows = new JsonArray();
        for (JsonObject group : groups) {
            JsonObject row = group.deepCopy();
            row.addProperty("cNum", String.valueOf(row.getAsJsonArray(childrenKey).size()));
            rows.add(row);
        }
        return rows;
    }

    // ---- work templates ----

    /**
     * The templates of the folder dirId, of the type (3 approval, 2 record, 1 task) and, when given,
     * of projectTemplateFlag (2 the company's, 1 the project's); persons carry their names.
     */
    private static StubServer.Answer templates(Store store, Map<String, String> p) {
        JsonObject folder = store.find("folders", trim(p.get("dirId")));
        if (folder == null) {
            return fail("文件夹不存在");
        }
        if (!mayRead(store, folder, p.get("operatorId"))) {
            return fail("您没有查看该文件夹的权限");
        }
        String type = trim(p.get("type"));
        String flag = trim(p.get("projectTemplateFlag"));
        JsonArray list = new JsonArray();
        for (JsonObject t : store.where("workTemplates", t -> str(folder, "id").equals(str(t, "dirId"))
                && (type.isEmpty() || type.equals(str(t, "type")))
                && (flag.isEmpty() || flag.equals(str(t, "projectTemplateFlag"))))) {
            list.add(templateRow(store, t));
        }
        JsonObject answer = new JsonObject();
        answer.add("approvalTemplateList", list);
        return ok(answer);
    }

    /** A work template as the editors read it: every list present, its persons named. */
    static JsonObject templateRow(Store store, JsonObject t) {
        JsonObject row = t.deepCopy();
        for (String key : new String[]{"relatedColumnList", "preWorkTemplateList", "relatedInfoVoList", "relatedCCPeopleList", "relatedNodeList"}) {
            if (!row.has(key)) {
                row.add(key, new JsonArray());
            }
        }
        name(store, row);
        return row;
    }

    /** Gives every person (an object with a userId) under the element its name and company. */
    private static void name(Store store, JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                name(store, item);
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("userId")) {
                JsonObject user = store.user(str(o, "userId"));
                o.addProperty("userName", user == null ? "" : str(user, "name"));
                List<JsonObject> staff = store.where("companyStaff", s -> str(o, "userId").equals(str(s, "userId")));
                JsonObject company = staff.isEmpty() ? null : store.find("companies", str(staff.get(0), "companyId"));
                o.addProperty("companyName", company == null ? "" : str(company, "name"));
            }
            for (Map.Entry<String, JsonElement> entry : o.entrySet()) {
                name(store, entry.getValue());
            }
        }
    }

    /** The statistics page of a template: its columns and persons. */
    private static StubServer.Answer statisticsPage(Store store, Map<String, String> p) {
        JsonObject t = store.find("workTemplates", p.get("workTemplateId"));
        if (t == null) {
            return StubServer.page("<html><body><p>模板不存在</p></body></html>");
        }
        StringBuilder html = new StringBuilder("<html><body><h3>").append(str(t, "title")).append(" 统计</h3><ul>");
        if (t.has("relatedColumnList")) {
            for (JsonElement c : t.getAsJsonArray("relatedColumnList")) {
                html.append("<li>").append(str(c.getAsJsonObject(), "title")).append("</li>");
            }
        }
        return StubServer.page(html.append("</ul></body></html>").toString());
    }

    // ---- helpers ----

    private static boolean isStaff(Store store, String companyId, String userId) {
        return companyId != null && !store.where("companyStaff", s -> companyId.equals(str(s, "companyId"))
                && String.valueOf(userId).equals(str(s, "userId"))).isEmpty();
    }

    private static boolean isProjectMember(Store store, String projectId, String userId) {
        JsonObject project = store.find("projects", projectId);
        return project != null && holds(project, "members", userId);
    }

    /** Members open a folder; a folder without members is open to the whole project. */
    private static boolean mayOpen(JsonObject folder, String userId) {
        return !folder.has("members") || folder.getAsJsonArray("members").size() == 0 || holds(folder, "members", userId);
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
