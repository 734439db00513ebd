// Stand-in server, notifications: a user's system notifications ("notifications": userId, a work's
// relatedId ...) newest first by pages of ten; the staff tables by month (type 1 birthdays, 2 labour
// contract ends, 3 registration certificate ends, from "staffDates": userId, type, date) of the
// companies the operator works in; a project's flow chart page and the works of one of its nodes
// ("flowChartNodes": projectId, nodeName, basicInfoIds).
package com.ixrefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.ixrefen.stubserver.StubServer.fail;
import static com.ixrefen.stubserver.StubServer.ok;
import static com.ixrefen.stubserver.Store.holds;
import static com.ixrefen.stubserver.Store.str;

final class NotificationApi {
    static final int PAGE_SIZE = 10;
    /** Days before a contract or certificate ends that its reminder is given. */
    static final int REMIND_DAYS = 30;

    private NotificationApi() {
    }

    static void register(Map<String, StubServer.Endpoint> e) {
        e.put("notify/notifyList", NotificationApi::notifyList);
        e.put("notify/notifyTableList", NotificationApi::tableList);
        e.put("basicInfo/getFlowChartRelatedBasicInfoList", NotificationApi::flowNodeWorks);
        e.put("flowchart/showFlowChart", NotificationApi::flowChartPage);
    }

    private static StubServer.Answer notifyList(Store store, Map<String, String> p) {
        int pageNo;
        try {
            pageNo = Integer.parseInt(String.valueOf(p.get("pageNo")));
        } catch (NumberFormatException ex) {
            return fail("页码不正确");
        }
        if (pageNo < 1) {
            return fail("页码不正确");
        }
        List<JsonObject> mine = store.where("notifications", n -> String.valueOf(p.get("operatorId")).equals(str(n, "userId")));
        mine.sort(Comparator.comparing((JsonObject n) -> String.valueOf(str(n, "createDate"))).reversed());
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * PAGE_SIZE; i < Math.min(mine.size(), pageNo * PAGE_SIZE); i++) {
            list.add(mine.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("count", String.valueOf(mine.size()));
        page.addProperty("pageNo", pageNo);
        page.add("list", list);
        JsonObject data = new JsonObject();
        data.add("page", page);
        return ok(data);
    }

    /** One table kind for one month (aimDate yyyy-MM; empty: every month), in date order. */
    private static StubServer.Answer tableList(Store store, Map<String, String> p) {
        String type = String.valueOf(p.get("type"));
        if (!type.matches("[123]")) {
            return fail("报表类型不正确");
        }
        String aimDate = p.get("aimDate") == null ? "" : p.get("aimDate").trim();
        if (!aimDate.isEmpty() && !aimDate.matches("\\d{4}-(0[1-9]|1[0-2])")) {
            return fail("月份格式不正确");
        }
        Set<String> companies = new HashSet<>();
        for (JsonObject s : store.where("companyStaff", s -> String.valueOf(p.get("operatorId")).equals(str(s, "userId")))) {
            companies.add(str(s, "companyId"));
        }
        Set<String> staff = new HashSet<>();
        for (JsonObject s : store.where("companyStaff", s -> companies.contains(str(s, "companyId")))) {
            staff.add(str(s, "userId"));
        }
        // Birthdays come every year: their month counts; contracts and certificates end once.
        List<JsonObject> rows = store.where("staffDates", d -> type.equals(str(d, "type")) && staff.contains(str(d, "userId"))
                && (aimDate.isEmpty() || ("1".equals(type) ? str(d, "date").substring(5, 7).equals(aimDate.substring(5))
                : str(d, "date").startsWith(aimDate))));
        rows.sort(Comparator.comparing(d -> "1".equals(type) ? str(d, "date").substring(5) : str(d, "date")));
        JsonArray voList = new JsonArray();
        for (JsonObject d : rows) {
            LocalDate date = LocalDate.parse(str(d, "date"));
            JsonObject user = store.user(str(d, "userId"));
            JsonObject row = new JsonObject();
            row.addProperty("userName", user == null ? "" : str(user, "name"));
            row.addProperty("finishDate", str(d, "date"));
            LocalDate remind = "1".equals(type)
                    ? date.withYear(aimDate.isEmpty() ? LocalDate.now().getYear() : Integer.parseInt(aimDate.substring(0, 4)))
                    : date.minusDays(REMIND_DAYS);
            row.addProperty("remindDateStr", remind.toString());
            voList.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("voList", voList);
        return ok(data);
    }

    /** A project's flow chart in its plainest form: its nodes in order, a tap hands the node's JSON to the app. */
    private static StubServer.Answer flowChartPage(Store store, Map<String, String> p) {
        JsonObject project = store.find("projects", p.get("projectId"));
        if (project == null || !holds(project, "members", p.get("operatorId"))) {
            return StubServer.page("<html><body><p>您不是该项目的成员</p></body></html>");
        }
        StringBuilder html = new StringBuilder("<html><body><h3>" + str(project, "projectName") + "</h3><ol>");
        for (JsonObject node : store.where("flowChartNodes", n -> str(project, "id").equals(str(n, "projectId")))) {
            html.append("<li onclick=\"android.showFlowNodeWorks(JSON.stringify({keyId:'").append(str(node, "id"))
                    .append("'}))\">").append(str(node, "nodeName")).append("</li>");
        }
        return StubServer.page(html.append("</ol></body></html>").toString());
    }

    /** The works tied to a flow-chart node, for a member of its project. */
    private static StubServer.Answer flowNodeWorks(Store store, Map<String, String> p) {
        JsonObject node = store.find("flowChartNodes", p.get("flowChartNodeId"));
        if (node == null) {
            return fail("流程节点不存在");
        }
        JsonObject project = store.find("projects", str(node, "projectId"));
        if (project == null || !holds(project, "members", p.get("operatorId"))) {
            return fail("您不是该项目的成员");
        }
        JsonArray works = new JsonArray();
        for (JsonElement id : node.getAsJsonArray("basicInfoIds")) {
            JsonObject work = store.find("works", id.getAsString());
            if (work != null) {
                JsonObject row = work.deepCopy();
                row.addProperty("projectName", str(project, "projectName"));
                row.addProperty("currType", WorkApi.currType(store, work, p.get("operatorId")));
                works.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("basicInfoList", works);
        return ok(data);
    }
}
