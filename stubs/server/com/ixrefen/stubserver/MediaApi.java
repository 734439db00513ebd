// Stand-in server, web pages, attachments and media: attachment groups of a work's child templates, the
// receipt (bill) attachments and the versions of their folders' files, progress confirmations with their
// files, the help pages, the child-template page with its JS bridge links and the online file preview.
package com.ixrefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.ixrefen.stubserver.StubServer.fail;
import static com.ixrefen.stubserver.StubServer.ok;
import static com.ixrefen.stubserver.StubServer.page;
import static com.ixrefen.stubserver.Store.str;

final class MediaApi {
    private MediaApi() {
    }

    static void register(Map<String, StubServer.Endpoint> e) {
        e.put("attachment/getGroupAttList", MediaApi::groupAttList);
        e.put("attachment/findRelatedAttachmentByGroupId", MediaApi::attachmentsOfGroup);
        e.put("attachment/getBillAttachment", MediaApi::billAttachments);
        e.put("fileVersion/getFileVersionList", MediaApi::fileVersions);
        e.put("mainbusinessincome/progressConfirm", MediaApi::progressConfirm);
        e.put("relatedinformation/showChildWorkTemplateColumnList", MediaApi::childTemplatePage);
        e.put("filePreveiw/view", MediaApi::filePreview);
        for (String help : new String[]{"help_knowledge", "help_function", "help_question", "help_task", "help_approval", "help_docu"}) {
            e.put("mobile/" + help + ".html", (store, p) -> helpPage(store, help));
        }
    }

    /** An attachment as the app reads it: a stored object name becomes its address on this server. */
    private static JsonObject view(JsonObject a, Map<String, String> p) {
        JsonObject copy = a.deepCopy();
        if (!copy.has("filePath") && copy.has("objectName")) {
            copy.addProperty("filePath", p.get("serverBase") + "oss/" + str(a, "objectName"));
        }
        String name = str(copy, "displayName");
        if (name != null && name.lastIndexOf('.') > 0) {
            copy.addProperty("fileSuffix", name.substring(name.lastIndexOf('.') + 1));
        }
        return copy;
    }

