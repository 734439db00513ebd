// Stand-in server, shared folders: a project's folder trees (contract and data-dictionary folders),
// folder info with members, admin and admin history, creating, renaming, re-sorting folders, changing
// members, handing the admin role over, the change records of a folder; the people a folder's members
// are picked from; the companies of a contract folder.
package com.ixrefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.ixrefen.stubserver.StubServer.fail;
import static com.ixrefen.stubserver.StubServer.ok;
import static com.ixrefen.stubserver.Store.holds;
import static com.ixrefen.stubserver.Store.str;

final class FolderApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private FolderApi() {
    }

    static void register(Map<String, StubServer.Endpoint> e) {
        e.put("attachment/selectFloder", FolderApi::rootFolders);
        e.put("attachment/getAttachmentDirChildren", FolderApi::childFolders);
        e.put("attachmentdir/selectDataDictionaryFloder", FolderApi::dictionaryFolders);
        e.put("attachmentdir/getAttachmentDirInfo", FolderApi::folderInfo);
        e.put("attachmentdir/addFloder", FolderApi::createFolder);
        e.put("attachmentdir/floderRename", FolderApi::rename);
        e.put("attachmentdir/mergeAttachmentDir", FolderApi::changeMembers);
        e.put("attachmentdir/updateAttachmentDirAdminById", FolderApi::changeAdmin);
        e.put("attachmentdir/reSort", FolderApi::sort);
        e.put("filechangerecord/getRelatedFileChangeRecordList", FolderApi::changeRecords);
        e.put("invitePerson/selectRelevantPerson", FolderApi::relevantPersons);
        e.put("contractCompany/getContractCompanyList", FolderApi::contractCompanies);
    }

    // ---- folder trees ----

    /** A project's top folders of a content type (and module type, when given) the operator may see. */
    private static StubServer.Answer rootFolders(Store store, Map<String, String> p) {
        if (DocumentApi.rootsHere(p)) {
            return DocumentApi.rootFolders(store, p);
        }
        if (!isProjectMember(store, p.get("projectId"), p.get("operatorId"))) {
            return fail("您不是该项目成员");
        }
        return ok(rows(folders(store, p, f -> trim(str(f, "parentId")).isEmpty()
                && p.get("contentType").equals(str(f, "contentType")))));
    }

    private static StubServer.Answer childFolders(Store store, Map<String, String> p) {
        if (DocumentApi.childrenHere(store, p)) {
            return DocumentApi.childFolders(store, p);
        }
        if (!isProjectMember(store, p.get("projectId"), p.get("operatorId"))) {
            return fail("您不是该项目成员");
        }
        String parentId = trim(p.get("parentId"));
        if (store.find("folders", parentId) == null) {
            return fail("文件夹不存在");
        }
        return ok(rows(folders(store, p, f -> parentId.equals(str(f, "parentId")))));
    }

    /** The project's data-dictionary folders: content type 3 (materials) and 4 (equipment). */
    private static StubServer.Answer dictionaryFolders(Store store, Map<String, String> p) {
        if (!isProjectMember(store, p.get("projectId"), p.get("operatorId"))) {
            return fail("您不是该项目成员");
        }
        JsonArray list = new JsonArray();
        for (JsonObject f : sorted(store.where("folders", f -> String.valueOf(p.get("projectId")).equals(str(f, "projectId"))
                && ("3".equals(str(f, "contentType")) || "4".equals(str(f, "contentType")))))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", str(f, "id"));
            row.addProperty("contentType", str(f, "contentType"));
            row.addProperty("displayName", str(f, "displayName"));
            list.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("attachmentDirList", list);
        return ok(answer);
    }

    private interface Test {
        boolean test(JsonObject folder);
    }

    /** Folders of the project (and module type, when given) passing the test, in their order. */
    private static List<JsonObject> folders(Store store, Map<String, String> p, Test test) {
        String moduleType = trim(p.get("moduleType"));
        return sorted(store.where("folders", f -> String.valueOf(p.get("projectId")).equals(str(f, "projectId"))
                && (moduleType.isEmpty() || moduleType.equals(str(f, "moduleType")))
                && mayOpen(f, p.get("operatorId")) && test.test(f)));
    }

    private static List<JsonObject> sorted(List<JsonObject> folders) {
        folders.sort((a, b) -> Integer.compare(a.get("sortNum").getAsInt(), b.get("sortNum").getAsInt()));
        return folders;
    }

    private static JsonArray rows(List<JsonObject> folders) {
        JsonArray rows = new JsonArray();
        for (JsonObject f : folders) {
            JsonObject row = new JsonObject();
            row.addProperty("id", str(f, "id"));
            row.addProperty("parentId", str(f, "parentId"));
            row.addProperty("displayName", str(f, "displayName"));
            row.addProperty("type", str(f, "contentType"));
            rows.add(row);
        }
        return rows;
    }

    // ---- one folder ----

    /** Name, members (type 2) and the admin history, newest first (the last entry is the creator). */
    private static StubServer.Answer folderInfo(Store store, Map<String, String> p) {
        JsonObject folder = store.find("folders", p.get("dirId"));
        if (folder == null) {
            return fail("文件夹不存在");
        }
        if (!mayOpen(folder, p.get("operatorId"))) {
            return fail("您不是该文件夹的参与人员");
        }
        if (!holds(folder, "readBy", p.get("operatorId"))) {
            folder.getAsJsonArray("readBy").add(p.get("operatorId"));
        }
        JsonArray members = new JsonArray();
        for (JsonElement id : folder.getAsJsonArray("members")) {
            JsonObject person = person(store, id.getAsString());
            person.addProperty("readFlag", holds(folder, "readBy", id.getAsString()) ? "1" : "0");
            members.add(person);
        }
        JsonObject dir = new JsonObject();
        dir.addProperty("displayName", str(folder, "displayName"));
        dir.add("relatedInfoVoList", members);
        JsonArray admins = new JsonArray();
        for (JsonElement e : folder.getAsJsonArray("adminChanges")) {
            JsonObject change = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("userId", str(change, "userId"));
            row.addProperty("userName", userName(store, str(change, "userId")));
            row.addProperty("createDate", str(change, "createDate"));
            admins.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("attachmentDir", dir);
        answer.add("adminChangeList", admins);
        return ok(answer);
    }

    /**
     * A folder inside parentId (of the parent's content and module type) or a top folder; its creator
     * becomes its admin and a member.
     */
    private static StubServer.Answer createFolder(Store store, Map<String, String> p) {
        String name = trim(p.get("displayName"));
        if (name.isEmpty()) {
            return fail("文件夹名称不能为空");
        }
        String operatorId = p.get("operatorId");
        if (!isProjectMember(store, p.get("projectId"), operatorId)) {
            return fail("您不是该项目成员");
        }
        String parentId = trim(p.get("parentId"));
        JsonObject parent = parentId.isEmpty() ? null : store.find("folders", parentId);
        if (!parentId.isEmpty() && (parent == null || !p.get("projectId").equals(str(parent, "projectId")))) {
            return fail("上级文件夹不存在");
        }
        if (parent != null && !mayOpen(parent, operatorId)) {
            return fail("您不是上级文件夹的参与人员");
        }
        List<JsonObject> siblings = store.where("folders", f -> p.get("projectId").equals(str(f, "projectId")) && parentId.equals(trim(str(f, "parentId"))));
        for (JsonObject sibling : siblings) {
            if (name.equals(str(sibling, "displayName"))) {
                return fail("已存在同名文件夹“" + name + "”");
            }
        }
        Set<String> members = ids(p.get("relatedIds"));
        members.add(operatorId);
        for (String id : members) {
            if (!isProjectMember(store, p.get("projectId"), id)) {
                return fail("所选人员不是该项目成员");
            }
        }
        int sortNum = 0;
        for (JsonObject sibling : siblings) {
            sortNum = Math.max(sortNum, sibling.get("sortNum").getAsInt());
        }
        JsonObject folder = new JsonObject();
        folder.addProperty("projectId", p.get("projectId"));
        folder.addProperty("parentId", parentId);
        folder.addProperty("displayName", name);
        folder.addProperty("contentType", parent != null ? str(parent, "contentType") : trim(p.get("contentType")));
        folder.addProperty("moduleType", parent != null ? str(parent, "moduleType") : trim(p.get("moduleType")));
        folder.addProperty("flag", trim(p.get("flag")));
        folder.addProperty("sortNum", sortNum + 1);
        folder.addProperty("createBy", operatorId);
        folder.addProperty("createDate", now());
        folder.add("members", array(members));
        folder.add("readBy", array(Set.of(operatorId)));
        JsonArray admins = new JsonArray();
        admins.add(adminChange(operatorId));
        folder.add("adminChanges", admins);
        store.add("folders", folder);
        record(store, folder, operatorId, "创建文件夹", "创建文件夹“" + name + "”，参与人员：" + names(store, members));
        JsonObject answer = new JsonObject();
        answer.addProperty("id", str(folder, "id"));
        return ok("创建成功", answer);
    }

    /** The same name again changes nothing (saving the members saves the name too). */
    private static StubServer.Answer rename(Store store, Map<String, String> p) {
        JsonObject folder = store.find("folders", p.get("id"));
        if (folder == null) {
            return fail("文件夹不存在");
        }
        String name = trim(p.get("name"));
        if (name.isEmpty()) {
            return fail("文件夹名称不能为空");
        }
        String old = str(folder, "displayName");
        if (!name.equals(old)) {
            if (!p.get("operatorId").equals(admin(folder))) {
                return fail("只有文件夹管理员可以修改名称");
            }
            for (JsonObject sibling : store.where("folders", f -> str(folder, "projectId").equals(str(f, "projectId"))
                    && trim(str(folder, "parentId")).equals(trim(str(f, "parentId"))))) {
                if (name.equals(str(sibling, "displayName"))) {
                    return fail("已存在同名文件夹“" + name + "”");
                }
            }
            folder.addProperty("displayName", name);
            record(store, folder, p.get("operatorId"), "修改名称", "“" + old + "”改为“" + name + "”");
        }
        return ok(new JsonObject());
    }

    /** The members become relatedIds; the admin cannot be left out. */
    private static StubServer.Answer changeMembers(Store store, Map<String, String> p) {
        JsonObject folder = store.find("folders", p.get("dirId"));
        if (folder == null) {
            return fail("文件夹不存在");
        }
        String operatorId = p.get("operatorId");
        if (!mayOpen(folder, operatorId)) {
            return fail("您不是该文件夹的参与人员");
        }
        Set<String> members = ids(p.get("relatedIds"));
        if (!members.contains(admin(folder))) {
            return fail("没有权限删除管理员");
        }
        for (String id : members) {
            if (!isProjectMember(store, str(folder, "projectId"), id)) {
                return fail("所选人员不是该项目成员");
            }
        }
        Set<String> before = new LinkedHashSet<>();
        for (JsonElement e : folder.getAsJsonArray("members")) {
            before.add(e.getAsString());
        }
        Set<String> added = new LinkedHashSet<>(members);
        added.removeAll(before);
        Set<String> removed = new LinkedHashSet<>(before);
        removed.removeAll(members);
        if (!added.isEmpty() || !removed.isEmpty()) {
            folder.add("members", array(members));
            String content = (added.isEmpty() ? "" : "添加：" + names(store, added))
                    + (added.isEmpty() || removed.isEmpty() ? "" : "；")
                    + (removed.isEmpty() ? "" : "移除：" + names(store, removed));
            record(store, folder, operatorId, "修改参与人员", content);
        }
        return ok(new JsonObject());
    }

    /** Only the admin hands the role over, and only to another member. */
    private static StubServer.Answer changeAdmin(Store store, Map<String, String> p) {
        JsonObject folder = store.find("folders", p.get("dirId"));
        if (folder == null) {
            return fail("文件夹不存在");
        }
        String operatorId = p.get("operatorId");
        if (!operatorId.equals(admin(folder))) {
            return fail("只有文件夹管理员可以移交管理员");
        }
        String newAdmin = trim(p.get("admin"));
        if (newAdmin.equals(operatorId) || !holds(folder, "members", newAdmin)) {
            return fail("请选择文件夹的其他参与人员");
        }
        JsonArray admins = new JsonArray();
        admins.add(adminChange(newAdmin));
        admins.addAll(folder.getAsJsonArray("adminChanges"));
        folder.add("adminChanges", admins);
        record(store, folder, operatorId, "移交管理员", userName(store, operatorId) + "将管理员移交给" + userName(store, newAdmin));
        return ok(new JsonObject());
    }

    /** ids: folders of one parent in their new order. */
    private static StubServer.Answer sort(Store store, Map<String, String> p) {
        List<JsonObject> folders = new ArrayList<>();
        for (String id : ids(p.get("ids"))) {
            JsonObject folder = store.find("folders", id);
            if (folder == null) {
                return fail("文件夹不存在");
            }
            if (!folders.isEmpty() && !(str(folders.get(0), "projectId").equals(str(folder, "projectId"))
                    && trim(str(folders.get(0), "parentId")).equals(trim(str(folder, "parentId"))))) {
                return fail("只能对同一目录下的文件夹排序");
            }
            folders.add(folder);
        }
        if (folders.isEmpty()) {
            return fail("没有要排序的文件夹");
        }
        if (!isProjectMember(store, str(folders.get(0), "projectId"), p.get("operatorId"))) {
            return fail("您不是该项目成员");
        }
        for (int i = 0; i < folders.size(); i++) {
            folders.get(i).addProperty("sortNum", i + 1);
        }
        return ok(new JsonObject());
    }

    /** The folder's change records, newest first, one group per change. */
    private static StubServer.Answer changeRecords(Store store, Map<String, String> p) {
        JsonObject folder = store.find("folders", p.get("dirId"));
        if (folder == null) {
            return fail("文件夹不存在");
        }
        JsonArray groups = new JsonArray();
        List<JsonObject> changes = store.where("folderChanges", c -> str(folder, "id").equals(str(c, "dirId")));
        for (int i = changes.size() - 1; i >= 0; i--) {
            JsonObject change = changes.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("userName", userName(store, str(change, "userId")));
            row.addProperty("createDate", str(change, "createDate"));
            row.addProperty("title", str(change, "title"));
            row.addProperty("content", str(change, "content"));
            JsonArray group = new JsonArray();
            group.add(row);
            groups.add(group);
        }
        JsonObject answer = new JsonObject();
        answer.add("relatedStatusList", groups);
        return ok(answer);
    }

    // ---- people ----

    /** The people to pick from: a folder's members when dirId is given, else the project's members. */
    private static StubServer.Answer relevantPersons(Store store, Map<String, String> p) {
        String dirId = trim(p.get("dirId"));
        JsonArray ids;
        if (!dirId.isEmpty()) {
            JsonObject folder = store.find("folders", dirId);
            if (folder == null) {
                return fail("文件夹不存在");
            }
            ids = folder.getAsJsonArray("members");
        } else {
            JsonObject project = store.find("projects", p.get("projectId"));
            if (project == null || !holds(project, "members", p.get("operatorId"))) {
                return fail("您不是该项目成员");
            }
            ids = project.getAsJsonArray("members");
        }
        JsonArray people = new JsonArray();
        for (JsonElement id : ids) {
            people.add(person(store, id.getAsString()));
        }
        return ok(people);
    }

    private static StubServer.Answer contractCompanies(Store store, Map<String, String> p) {
        JsonObject folder = store.find("folders", p.get("dirId"));
        if (folder == null || !"22".equals(str(folder, "contentType"))) {
            return fail("合同文件夹不存在");
        }
        if (!mayOpen(folder, p.get("operatorId"))) {
            return fail("您不是该文件夹的参与人员");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject company : store.where("contractCompanies", c -> str(folder, "id").equals(str(c, "dirId")))) {
            rows.add(company.deepCopy());
        }
        return ok(rows);
    }

    // ---- helpers ----

    private static JsonObject person(Store store, String userId) {
        JsonObject person = new JsonObject();
        person.addProperty("userId", userId);
        person.addProperty("userName", userName(store, userId));
        List<JsonObject> staff = store.where("companyStaff", s -> userId.equals(str(s, "userId")));
        JsonObject company = staff.isEmpty() ? null : store.find("companies", str(staff.get(0), "companyId"));
        person.addProperty("companyName", company == null ? "" : str(company, "name"));
        person.addProperty("type", "2");
        return person;
    }

    private static String admin(JsonObject folder) {
        return str(folder.getAsJsonArray("adminChanges").get(0).getAsJsonObject(), "userId");
    }

    /** Members and the admin open a folder; a folder without members is open to the project. */
    private static boolean mayOpen(JsonObject folder, String userId) {
        return folder.getAsJsonArray("members").size() == 0 || holds(folder, "members", userId) || String.valueOf(userId).equals(admin(folder));
    }

    private static boolean isProjectMember(Store store, String projectId, String userId) {
        JsonObject project = store.find("projects", projectId);
        return project != null && holds(project, "members", userId);
    }

    private static JsonObject adminChange(String userId) {
        JsonObject change = new JsonObject();
        change.addProperty("userId", userId);
        change.addProperty("createDate", now());
        return change;
    }

    /** Keeps a change record; the other members have not read the folder since. */
    private static void record(Store store, JsonObject folder, String userId, String title, String content) {
        JsonObject change = new JsonObject();
        change.addProperty("dirId", str(folder, "id"));
        change.addProperty("userId", userId);
        change.addProperty("createDate", now());
        change.addProperty("title", title);
        change.addProperty("content", content);
        store.add("folderChanges", change);
        folder.add("readBy", array(Set.of(userId)));
    }

    private static Set<String> ids(String commaList) {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : trim(commaList).split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static JsonArray array(Set<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(new JsonPrimitive(value));
        }
        return array;
    }

    private static String names(Store store, Set<String> ids) {
        List<String> names = new ArrayList<>();
        for (String id : ids) {
            names.add(userName(store, id));
        }
        return String.join("、", names);
    }

    private static String userName(Store store, String userId) {
        JsonObject user = store.user(userId);
        return user == null ? "" : str(user, "name");
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
