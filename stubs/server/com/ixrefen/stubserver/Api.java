// Stand-in server's endpoints: each path under /ixrefen/api/ and the work it does on the store.
package com.ixrefen.stubserver;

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

    /** The projects the operator is a member of. */
    private static StubServer.Answer projectList(Store store, Map<String, String> p) {
        List<JsonObject> projects = new ArrayList<>();
        for (JsonObject project : store.where("projects", o -> holds(o, "members", p.get("operatorId")))) {
            JsonObject copy = project.deepCopy();
            copy.remove("members");
            projects.add(copy);
        }
        return ok(projects);
    }
}
