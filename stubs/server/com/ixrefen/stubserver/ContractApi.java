// Stand-in server, contracts, plans and outside hosts: a contract company's details, its history
// records (create with files, list, open one), a contract with its contact persons (the persons of the
// project's companies to pick them from); plan / contract categories (molds) and the plans imported into
// them from a Project file or from the plan templates (planTemplates: groups of plans); chat complaints.
package com.ixrefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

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

final class ContractApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private ContractApi() {
    }

    static void register(Map<String, StubServer.Endpoint> e) {
        e.put("contractCompany/getContractCompanyEditInfo", ContractApi::companyInfo);
        e.put("contractcompanyrelatedrecord/getContractCompanyRelatedRecordList", ContractApi::records);
        e.put("contractcompanyrelatedrecord/getContractCompanyRelatedRecordInfo", ContractApi::recordInfo);
        e.put("contractcompanyrelatedrecord/mergeContractCompanyRelatedRecord", ContractApi::createRecord);
        e.put("contract/getContractInfo", ContractApi::contractInfo);
        e.put("contract/updateContractRelatedUser", ContractApi::updateRelatedUsers);
        e.put("invitePerson/selectCompanyPersonContainCategory", ContractApi::projectPersons);
        e.put("mold/addMold", ContractApi::addMold);
        e.put("mold/getMyMoldList", ContractApi::molds);
        e.put("plan/importPlanFromProjectFile", ContractApi::importPlan);
        e.put("plan/getImportPlanList", (store, p) -> ok(store.list("planTemplates")));
        e.put("plan/importPlanTemplete", ContractApi::importTemplates);
        e.put("groupChat/complaint", ContractApi::complaint);
    }

    // ---- contract companies ----

    private static StubServer.Answer companyInfo(Store store, Map<String, String> p) {
        JsonObject company = store.find("contractCompanies", p.get("id"));
        if (company == null) {
            return fail("合同单位不存在");
        }
        if (!isProjectMember(store, str(company, "projectId"), p.get("operatorId"))) {
            return fail("您不是该项目成员");
        }
        JsonObject info = company.deepCopy();
        JsonArray files = new JsonArray();
        JsonArray edits = new JsonArray();
        List<JsonObject> details = store.where("contractCompanyDetails", d -> str(company, "id").equals(str(d, "contractCompanyId")));
        if (!details.isEmpty()) {
            for (Map.Entry<String, JsonElement> field : details.get(0).entrySet()) {
                if (field.getValue().isJsonPrimitive()) {
                    info.add(field.getKey(), field.getValue());
                }
            }
            files = files(details.get(0), p);
            for (JsonElement edit : details.get(0).getAsJsonArray("edits")) {
                JsonObject row = edit.getAsJsonObject().deepCopy();
                row.addProperty("operatorName", userName(store, str(row, "operatorId")));
                edits.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("contractCompany", info);
        data.add("appFileList", files);
        data.add("recordList", edits);
        return ok(data);
    }

    /** A company's history records, newest first. */
    private static StubServer.Answer records(Store store, Map<String, String> p) {
        JsonObject company = store.find("contractCompanies", p.get("contractCompanyId"));
        if (company == null) {
            return fail("合同单位不存在");
        }
        JsonArray rows = new JsonArray();
        List<JsonObject> records = store.where("contractRecords", r -> str(company, "id").equals(str(r, "contractCompanyId")));
        for (int i = records.size() - 1; i >= 0; i--) {
            rows.add(recordRow(store, records.get(i)));
        }
        JsonObject data = new JsonObject();
        data.add("contractCompanyRelatedRecordList", rows);
        return ok(data);
    }

    private static StubServer.Answer recordInfo(Store store, Map<String, String> p) {
        JsonObject record = store.find("contractRecords", p.get("recordId"));
        if (record == null || !String.valueOf(p.get("id")).equals(str(record, "contractCompanyId"))) {
            return fail("记录不存在");
        }
        JsonObject data = new JsonObject();
        data.add("contractCompanyRelatedRecord", recordRow(store, record));
        data.add("appFileList", files(record, p));
        return ok(data);
    }

    /**
     * A note with files: uploaded files come as parallel lists of paths, sizes and names, files
     * chosen from the documents as attachment ids (remoteIds).
     */
    private static StubServer.Answer createRecord(Store store, Map<String, String> p) {
        JsonObject company = store.find("contractCompanies", p.get("contractCompanyId"));
        if (company == null) {
            return fail("合同单位不存在");
        }
        if (!isProjectMember(store, str(company, "projectId"), p.get("operatorId"))) {
            return fail("您不是该项目成员");
        }
        String content = trim(p.get("content"));
        List<String> paths = split(p.get("localPaths"));
        List<String> sizes = split(p.get("localSizes"));
        List<String> names = split(p.get("localNames"));
        List<String> remoteIds = split(p.get("remoteIds"));
        if (content.isEmpty() && paths.isEmpty() && remoteIds.isEmpty()) {
            return fail("请输入记录内容或添加附件");
        }
        if (sizes.size() != paths.size() || names.size() != paths.size()) {
            return fail("附件信息不完整");
        }
        JsonArray files = new JsonArray();
        for (int i = 0; i < paths.size(); i++) {
            files.add(file(store.newId(), paths.get(i), names.get(i), sizes.get(i)));
        }
        for (String id : remoteIds) {
            JsonObject attachment = store.find("attachments", id);
            if (attachment == null) {
                return fail("附件不存在");
            }
            files.add(file(store.newId(), p.get("serverBase") + "oss/" + str(attachment, "objectName"),
                    str(attachment, "displayName"), str(attachment, "fileSize")));
        }
        JsonObject record = new JsonObject();
        record.addProperty("contractCompanyId", str(company, "id"));
        record.addProperty("type", "0");
        record.addProperty("content", content);
        record.addProperty("operatorId", p.get("operatorId"));
        record.addProperty("createDate", LocalDateTime.now().format(TIME));
        record.add("files", files);
        store.add("contractRecords", record);
        return ok("创建成功", null);
    }

    private static JsonObject recordRow(Store store, JsonObject record) {
        JsonObject row = record.deepCopy();
        row.remove("files");
        row.addProperty("operatorName", userName(store, str(record, "operatorId")));
        JsonObject contract = store.find("contracts", str(record, "contractId"));
        if (contract != null) {
            row.addProperty("number", str(contract, "number"));
            row.addProperty("title", str(contract, "title"));
        }
        JsonObject company = store.find("contractCompanies", str(record, "contractCompanyId"));
        JsonObject project = company == null ? null : store.find("projects", str(company, "projectId"));
        row.addProperty("projectName", project == null ? "" : str(project, "projectName"));
        return row;
    }

    // ---- contracts ----

    private static StubServer.Answer contractInfo(Store store, Map<String, String> p) {
        JsonObject contract = store.find("contracts", p.get("contractId"));
        if (contract == null) {
            return fail("合同不存在");
        }
        if (!isProjectMember(store, str(contract, "projectId"), p.get("operatorId"))) {
            return fail("您不是该项目成员");
        }
        JsonObject info = contract.deepCopy();
        info.remove("relatedUserIds");
        info.addProperty("projectName", str(store.find("projects", str(contract, "projectId")), "projectName"));
        JsonArray persons = new JsonArray();
        for (JsonElement id : contract.getAsJsonArray("relatedUserIds")) {
            JsonObject person = new JsonObject();
            person.addProperty("userId", id.getAsString());
            person.addProperty("userName", userName(store, id.getAsString()));
            List<JsonObject> invited = store.where("invitePersons", i -> str(contract, "projectId").equals(str(i, "projectId"))
                    && id.getAsString().equals(str(i, "userId")));
            person.addProperty("job", invited.isEmpty() ? "" : str(invited.get(0), "job"));
            persons.add(person);
        }
        info.add("relatedInfoVoList", persons);
        JsonObject data = new JsonObject();
        data.add("contract", info);
        return ok(data);
    }

    /** The contract's contact persons become the given ones: each must belong to the project. */
    private static StubServer.Answer updateRelatedUsers(Store store, Map<String, String> p) {
        JsonObject contract = store.find("contracts", p.get("contractId"));
        if (contract == null) {
            return fail("合同不存在");
        }
        if (!isProjectMember(store, str(contract, "projectId"), p.get("operatorId"))) {
            return fail("您不是该项目成员");
        }
        JsonArray ids = new JsonArray();
        for (String id : split(p.get("relatedUserIds"))) {
            if (store.where("invitePersons", i -> str(contract, "projectId").equals(str(i, "projectId")) && id.equals(str(i, "userId"))).isEmpty()) {
                return fail("所选人员不在该项目中");
            }
            if (!ids.contains(new JsonPrimitive(id))) {
                ids.add(id);
            }
        }
        contract.add("relatedUserIds", ids);
        return ok("保存成功", null);
    }

    /** The persons invited into the project, from all its companies. */
    private static StubServer.Answer projectPersons(Store store, Map<String, String> p) {
        if (!isProjectMember(store, p.get("projectId"), p.get("operatorId"))) {
            return fail("您不是该项目成员");
        }
        JsonArray persons = new JsonArray();
        for (JsonObject invited : store.where("invitePersons", i -> String.valueOf(p.get("projectId")).equals(str(i, "projectId")))) {
            JsonObject user = store.user(str(invited, "userId"));
            JsonObject u = new JsonObject();
            u.addProperty("id", str(user, "id"));
            u.addProperty("name", str(user, "name"));
            u.addProperty("mobile", str(user, "mobile"));
            JsonObject row = new JsonObject();
            row.add("user", u);
            row.addProperty("department", str(invited, "department"));
            row.addProperty("job", str(invited, "job"));
            row.addProperty("createDate", str(invited, "createDate"));
            row.addProperty("operaterName", userName(store, str(invited, "operatorId")));
            persons.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("invitePersonList", persons);
        return ok(data);
    }

    // ---- plans ----

    /** A plan ("1"), contract ("2") or purchase-sales contract ("3") category of a project. */
    private static StubServer.Answer addMold(Store store, Map<String, String> p) {
        if (!isProjectMember(store, p.get("projectId"), p.get("operatorId"))) {
            return fail("您不是该项目成员");
        }
        String type = trim(p.get("type"));
        String name = trim(p.get("name"));
        if (!Arrays.asList("1", "2", "3").contains(type)) {
            return fail("分类类型有误");
        }
        if (name.isEmpty()) {
            return fail("分类名称不能为空");
        }
        if (!store.where("molds", m -> p.get("projectId").equals(str(m, "projectId")) && type.equals(str(m, "type"))
                && name.equals(str(m, "name"))).isEmpty()) {
            return fail("已存在同名分类“" + name + "”");
        }
        JsonObject mold = new JsonObject();
        mold.addProperty("projectId", p.get("projectId"));
        mold.addProperty("type", type);
        mold.addProperty("name", name);
        mold.addProperty("remarks", trim(p.get("remarks")));
        mold.addProperty("createBy", p.get("operatorId"));
        mold.addProperty("createDate", LocalDateTime.now().format(TIME));
        store.add("molds", mold);
        return ok("创建成功", null);
    }

    /** The project's categories of one type, oldest first. */
    private static StubServer.Answer molds(Store store, Map<String, String> p) {
        if (!isProjectMember(store, p.get("projectId"), p.get("operatorId"))) {
            return fail("您不是该项目成员");
        }
        JsonArray list = new JsonArray();
        for (JsonObject m : store.where("molds", m -> p.get("projectId").equals(str(m, "projectId")) && trim(p.get("type")).equals(str(m, "type")))) {
            list.add(m.deepCopy());
        }
        return ok(list);
    }

    /** A plan of a plan category, read from a Project (.mpp) file: a quantity (1) or percent (2) plan. */
    private static StubServer.Answer importPlan(Store store, Map<String, String> p) {
        String refused = planCategoryRefusal(store, p);
        if (refused != null) {
            return fail(refused);
        }
        String filePath = trim(p.get("filePath"));
        if (!filePath.toLowerCase().endsWith(".mpp")) {
            return fail("请选择Project文件!");
        }
        if (!Arrays.asList("1", "2").contains(p.get("attribute"))) {
            return fail("计划类型有误");
        }
        JsonObject plan = new JsonObject();
        plan.addProperty("moldId", p.get("moldId"));
        plan.addProperty("projectId", p.get("projectId"));
        plan.addProperty("attribute", p.get("attribute"));
        plan.addProperty("filePath", filePath);
        plan.addProperty("name", filePath.substring(filePath.lastIndexOf('/') + 1, filePath.length() - 4));
        plan.addProperty("createBy", p.get("operatorId"));
        store.add("plans", plan);
        return ok("导入成功", null);
    }

    /** The template plans of the given ids, each a plan of the plan category. */
    private static StubServer.Answer importTemplates(Store store, Map<String, String> p) {
        String refused = planCategoryRefusal(store, p);
        if (refused != null) {
            return fail(refused);
        }
        List<JsonObject> chosen = new ArrayList<>();
        for (String id : split(p.get("ids"))) {
            JsonObject found = null;
            for (JsonObject group : store.where("planTemplates", g -> true)) {
                for (JsonElement plan : group.getAsJsonArray("sonList")) {
                    found = id.equals(str(plan.getAsJsonObject(), "id")) ? plan.getAsJsonObject() : found;
                }
            }
            if (found == null) {
                return fail("模板计划不存在");
            }
            chosen.add(found);
        }
        if (chosen.isEmpty()) {
            return fail("请选择模板计划");
        }
        for (JsonObject template : chosen) {
            JsonObject plan = new JsonObject();
            plan.addProperty("moldId", p.get("moldId"));
            plan.addProperty("projectId", p.get("projectId"));
            plan.addProperty("templateId", str(template, "id"));
            plan.addProperty("name", str(template, "title"));
            plan.addProperty("createBy", p.get("operatorId"));
            store.add("plans", plan);
        }
        return ok("导入成功", null);
    }

    /** Why a plan can't go into the category moldId of projectId for the operator, or null. */
    private static String planCategoryRefusal(Store store, Map<String, String> p) {
        JsonObject mold = store.find("molds", p.get("moldId"));
        if (mold == null || !"1".equals(str(mold, "type")) || !str(mold, "projectId").equals(p.get("projectId"))) {
            return "计划分类不存在";
        }
        return isProjectMember(store, p.get("projectId"), p.get("operatorId")) ? null : "您不是该项目成员";
    }

    // ---- chat ----

    private static StubServer.Answer complaint(Store store, Map<String, String> p) {
        if (trim(p.get("tId")).isEmpty() || trim(p.get("msgId")).isEmpty()) {
            return fail("请选择要举报的消息");
        }
        if (trim(p.get("reason")).isEmpty()) {
            return fail("请选择举报原因");
        }
        JsonObject complaint = new JsonObject();
        complaint.addProperty("tId", p.get("tId"));
        complaint.addProperty("msgId", p.get("msgId"));
        complaint.addProperty("reason", p.get("reason"));
        complaint.addProperty("operatorId", p.get("operatorId"));
        complaint.addProperty("createDate", LocalDateTime.now().format(TIME));
        store.add("complaints", complaint);
        return ok(null);
    }

    // ---- helpers ----

    /** A record's files; a seed file (objectName) is served from the server's oss/. */
    private static JsonArray files(JsonObject owner, Map<String, String> p) {
        JsonArray files = new JsonArray();
        for (JsonElement f : owner.getAsJsonArray("files")) {
            JsonObject file = f.getAsJsonObject().deepCopy();
            if (file.has("objectName")) {
                file.addProperty("filePath", p.get("serverBase") + "oss/" + str(file, "objectName"));
            }
            files.add(file);
        }
        return files;
    }

    private static JsonObject file(String id, String path, String name, String size) {
        JsonObject file = new JsonObject();
        file.addProperty("id", id);
        file.addProperty("filePath", path);
        file.addProperty("displayName", name);
        file.addProperty("fileSize", size);
        return file;
    }

    private static boolean isProjectMember(Store store, String projectId, String userId) {
        JsonObject project = store.find("projects", projectId);
        return project != null && holds(project, "members", userId);
    }

    private static String userName(Store store, String userId) {
        JsonObject user = store.user(userId);
        return user == null ? "" : str(user, "name");
    }

    private static List<String> split(String commaList) {
        List<String> values = new ArrayList<>();
        for (String value : trim(commaList).split(",")) {
            if (!value.trim().isEmpty()) {
                values.add(value.trim());
            }
        }
        return values;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