    private static List<String> ids(String csv) {
        List<String> ids = new ArrayList<>();
        for (String id : (csv == null ? "" : csv).split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static JsonObject attachmentList(List<JsonObject> found, Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonObject a : found) {
            list.add(view(a, p));
        }
        JsonObject data = new JsonObject();
        data.add("attachmentList", list);
        return data;
    }

    /** The attachments of the given ids, in that order. */
    private static StubServer.Answer groupAttList(Store store, Map<String, String> p) {
        List<String> ids = ids(p.get("ids"));
        if (ids.isEmpty()) {
            return fail("请指定附件");
        }
        List<JsonObject> found = new ArrayList<>();
        for (String id : ids) {
            JsonObject a = store.find("attachments", id);
            if (a != null) {
                found.add(a);
            }
        }
        return ok(attachmentList(found, p));
    }

    /** Every attachment of a child group. */
    private static StubServer.Answer attachmentsOfGroup(Store store, Map<String, String> p) {
        String groupId = p.get("groupId");
        if (store.find("childGroups", groupId) == null) {
            return fail("分组不存在");
        }
        return ok(attachmentList(store.where("attachments", a -> groupId.equals(str(a, "groupId"))), p));
    }

    /** The receipt drawings of the given ids and the names of their folders. */
    private static StubServer.Answer billAttachments(Store store, Map<String, String> p) {
        List<String> ids = ids(p.get("choosedDrawingBillIds"));
        if (ids.isEmpty()) {
            return fail("请指定票据");
        }
        List<JsonObject> found = store.where("attachments", a -> ids.contains(str(a, "id")) && "1".equals(str(a, "billFlag")));
        JsonObject data = attachmentList(found, p);
        JsonObject names = new JsonObject();
        for (JsonObject a : found) {
            names.addProperty(str(a, "dirId"), str(a, "dirName"));
        }
        data.add("attNameMap", names);
        return ok(data);
    }

    /** The versions (fileVersionName) the files of the folders dirId ("a,b") have, each once, named by itself. */
    private static StubServer.Answer fileVersions(Store store, Map<String, String> p) {
        List<String> dirIds = ids(p.get("dirId"));
        JsonArray versions = new JsonArray();
        List<String> names = new ArrayList<>();
        for (JsonObject a : store.where("attachments", a -> dirIds.contains(str(a, "dirId")))) {
            String name = str(a, "fileVersionName");
            if (name != null && !name.isEmpty() && !names.contains(name)) {
                names.add(name);
                JsonObject version = new JsonObject();
                version.addProperty("id", name);
                version.addProperty("name", name);
                versions.add(version);
            }
        }
        JsonObject data = new JsonObject();
        data.add("versionList", versions);
        return ok(data);
    }

    /**
     * Confirms a child group's progress with files: uploaded ones (localPaths/Sizes/Names, addresses
     * on this server) and ones chosen from the documents (remoteIds/remotePaths) join the group.
     */
    private static StubServer.Answer progressConfirm(Store store, Map<String, String> p) {
        JsonObject group = store.find("childGroups", p.get("childGroupId"));
        if (group == null || !String.valueOf(p.get("infoId")).equals(str(group, "infoId"))
                || !String.valueOf(p.get("workTemplateId")).equals(str(group, "workTemplateId"))) {
            return fail("分组不存在");
        }
        List<String> paths = Arrays.asList(String.valueOf(p.getOrDefault("localPaths", "")).split(",", -1));
        List<String> sizes = Arrays.asList(String.valueOf(p.getOrDefault("localSizes", "")).split(",", -1));
        List<String> names = Arrays.asList(String.valueOf(p.getOrDefault("localNames", "")).split(",", -1));
        int added = 0;
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).isEmpty()) {
                continue;
            }
            JsonObject a = new JsonObject();
            a.addProperty("groupId", str(group, "id"));
            a.addProperty("displayName", i < names.size() ? names.get(i) : paths.get(i));
            a.addProperty("filePath", paths.get(i));
            a.addProperty("fileSize", i < sizes.size() ? sizes.get(i) : "0");
            a.addProperty("userId", p.get("operatorId"));
            store.add("attachments", a);
            added++;
        }
        for (String id : ids(p.get("remoteIds"))) {
            JsonObject source = store.find("attachments", id);
            if (source == null) {
                return fail("附件不存在");
            }
            JsonObject a = source.deepCopy();
            a.remove("id");
            a.remove("billFlag");
            a.addProperty("groupId", str(group, "id"));
            store.add("attachments", a);
            added++;
        }
        JsonObject confirm = new JsonObject();
        confirm.addProperty("groupId", str(group, "id"));
        confirm.addProperty("operatorId", p.get("operatorId"));
        confirm.addProperty("files", added);
        store.add("progressConfirms", confirm);
        return ok("提交成功", str(confirm, "id"));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    /** A JS bridge call on a link: android.method(JSON.stringify(json)), the JSON escaped for the attribute. */
    private static String bridge(String method, JsonObject json, String text) {
        return "<a href=\"#\" onclick=\"android." + method + "(JSON.stringify(" + esc(json.toString()) + "));return false;\">"
                + esc(text) + "</a>";
    }

    /**
     * 子工作流字段统计: the child groups of a work with their files. A picture or file opens the group's
     * files in the viewer (showGroupAttList); a receipt group opens its receipt table
     * (showRelatedAttachment); with typeFlag 1 each group offers 进度确认 (progressConfirm).
     */
    private static StubServer.Answer childTemplatePage(Store store, Map<String, String> p) {
        String infoId = p.get("infoId");
        StringBuilder body = new StringBuilder();
        for (JsonObject group : store.where("childGroups", g -> String.valueOf(infoId).equals(str(g, "infoId")))) {
            String groupId = str(group, "id");
            List<JsonObject> files = store.where("attachments", a -> groupId.equals(str(a, "groupId")));
            body.append("<h2>").append(esc(str(group, "name"))).append("</h2><ul>");
            boolean receipts = !files.isEmpty() && "1".equals(str(files.get(0), "billFlag"));
            if (receipts) {
                JsonObject json = new JsonObject();
                json.addProperty("groupId", Integer.parseInt(groupId));
                json.addProperty("typeFlag", p.getOrDefault("typeFlag", "1"));
                body.append("<li>").append(bridge("showRelatedAttachment", json, "票据（" + files.size() + "）")).append("</li>");
            } else {
                List<String> ids = new ArrayList<>();
                for (JsonObject f : files) {
                    ids.add(str(f, "id"));
                }
                for (JsonObject f : files) {
                    JsonObject json = new JsonObject();
                    json.addProperty("id", str(f, "id"));
                    json.addProperty("ids", String.join(",", ids));
                    body.append("<li>").append(bridge("showGroupAttList", json, str(f, "displayName"))).append("</li>");
                }
            }
            body.append("</ul>");
            if ("1".equals(p.get("typeFlag"))) {
                JsonObject json = new JsonObject();
                json.addProperty("infoId", infoId);
                json.addProperty("groupId", groupId);
                json.addProperty("wtId", str(group, "workTemplateId"));
                body.append("<p>").append(bridge("progressConfirm", json, "进度确认")).append("</p>");
            }
        }
        if (body.length() == 0) {
            body.append("<p>暂无数据</p>");
        }
        return page(html("子工作流字段统计", body.toString()));
    }

    /** 文件预览: the file's name, size when known, and a link to the file itself. */
    private static StubServer.Answer filePreview(Store store, Map<String, String> p) {
        String file = p.get("file");
        if (file == null || file.isEmpty()) {
            return page(html("文件预览", "<p>文件不存在</p>"));
        }
        String name = file.substring(file.lastIndexOf('/') + 1);
        JsonObject stored = store.find("ossFiles", name);
        String size = stored == null ? "" : "<p>大小：" + java.util.Base64.getDecoder().decode(str(stored, "base64")).length + " 字节</p>";
        return page(html(p.getOrDefault("filename", name), size + "<p><a href=\"" + esc(file) + "\">" + esc(name) + "</a></p>"));
    }

    /** A help page: its paragraphs and links to the other help pages. */
    private static StubServer.Answer helpPage(Store store, String id) {
        JsonObject help = store.find("helpPages", id);
        if (help == null) {
            return page(html("帮助", "<p>页面不存在</p>"));
        }
        StringBuilder body = new StringBuilder();
        for (JsonElement line : help.getAsJsonArray("body")) {
            body.append("<p>").append(esc(line.getAsString())).append("</p>");
        }
        body.append("<ul>");
        for (JsonElement link : help.getAsJsonArray("links")) {
            JsonObject other = store.find("helpPages", link.getAsString());
            body.append("<li><a href=\"").append(link.getAsString()).append(".html\">")
                    .append(esc(other == null ? link.getAsString() : str(other, "title"))).append("</a></li>");
        }
        body.append("</ul>");
        return page(html(str(help, "title"), body.toString()));
    }
}
