// Stand-in server's endpoints: each path under /ixrefen/api/ and the work it does on the store.
package com.ixrefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.ixrefen.stubserver.StubServer.fail;
import static com.ixrefen.stubserver.StubServer.ok;
import static com.ixrefen.stubserver.Store.holds;
import static com.ixrefen.stubserver.Store.str;

final class Api {
    private Api() {
    }

    static void register(Map<String, StubServer.Endpoint> endpoints) {
        endpoints.put("system/userLogin", Api::login);
        endpoints.put("project/getProjectListModel", Api::projectList);
        endpoints.put("project/selectProjectInfo", Api::selectProject);
        // Each area's endpoints, one register line per area:
        // web pages, attachments and media
        MediaApi.register(endpoints);

        // account
        AccountApi.register(endpoints);

        // project page and reports
        ReportApi.register(endpoints);

        // documents, templates and tags
        DocumentApi.register(endpoints);

        // work form and approval
        WorkApi.register(endpoints);

        // work editors
        WorkEditorApi.register(endpoints);

        // work detail
        DetailApi.register(endpoints);

        // work lists and notifications
        WorkListApi.register(endpoints);
        NotificationApi.register(endpoints);

        // deficiencies
        DeficiencyApi.register(endpoints);

        // companies and staff
        CompanyApi.register(endpoints);

        // shared folders
        FolderApi.register(endpoints);

        // contracts, plans and outside hosts
        ContractApi.register(endpoints);
    }

    /** The user record as the app reads it: everything but the password. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static StubServer.Answer login(Store store, Map<String, String> p) {
        List<JsonObject> users = store.where("users", u -> String.valueOf(p.get("loginName")).equals(str(u, "loginName")));
        if (users.isEmpty()) {
            return fail("账号不存在");
        }
        JsonObject user = users.get(0);
        if (!String.valueOf(p.get("password")).equals(str(user, "password"))) {
            return fail("密码错误");
        }
        JsonObject answer = publicUser(user);
        answer.addProperty("token", store.newId());
        return ok("登录成功", answer);
    }

    /** A project as its member sees it: the name and the member's roles. */
    private static StubServer.Answer selectProject(Store store, Map<String, String> p) {
        JsonObject project = store.find("projects", p.get("projectId"));
        if (project == null || !holds(project, "members", p.get("operatorId"))) {
            return fail("项目不存在或您已不是项目成员");
        }
        JsonObject sp = new JsonObject();
        sp.addProperty("projectName", str(project, "projectName"));
        JsonArray roles = new JsonArray();
        JsonObject memberRoles = project.getAsJsonObject("memberRoles");
        if (memberRoles != null && memberRoles.has(p.get("operatorId"))) {
            for (JsonElement role : memberRoles.getAsJsonArray(p.get("operatorId"))) {
                JsonObject r = new JsonObject();
                r.add("enname", role);
                roles.add(r);
            }
        }
        sp.add("roleList", roles);
        JsonObject invitePerson = new JsonObject();
        invitePerson.addProperty("projectName", str(project, "projectName"));
        sp.add("invitePerson", invitePerson);
        return ok(sp);
    }

    /** The projects the operator is a member of. */
    private static StubServer.Answer projectList(Store store, Map<String, String> p) {
        List<JsonObject> projects = new ArrayList<>();
        for (JsonObject project : store.where("projects", o -> holds(o, "members", p.get("operatorId")))) {
            JsonObject copy = project.deepCopy();
            copy.remove("members");
            copy.remove("memberRoles");
            copy.add("labelUserList", ReportApi.labelTree(store, str(project, "id")));
            projects.add(copy);
        }
        return ok(projects);
    }
}
