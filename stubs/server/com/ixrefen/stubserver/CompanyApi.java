// Stand-in server, companies and staff: my companies, company details and invite codes, staff by
// department, child companies, the companies and staff of a company's office project, company
// projects, project roles and categories, inviting and editing project members.
package com.ixrefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import static com.ixrefen.stubserver.StubServer.fail;
import static com.ixrefen.stubserver.StubServer.ok;
import static com.ixrefen.stubserver.Store.holds;
import static com.ixrefen.stubserver.Store.str;

final class CompanyApi {
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private CompanyApi() {
    }

    static void register(Map<String, StubServer.Endpoint> e) {
        e.put("company/getOfficeListInfo", CompanyApi::myCompanies);
        e.put("company/getOfficeInfo", CompanyApi::officeInfo);
        e.put("company/updateOfficeInfo", CompanyApi::updateOfficeInfo);
        e.put("companycoderecord/getCompanyCode", CompanyApi::companyCode);
        e.put("companycoderecord/sendCompanyCode", CompanyApi::sendCompanyCode);
        e.put("wechat/getWeChatShareTemplate", CompanyApi::weChatInvite);
        e.put("companyrelation/getCompanyRelationList", CompanyApi::childCompanies);
        e.put("inviteCompany/officeInviteCompanyList", CompanyApi::officeProjectCompanies);
        e.put("user/selectSuperUserContainCategoryAndCounts", CompanyApi::staffByDepartment);
        e.put("invitePerson/getCategorySuperUserList", CompanyApi::departmentStaff);
        e.put("user/selectSuperUser", CompanyApi::searchStaff);
        e.put("user/createSuperUser", CompanyApi::addStaff);
        e.put("project/getProjectListInfo", CompanyApi::companyProjects);
        e.put("invitePerson/getHideProjectList", CompanyApi::hiddenProjects);
        e.put("project/createProject", CompanyApi::createProject);
        e.put("project/updateProjectInfo", CompanyApi::updateProject);
        e.put("invitePerson/showCompanyInvitePersonList", CompanyApi::projectCompanyStaff);
        e.put("role/getCheckedRoles", CompanyApi::projectRoles);
        e.put("role/getCheckedcRoles", CompanyApi::companyRoles);
        e.put("category/getCategoryContainDepartment", CompanyApi::categories);
        e.put("invitePerson/checkCreateInvitePerson", CompanyApi::checkInvite);
        e.put("invitePerson/createIPerson", CompanyApi::invite);
        e.put("invitePerson/updateIPerson", CompanyApi::updateMember);
    }

    // ---- companies ----

    private static StubServer.Answer myCompanies(Store store, Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject staff : store.where("companyStaff", s -> String.valueOf(p.get("operatorId")).equals(str(s, "userId")))) {
            JsonObject company = store.find("companies", str(staff, "companyId"));
            JsonObject row = new JsonObject();
            row.addProperty("companyName", str(company, "name"));
            row.addProperty("headquarters", str(company, "id"));
            row.addProperty("hasOfficeProject", "1".equals(str(company, "hasOfficeProject")) ? "1" : "2");
            list.add(row);
        }
        return ok(list);
    }

    private static StubServer.Answer officeInfo(Store store, Map<String, String> p) {
        JsonObject company = store.find("companies", p.get("cId"));
        if (company == null) {
            return fail("公司不存在");
        }
        JsonObject info = new JsonObject();
        for (String key : new String[]{"id", "name", "phone", "email", "address", "remarks", "createDate"}) {
            info.addProperty(key, str(company, key));
        }
        info.addProperty("createByName", userName(store, str(company, "createBy")));
        return ok(info);
    }

    private static StubServer.Answer updateOfficeInfo(Store store, Map<String, String> p) {
        JsonObject company = store.find("companies", p.get("id"));
        if (company == null) {
            return fail("公司不存在");
        }
        if (!isCharge(store, str(company, "id"), p.get("operatorId"))) {
            return fail("只有公司负责人可以修改公司信息");
        }
        String name = trim(p.get("name"));
        if (name.isEmpty()) {
            return fail("公司名称不能为空");
        }
        if (!store.where("companies", c -> name.equals(str(c, "name")) && !str(company, "id").equals(str(c, "id"))).isEmpty()) {
            JsonObject taken = new JsonObject();
            taken.addProperty("code", "200100");
            return ok("公司名称“" + name + "”已被其他公司使用，请更换名称", taken);
        }
        company.addProperty("name", name);
        for (String key : new String[]{"phone", "email", "address", "remarks"}) {
            company.addProperty(key, trim(p.get(key)));
        }
        return ok("公司信息修改成功", new JsonObject());
    }

    private static StubServer.Answer companyCode(Store store, Map<String, String> p) {
        JsonObject company = store.find("companies", p.get("headquarters"));
        if (company == null) {
            return fail("公司不存在");
        }
        if (!isCharge(store, str(company, "id"), p.get("operatorId"))) {
            return fail("只有公司负责人可以生成邀请码");
        }
        String code = String.format("%06d", (Integer.parseInt(store.newId()) * 7919L + 13) % 1000000);
        JsonObject record = new JsonObject();
        record.addProperty("companyId", str(company, "id"));
        record.addProperty("code", code);
        record.addProperty("operatorId", p.get("operatorId"));
        record.addProperty("createDate", now());
        store.add("companyCodes", record);
        return ok(code);
    }

    private static StubServer.Answer sendCompanyCode(Store store, Map<String, String> p) {
        String phone = trim(p.get("phone"));
        if (!MOBILE.matcher(phone).matches()) {
            return fail("手机号码格式不正确");
        }
        List<JsonObject> codes = store.where("companyCodes", c -> String.valueOf(p.get("headquarters")).equals(str(c, "companyId")));
        if (codes.isEmpty() || !str(codes.get(codes.size() - 1), "code").equals(p.get("code"))) {
            return fail("邀请码已失效，请重新生成");
        }
        JsonObject message = new JsonObject();
        message.addProperty("companyId", p.get("headquarters"));
        message.addProperty("code", p.get("code"));
        message.addProperty("phone", phone);
        message.addProperty("operatorId", p.get("operatorId"));
        store.add("codeMessages", message);
        return ok("邀请码已发送至" + phone, null);
    }

    /** A WeChat invitation (type 3: to join a company): recorded, answered with what to share. */
    private static StubServer.Answer weChatInvite(Store store, Map<String, String> p) {
        JsonObject company = store.find("companies", p.get("headquarters"));
        if (company == null || !"3".equals(p.get("type"))) {
            return fail("无法生成邀请");
        }
        if (!isStaff(store, str(company, "id"), p.get("operatorId"))) {
            return fail("您不是该公司员工");
        }
        JsonObject invite = new JsonObject();
        invite.addProperty("type", "3");
        invite.addProperty("companyId", str(company, "id"));
        invite.addProperty("operatorId", p.get("operatorId"));
        invite.addProperty("createDate", now());
        store.add("weChatInvites", invite);
        JsonObject share = new JsonObject();
        share.addProperty("url", "/mobile/invite.html?inviteId=" + str(invite, "id"));
        share.addProperty("title", "邀请您加入“" + str(company, "name") + "”");
        share.addProperty("content", userName(store, p.get("operatorId")) + "邀请您加入" + str(company, "name"));
        return ok(share);
    }

    private static StubServer.Answer childCompanies(Store store, Map<String, String> p) {
        List<JsonObject> children = store.where("companies", c -> String.valueOf(p.get("cId")).equals(str(c, "parentId")));
        children.sort((a, b) -> Integer.compare(Integer.parseInt(str(a, "sortNum")), Integer.parseInt(str(b, "sortNum"))));
        JsonArray rows = new JsonArray();
        for (JsonObject child : children) {
            JsonObject row = companyRow(store, child, str(child, "sortNum"), str(child, "contractContent"),
                    str(child, "inviterId"), str(child, "createDate"));
            row.addProperty("pNum", String.valueOf(store.where("companyStaff", s -> str(child, "id").equals(str(s, "companyId"))).size()));
            row.addProperty("isOfficeProjectCompany", "1".equals(str(child, "hasOfficeProject")) ? "1" : "0");
            row.addProperty("projectId", str(child, "officeProjectId"));
            rows.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("inviteCompanyList", rows);
        return ok(answer);
    }

    /** The companies taking part in the company's office project, with their staff there. */
    private static StubServer.Answer officeProjectCompanies(Store store, Map<String, String> p) {
        JsonObject company = store.find("companies", p.get("headquarters"));
        if (company == null) {
            return fail("公司不存在");
        }
        String projectId = str(company, "officeProjectId");
        JsonArray rows = new JsonArray();
        int number = 0;
        for (JsonObject part : store.where("projectCompanies", c -> projectId != null && projectId.equals(str(c, "projectId")))) {
            JsonObject member = store.find("companies", str(part, "companyId"));
            JsonObject row = companyRow(store, member, String.valueOf(++number), str(part, "contractContent"),
                    str(part, "inviterId"), str(part, "createDate"));
            row.addProperty("pNum", String.valueOf(projectStaff(store, projectId, str(member, "id")).size()));
            row.addProperty("isOfficeProjectCompany", "0");
            row.addProperty("projectId", projectId);
            rows.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("inviteCompanyList", rows);
        return ok(answer);
    }

    private static JsonObject companyRow(Store store, JsonObject company, String sortNum, String contractContent,
                                         String inviterId, String createDate) {
        JsonObject row = new JsonObject();
        row.addProperty("companyName", str(company, "name"));
        row.addProperty("headquartersId", str(company, "id"));
        row.addProperty("sortNum", sortNum);
        row.addProperty("contractContent", contractContent);
        JsonObject charge = store.user(str(company, "chargeId"));
        JsonObject manager = store.user(str(company, "managerId"));
        row.addProperty("chargeName", charge == null ? "" : str(charge, "name"));
        row.addProperty("chargeMobile", charge == null ? "" : str(charge, "mobile"));
        row.addProperty("managerName", manager == null ? "" : str(manager, "name"));
        row.addProperty("managerMobile", manager == null ? "" : str(manager, "mobile"));
        row.addProperty("inviterName", userName(store, inviterId));
        row.addProperty("createDate", createDate);
        return row;
    }

    // ---- company staff ----

    /** The departments with their head counts, then the staff in no department ("2" rows). */
    private static StubServer.Answer staffByDepartment(Store store, Map<String, String> p) {
        String companyId = p.get("headquarters");
        if (store.find("companies", companyId) == null) {
            return fail("公司不存在");
        }
        List<JsonObject> rows = new ArrayList<>();
        Set<String> categoryIds = new LinkedHashSet<>();
        for (JsonObject category : store.where("categories", c -> companyId.equals(str(c, "companyId")))) {
            categoryIds.add(str(category, "id"));
            JsonObject row = new JsonObject();
            row.addProperty("showType", "1");
            row.addProperty("categoryId", str(category, "id"));
            row.addProperty("categoryName", str(category, "name"));
            row.addProperty("sonCounts", String.valueOf(store.where("companyStaff",
                    s -> companyId.equals(str(s, "companyId")) && str(category, "id").equals(str(s, "categoryId"))).size()));
            rows.add(row);
        }
        int num = 0;
        for (JsonObject staff : store.where("companyStaff", s -> companyId.equals(str(s, "companyId")) && !categoryIds.contains(str(s, "categoryId")))) {
            JsonObject row = staffRow(store, staff, ++num);
            row.addProperty("showType", "2");
            rows.add(row);
        }
        return ok(rows);
    }

    private static StubServer.Answer departmentStaff(Store store, Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<>();
        int num = 0;
        for (JsonObject staff : store.where("companyStaff", s -> String.valueOf(p.get("headquarters")).equals(str(s, "companyId"))
                && String.valueOf(p.get("categoryId")).equals(str(s, "categoryId")))) {
            rows.add(staffRow(store, staff, ++num));
        }
        return ok(rows);
    }

    /** Staff whose name (matchType 1, the match highlighted) or mobile (matchType 2) holds the text. */
    private static StubServer.Answer searchStaff(Store store, Map<String, String> p) {
        String text = trim(p.get("searchName"));
        if (text.isEmpty()) {
            return fail("请输入搜索内容");
        }
        List<JsonObject> rows = new ArrayList<>();
        int num = 0;
        for (JsonObject staff : store.where("companyStaff", s -> String.valueOf(p.get("headquarters")).equals(str(s, "companyId")))) {
            JsonObject user = store.user(str(staff, "userId"));
            String name = str(user, "name");
            int at = name.indexOf(text);
            if (at < 0 && !str(user, "mobile").contains(text)) {
                continue;
            }
            JsonObject row = staffRow(store, staff, ++num);
            row.addProperty("matchType", at >= 0 ? 1 : 2);
            row.addProperty("highlightedStart", Math.max(at, 0));
            row.addProperty("highlightedEnd", at >= 0 ? at + text.length() : 0);
            rows.add(row);
        }
        return ok(rows);
    }

    private static JsonObject staffRow(Store store, JsonObject staff, int num) {
        JsonObject account = store.user(str(staff, "userId"));
        JsonObject user = new JsonObject();
        user.addProperty("id", str(account, "id"));
        user.addProperty("name", str(account, "name"));
        user.addProperty("mobile", str(account, "mobile"));
        user.addProperty("registered", "0".equals(str(account, "registered")) ? "0" : "1");
        JsonObject row = new JsonObject();
        row.add("user", user);
        row.addProperty("num", String.valueOf(num));
        for (String key : new String[]{"department", "job", "createDate", "isChargeFlag", "forbiddenFlag"}) {
            row.addProperty(key, str(staff, key));
        }
        row.addProperty("operaterName", userName(store, str(staff, "operatorId")));
        return row;
    }

    private static StubServer.Answer addStaff(Store store, Map<String, String> p) {
        String companyId = p.get("headquarters");
        if (!isCharge(store, companyId, p.get("operatorId"))) {
            return fail("只有公司负责人可以添加员工");
        }
        String name = trim(p.get("userName"));
        String mobile = trim(p.get("userMobile"));
        if (name.isEmpty() || !MOBILE.matcher(mobile).matches()) {
            return fail("请填写姓名和正确的手机号码");
        }
        JsonObject user = userOrNew(store, name, mobile, companyId);
        if (isStaff(store, companyId, str(user, "id"))) {
            return fail("该手机号已是公司员工");
        }
        String department = trim(p.get("department"));
        List<JsonObject> category = store.where("categories", c -> companyId.equals(str(c, "companyId")) && department.equals(str(c, "name")));
        JsonObject staff = new JsonObject();
        staff.addProperty("companyId", companyId);
        staff.addProperty("userId", str(user, "id"));
        staff.addProperty("categoryId", category.isEmpty() ? "" : str(category.get(0), "id"));
        staff.addProperty("department", department);
        staff.addProperty("job", trim(p.get("job")));
        staff.addProperty("createDate", now());
        staff.addProperty("operatorId", p.get("operatorId"));
        store.add("companyStaff", staff);
        return ok("添加成功", null);
    }

    // ---- company projects ----

    private static StubServer.Answer companyProjects(Store store, Map<String, String> p) {
        String companyId = p.get("headquarters");
        JsonObject company = store.find("companies", companyId);
        if (company == null) {
            return fail("公司不存在");
        }
        Set<String> hidden = hiddenIds(store, p.get("operatorId"));
        List<JsonObject> rows = new ArrayList<>();
        int hiddenCount = 0;
        for (JsonObject project : store.where("projects", o -> companyId.equals(str(o, "companyId")))) {
            if (hidden.contains(str(project, "id"))) {
                hiddenCount++;
            } else {
                rows.add(projectRow(store, project, rows.size() + 1, p.get("operatorId")));
            }
        }
        JsonObject answer = new JsonObject();
        JsonArray officeRoles = new JsonArray();
        if (isCharge(store, companyId, p.get("operatorId"))) {
            JsonObject role = new JsonObject();
            role.addProperty("roleName", "公司负责人");
            officeRoles.add(role);
        }
        answer.add("officeRoleList", officeRoles);
        answer.add("projectList", toArray(rows));
        JsonObject office = new JsonObject();
        office.addProperty("name", str(company, "name"));
        answer.add("office", office);
        answer.addProperty("hideProjectCounts", hiddenCount);
        return ok(answer);
    }

    private static StubServer.Answer hiddenProjects(Store store, Map<String, String> p) {
        Set<String> hidden = hiddenIds(store, p.get("operatorId"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject project : store.where("projects", o -> String.valueOf(p.get("headquarters")).equals(str(o, "companyId"))
                && hidden.contains(str(o, "id")))) {
            rows.add(projectRow(store, project, rows.size() + 1, p.get("operatorId")));
        }
        return ok(rows);
    }

    private static Set<String> hiddenIds(Store store, String userId) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject h : store.where("hiddenProjects", o -> String.valueOf(userId).equals(str(o, "userId")))) {
            ids.add(str(h, "projectId"));
        }
        return ids;
    }

    private static JsonObject projectRow(Store store, JsonObject project, int sortNum, String operatorId) {
        JsonObject row = details(store, str(project, "id")).deepCopy();
        row.remove("projectId");
        row.addProperty("id", str(project, "id"));
        row.addProperty("sortNum", String.valueOf(sortNum));
        row.addProperty("projectName", str(project, "projectName"));
        row.addProperty("companyId", str(project, "companyId"));
        row.addProperty("companyName", str(store.find("companies", str(project, "companyId")), "name"));
        JsonObject charge = store.user(str(row, "chargeId"));
        row.addProperty("chargeName", charge == null ? "" : str(charge, "name"));
        row.addProperty("chargeMobile", charge == null ? "" : str(charge, "mobile"));
        row.addProperty("operatorName", userName(store, str(row, "operatorId")));
        row.addProperty("isOwnerProject", holds(project, "members", operatorId) ? "1" : "0");
        return row;
    }

    private static JsonObject details(Store store, String projectId) {
        List<JsonObject> found = store.where("projectDetails", d -> projectId.equals(str(d, "projectId")));
        if (!found.isEmpty()) {
            return found.get(0);
        }
        JsonObject created = new JsonObject();
        created.addProperty("projectId", projectId);
        store.add("projectDetails", created);
        return created;
    }

    private static StubServer.Answer createProject(Store store, Map<String, String> p) {
        String companyId = p.get("headquarters");
        if (!isCharge(store, companyId, p.get("operatorId"))) {
            return fail("只有公司负责人可以创建项目");
        }
        String name = trim(p.get("projectName"));
        if (name.isEmpty()) {
            return fail("项目名称不能为空");
        }
        if (!store.where("projects", o -> companyId.equals(str(o, "companyId")) && name.equals(str(o, "projectName"))).isEmpty()) {
            return fail("项目名称已存在");
        }
        JsonObject project = new JsonObject();
        project.addProperty("projectName", name);
        project.addProperty("companyId", companyId);
        JsonArray members = new JsonArray();
        members.add(p.get("operatorId"));
        project.add("members", members);
        JsonObject memberRoles = new JsonObject();
        JsonArray roles = new JsonArray();
        roles.add("projectAdmin");
        roles.add("bjcyyg");
        memberRoles.add(p.get("operatorId"), roles);
        project.add("memberRoles", memberRoles);
        store.add("projects", project);
        JsonObject detail = details(store, str(project, "id"));
        fillDetails(detail, p);
        detail.addProperty("chargeId", p.get("operatorId"));
        detail.addProperty("operatorId", p.get("operatorId"));
        detail.addProperty("createDate", now());
        return ok("项目创建成功", null);
    }

    private static StubServer.Answer updateProject(Store store, Map<String, String> p) {
        JsonObject project = store.find("projects", p.get("projectId"));
        if (project == null || !String.valueOf(p.get("headquarters")).equals(str(project, "companyId"))) {
            return fail("项目不存在");
        }
        if (!isCharge(store, str(project, "companyId"), p.get("operatorId"))) {
            return fail("只有公司负责人可以编辑项目");
        }
        String name = trim(p.get("projectName"));
        if (name.isEmpty()) {
            return fail("项目名称不能为空");
        }
        project.addProperty("projectName", name);
        fillDetails(details(store, str(project, "id")), p);
        return ok("项目修改成功", null);
    }

    private static void fillDetails(JsonObject detail, Map<String, String> p) {
        for (String key : new String[]{"number", "projectType", "projectAddress", "developers"}) {
            detail.addProperty(key, trim(p.get(key)));
        }
    }

    // ---- project members ----

    private static List<JsonObject> projectStaff(Store store, String projectId, String companyId) {
        return store.where("invitePersons", i -> String.valueOf(projectId).equals(str(i, "projectId"))
                && String.valueOf(companyId).equals(str(i, "companyId")));
    }

    private static StubServer.Answer projectCompanyStaff(Store store, Map<String, String> p) {
        JsonArray rows = new JsonArray();
        for (JsonObject member : projectStaff(store, p.get("projectId"), p.get("companyId"))) {
            JsonObject account = store.user(str(member, "userId"));
            JsonObject user = new JsonObject();
            user.addProperty("id", str(account, "id"));
            user.addProperty("name", str(account, "name"));
            user.addProperty("mobile", str(account, "mobile"));
            JsonObject row = new JsonObject();
            row.add("user", user);
            row.addProperty("department", str(member, "department"));
            row.addProperty("job", str(member, "job"));
            row.addProperty("createDate", str(member, "createDate"));
            row.addProperty("operaterName", userName(store, str(member, "operatorId")));
            rows.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("invitePersonList", rows);
        return ok(answer);
    }

    /** Business and HR roles; remarks "1": held by chargeId (or, for a new member, preset). */
    private static StubServer.Answer projectRoles(Store store, Map<String, String> p) {
        return roles(store, p, false);
    }

    /** Manager (company) roles; remarks "1": held by chargeId. */
    private static StubServer.Answer companyRoles(Store store, Map<String, String> p) {
        return roles(store, p, true);
    }

    private static StubServer.Answer roles(Store store, Map<String, String> p, boolean company) {
        JsonObject project = store.find("projects", p.get("projectId"));
        if (project == null) {
            return fail("项目不存在");
        }
        String chargeId = trim(p.get("chargeId"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject role : store.where("roles", r -> company == "company".equals(str(r, "roleType")))) {
            boolean checked = chargeId.isEmpty() ? "1".equals(str(role, "defaultChecked"))
                    : heldRoles(project, chargeId).contains(str(role, "enname"));
            JsonObject sRole = new JsonObject();
            for (String key : new String[]{"id", "name", "roleType"}) {
                sRole.addProperty(key, str(role, key));
            }
            sRole.addProperty("remarks", checked ? "1" : "0");
            JsonObject row = new JsonObject();
            row.add("role", sRole);
            rows.add(row);
        }
        return ok(rows);
    }

    private static Set<String> heldRoles(JsonObject project, String userId) {
        Set<String> held = new LinkedHashSet<>();
        JsonObject memberRoles = project.getAsJsonObject("memberRoles");
        if (memberRoles != null && memberRoles.has(userId)) {
            for (JsonElement e : memberRoles.getAsJsonArray(userId)) {
                held.add(e.getAsString());
            }
        }
        return held;
    }

    /** The staff categories of the project's company, and the departments and jobs in use. */
    private static StubServer.Answer categories(Store store, Map<String, String> p) {
        JsonObject project = store.find("projects", p.get("projectId"));
        if (project == null) {
            return fail("项目不存在");
        }
        String companyId = str(project, "companyId");
        JsonArray categories = new JsonArray();
        for (JsonObject c : store.where("categories", c -> companyId.equals(str(c, "companyId")))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", str(c, "id"));
            row.addProperty("name", str(c, "name"));
            categories.add(row);
        }
        Set<String> departments = new LinkedHashSet<>();
        Set<String> jobs = new LinkedHashSet<>();
        List<JsonObject> people = new ArrayList<>(store.where("invitePersons", i -> str(project, "id").equals(str(i, "projectId"))));
        people.addAll(store.where("companyStaff", s -> companyId.equals(str(s, "companyId"))));
        for (JsonObject person : people) {
            addIfText(departments, str(person, "department"));
            addIfText(jobs, str(person, "job"));
        }
        JsonObject answer = new JsonObject();
        answer.add("categoryList", categories);
        answer.add("departmentList", toStrings(departments));
        answer.add("jobList", toStrings(jobs));
        return ok(answer);
    }

    private static StubServer.Answer checkInvite(Store store, Map<String, String> p) {
        return inviteRefusal(store, p, true);
    }

    /** Why this person cannot be invited, or null; on a name that differs, the real name. */
    private static StubServer.Answer inviteRefusal(Store store, Map<String, String> p, boolean okWhenFine) {
        JsonObject project = store.find("projects", p.get("projectId"));
        if (project == null || !holds(project, "members", p.get("operatorId"))) {
            return fail("项目不存在或您已不是项目成员");
        }
        String name = trim(p.get("userName"));
        String mobile = trim(p.get("userMobile"));
        if (name.isEmpty()) {
            return fail("姓名不能为空");
        }
        if (!MOBILE.matcher(mobile).matches()) {
            return fail("联系电话格式不规范");
        }
        JsonObject user = userByMobile(store, mobile);
        if (user != null && !store.where("invitePersons", i -> str(project, "id").equals(str(i, "projectId"))
                && str(user, "id").equals(str(i, "userId"))).isEmpty()) {
            return fail("手机号" + mobile + "已是本项目成员");
        }
        if (user != null && !name.equals(str(user, "name"))) {
            JsonObject tips = new JsonObject();
            tips.addProperty("realName", str(user, "name"));
            return new StubServer.Answer("FAIL", "该手机号已注册，姓名为“" + str(user, "name") + "”，请确认后再提交", tips);
        }
        return okWhenFine ? ok("可以邀请", null) : null;
    }

    private static StubServer.Answer invite(Store store, Map<String, String> p) {
        StubServer.Answer refusal = inviteRefusal(store, p, false);
        if (refusal != null) {
            return refusal;
        }
        JsonObject project = store.find("projects", p.get("projectId"));
        String companyId = trim(p.get("companyId"));
        if (companyId.isEmpty()) {
            companyId = str(store.user(p.get("operatorId")), "headquarters");
        }
        JsonObject user = userOrNew(store, trim(p.get("userName")), trim(p.get("userMobile")), companyId);
        JsonObject member = new JsonObject();
        member.addProperty("projectId", str(project, "id"));
        member.addProperty("companyId", companyId);
        member.addProperty("userId", str(user, "id"));
        member.addProperty("department", trim(p.get("department")));
        member.addProperty("job", trim(p.get("job")));
        member.addProperty("categoryId", p.get("categoryId"));
        member.addProperty("createDate", now());
        member.addProperty("operatorId", p.get("operatorId"));
        store.add("invitePersons", member);
        if (!holds(project, "members", str(user, "id"))) {
            project.getAsJsonArray("members").add(str(user, "id"));
        }
        setRoles(store, project, str(user, "id"), p.get("roles"));
        JsonObject tips = new JsonObject();
        tips.addProperty("realName", str(user, "name"));
        return ok("邀请成功", tips);
    }

    private static StubServer.Answer updateMember(Store store, Map<String, String> p) {
        JsonObject project = store.find("projects", p.get("projectId"));
        if (project == null) {
            return fail("项目不存在");
        }
        Set<String> operatorRoles = heldRoles(project, p.get("operatorId"));
        if (!operatorRoles.contains("bjcyyg") && !operatorRoles.contains("projectAdmin")) {
            return fail("您没有编辑成员的权限");
        }
        List<JsonObject> found = store.where("invitePersons", i -> str(project, "id").equals(str(i, "projectId"))
                && String.valueOf(p.get("userId")).equals(str(i, "userId")));
        if (found.isEmpty()) {
            return fail("该人员不是本项目成员");
        }
        JsonObject member = found.get(0);
        member.addProperty("department", trim(p.get("department")));
        member.addProperty("job", trim(p.get("job")));
        member.addProperty("categoryId", p.get("categoryId"));
        if ("1".equals(p.get("roleChanged"))) {
            setRoles(store, project, p.get("userId"), p.get("roles"));
        }
        return ok("修改成功", null);
    }

    /** The member's roles in the project become those with the given ids ("a;b;c"). */
    private static void setRoles(Store store, JsonObject project, String userId, String roleIds) {
        JsonArray ennames = new JsonArray();
        for (String id : trim(roleIds).split(";")) {
            JsonObject role = store.find("roles", id);
            if (role != null && !ennames.contains(role.get("enname"))) {
                ennames.add(str(role, "enname"));
            }
        }
        if (!project.has("memberRoles")) {
            project.add("memberRoles", new JsonObject());
        }
        project.getAsJsonObject("memberRoles").add(userId, ennames);
    }

    // ---- helpers ----

    private static boolean isStaff(Store store, String companyId, String userId) {
        return !store.where("companyStaff", s -> String.valueOf(companyId).equals(str(s, "companyId"))
                && String.valueOf(userId).equals(str(s, "userId"))).isEmpty();
    }

    private static boolean isCharge(Store store, String companyId, String userId) {
        return !store.where("companyStaff", s -> String.valueOf(companyId).equals(str(s, "companyId"))
                && String.valueOf(userId).equals(str(s, "userId")) && "1".equals(str(s, "isChargeFlag"))).isEmpty();
    }

    private static JsonObject userByMobile(Store store, String mobile) {
        List<JsonObject> users = store.where("users", u -> mobile.equals(str(u, "mobile")));
        return users.isEmpty() ? null : users.get(0);
    }

    /** The account with this mobile, or a new one not yet registered (no password). */
    private static JsonObject userOrNew(Store store, String name, String mobile, String companyId) {
        JsonObject user = userByMobile(store, mobile);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("loginName", mobile);
            user.addProperty("mobile", mobile);
            user.addProperty("name", name);
            user.addProperty("headquarters", companyId);
            user.addProperty("registered", "0");
            user.addProperty("createDate", now());
            store.add("users", user);
        }
        return user;
    }

    private static String userName(Store store, String userId) {
        JsonObject user = userId == null ? null : store.user(userId);
        return user == null ? "" : str(user, "name");
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static void addIfText(Set<String> into, String value) {
        if (value != null && !value.isEmpty()) {
            into.add(value);
        }
    }

    private static JsonArray toStrings(Set<String> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    private static JsonArray toArray(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }
}
