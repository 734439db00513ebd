// Stand-in server, project page and reports: the label tree of a project (handed out with the project
// list), the statistics pages of a project's works and of the works counted with a work, labour cost, fee,
// income and tax reports, a payroll work's salary bill, the same-terms records with the column labels that
// make a group's terms, warehouses with their store-in records, cost-plan categories with the page of each,
// the works linked to a work, the rows of a data-dictionary folder and the contract chart of a contract
// folder. Pages are plain HTML computed from the store for the query, with the JS functions the screens call.
package com.ixrefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.ixrefen.stubserver.StubServer.fail;
import static com.ixrefen.stubserver.StubServer.ok;
import static com.ixrefen.stubserver.StubServer.page;
import static com.ixrefen.stubserver.Store.holds;
import static com.ixrefen.stubserver.Store.str;

final class ReportApi {
    private ReportApi() {
    }

    static void register(Map<String, StubServer.Endpoint> e) {
        e.put("worktemplatestatisticsrelatedtemplate/showWorkTemplateGroupStatistics", (s, p) -> worksPage(s, p, "groupId", p.get("branchGroupId")));
        e.put("worktemplatestatisticsrelatedtemplate/showGroupCombineStatisticsList", (s, p) -> worksPage(s, p, "groupId", p.get("groupId")));
        e.put("worktemplate/showWorkTemplateStatisticeListCharts", ReportApi::templateChart);
        e.put("basicInfo/selectRelatedInfoList", ReportApi::relatedWorks);
        e.put("mainbusinessincome/getMainBusinessLaborCostMonthList", (s, p) -> laborCost(s, p, true));
        e.put("mainbusinessincome/getMainBusinessLaborCostYearList", (s, p) -> laborCost(s, p, false));
        e.put("mainbusinessincome/mainBusinessFeeList", ReportApi::fees);
        e.put("mainbusinessincome/getMainBusinessIncomeList", ReportApi::businessIncome);
        e.put("mainbusinessincome/getMainBusinessTaxList", ReportApi::taxes);
        e.put("payroll/getPayrollInfoList", ReportApi::salaryBill);
        e.put("relatedinformation/showGroupCombineSameTermsList", ReportApi::sameTerms);
        e.put("relatedinformation/getApiChildRelatedInfoSetLabelIds", ReportApi::sameTermsLabels);
        e.put("relatedtemplatestatistics/showRelatedTemplateStatistics", ReportApi::countedWorksPage);
        e.put("warehouse/warehouseList", ReportApi::warehouses);
        e.put("instore/getInstoreList", ReportApi::instoreList);
        e.put("instore/saveInstore", ReportApi::saveInstore);
        e.put("instore/showInstoreInfo", ReportApi::instoreInfo);
        e.put("instore/showInstoreMaterialInfo", ReportApi::instoreMaterials);
        e.put("costmold/getCostMoldList", ReportApi::costMolds);
        e.put("dataDictionary/getDataDictionary", ReportApi::dictionaryPage);
        e.put("costplan/getCostPlanList", ReportApi::costPlanPage);
        e.put("contract/showSurveyChart", ReportApi::contractChart);
    }

    /** The label groups of a project (with their child labels and report modules), in their order. */
    static JsonArray labelTree(Store store, String projectId) {
        JsonArray groups = new JsonArray();
        List<JsonObject> found = store.where("labelGroups", g -> projectId != null && projectId.equals(str(g, "projectId")));
        found.sort((a, b) -> Integer.compare(Integer.parseInt(str(a, "sort")), Integer.parseInt(str(b, "sort"))));
        for (JsonObject g : found) {
            groups.add(g.deepCopy());
        }
        return groups;
    }

    // ---- helpers ----

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String html(String title, String body, String script) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title><script>" + script
                + "</script></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String v(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value.trim();
    }

    /** A project the operator belongs to, or null. */
    private static JsonObject memberProject(Store store, Map<String, String> p) {
        JsonObject project = store.find("projects", p.get("projectId"));
        return project != null && holds(project, "members", p.get("operatorId")) ? project : null;
    }

    /** Whether a yyyy-MM-dd date lies in [start, end] (an empty bound is open). */
    private static boolean inRange(String date, String start, String end) {
        return (start.isEmpty() || date.compareTo(start) >= 0) && (end.isEmpty() || date.compareTo(end) <= 0);
    }

    /** Whether a yyyy-MM-dd date lies in a "start~end" range as the search drawers send it (empty: no range). */
    private static boolean inRange(String date, String range) {
        String[] bounds = range.split("~", -1);
        return inRange(date, bounds[0].trim(), bounds.length > 1 ? bounds[1].trim() : "");
    }

    /** "2026-1" or "2026-01" → "2026-01"; null when it is not a year and month. */
    private static String month(String value) {
        String[] parts = value.split("-");
        if (parts.length != 2) {
            return null;
        }
        try {
            int year = Integer.parseInt(parts[0]);
            int m = Integer.parseInt(parts[1]);
            return m < 1 || m > 12 ? null : String.format("%04d-%02d", year, m);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /** A table row of a record (data-id its id), a cell for each of the fields. */
    private static String row(JsonObject record, String... fields) {
        StringBuilder tr = new StringBuilder("<tr data-id=\"").append(esc(str(record, "id"))).append("\">");
        for (String field : fields) {
            tr.append("<td>").append(esc(str(record, field))).append("</td>");
        }
        return tr.append("</tr>").toString();
    }

    /** The total under a table. */
    private static String sumLine(BigDecimal sum) {
        return "<p class=\"sum\">合计 " + sum.setScale(2).toPlainString() + "</p>";
    }

    private static String jsArray(Iterable<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array.toString();
    }

    // ---- work statistics ----

    /**
     * The works of a statistics group in the project, filtered by status (selectFlag 3 unfinished,
     * 2 finished, 1 or empty all) and creation date (startTime..endTime).
     */
    private static StubServer.Answer worksPage(Store store, Map<String, String> p, String key, String value) {
        JsonObject project = memberProject(store, p);
        if (project == null) {
            return page(html("工作统计", "<p>项目不存在或您已不是项目成员</p>", ""));
        }
        String flag = v(p, "selectFlag");
        String start = v(p, "startTime");
        String end = v(p, "endTime");
        List<JsonObject> works = store.where("reportWorks", w -> str(project, "id").equals(str(w, "projectId"))
                && value != null && value.equals(str(w, key))
                && ("3".equals(flag) ? !w.get("finished").getAsBoolean() : !"2".equals(flag) || w.get("finished").getAsBoolean())
                && inRange(str(w, "createDate"), start, end));
        StringBuilder body = new StringBuilder("<p class=\"count\">共 " + works.size() + " 项</p><table>");
        body.append("<tr><th>工作</th><th>发起人</th><th>日期</th><th>状态</th><th></th></tr>");
        String templateId = null;
        for (JsonObject w : works) {
            templateId = str(w, "workTemplateId");
            body.append("<tr data-id=\"").append(esc(str(w, "id"))).append("\"><td>").append(esc(str(w, "title")))
                    .append("</td><td>").append(esc(str(w, "operatorName"))).append("</td><td>").append(esc(str(w, "createDate")))
                    .append("</td><td>").append(w.get("finished").getAsBoolean() ? "已结束" : "未结束").append("</td><td>");
            if (w.getAsJsonArray("relatedIds").size() > 0) {
                body.append("<a href=\"#\" onclick=\"android.intentToTaskBaseInfo('").append(esc(str(w, "id"))).append("','")
                        .append(esc(str(w, "title"))).append("','").append(esc(str(w, "projectId"))).append("');return false;\">关联工作</a>");
            }
            body.append("</td></tr>");
        }
        body.append("</table>");
        String script = "function findAccessDateFlag(){return {\"accessDateFlag\":\"0\"};}";
        if (templateId != null) {
            // The chart of the works' template, offered to the app's statistics icon.
            String chart = p.get("serverBase") + "ixrefen/api/worktemplate/showWorkTemplateStatisticeListCharts?workTemplateId="
                    + templateId + "&operatorId=" + v(p, "operatorId");
            script += "window.onload=function(){android.setWorkStatisticsVisAndUrl('1','" + chart + "','工作统计图');};";
        }
        return page(html("工作统计", body.toString(), script));
    }

    /**
     * 工作统计 of the works counted with a work (relatedInfoIds, as 工作模板 picked them): each one the
     * operator may open, with its template, creator, date, status and columns, filtered by status
     * (selectFlag) and creation date (startTime..endTime) as the other statistics pages.
     */
    private static StubServer.Answer countedWorksPage(Store store, Map<String, String> p) {
        String flag = v(p, "selectFlag");
        StringBuilder rows = new StringBuilder();
        int count = 0;
        for (String id : v(p, "relatedInfoIds").split(",")) {
            JsonObject w = store.find("works", id.trim());
            if (w == null || memberProject(store, Map.of("projectId", str(w, "projectId"), "operatorId", v(p, "operatorId"))) == null) {
                continue;
            }
            boolean finished = "2".equals(str(w, "statusFlag"));
            String date = String.valueOf(str(w, "createDate"));
            date = date.length() > 10 ? date.substring(0, 10) : date;
            if ("3".equals(flag) && finished || "2".equals(flag) && !finished || !inRange(date, v(p, "startTime"), v(p, "endTime"))) {
                continue;
            }
            JsonObject template = store.find("workTemplates", str(w, "workTemplateId"));
            JsonObject operator = store.user(str(w, "operatorId"));
            count++;
            rows.append("<tr data-id=\"").append(esc(id.trim())).append("\"><td>").append(esc(str(w, "title"))).append("</td><td>")
                    .append(esc(template == null ? str(w, "workTemplateTitle") : str(template, "title"))).append("</td><td>")
                    .append(esc(operator == null ? "" : str(operator, "name"))).append("</td><td>").append(esc(date)).append("</td><td>")
                    .append(finished ? "已结束" : "未结束").append("</td><td>");
            for (JsonElement c : w.has("relatedColumnList") ? w.getAsJsonArray("relatedColumnList") : new JsonArray()) {
                rows.append(esc(str(c.getAsJsonObject(), "labelName"))).append("：").append(esc(str(c.getAsJsonObject(), "content"))).append("<br>");
            }
            rows.append("</td></tr>");
        }
        String body = "<p class=\"count\">共 " + count + " 项</p><table><tr><th>工作</th><th>模板</th><th>发起人</th><th>日期</th><th>状态</th><th>内容</th></tr>"
                + rows + "</table>";
        return page(html("工作统计", body, "function findAccessDateFlag(){return {\"accessDateFlag\":\"0\"};}"));
    }

    /** Counts of a template's works by status, within the date range. */
    private static StubServer.Answer templateChart(Store store, Map<String, String> p) {
        String templateId = v(p, "workTemplateId");
        if (templateId.isEmpty()) {
            return page(html("工作统计图", "<p>请指定工作流</p>", ""));
        }
        String start = v(p, "startTime");
        String end = v(p, "endTime");
        int finished = 0;
        int unfinished = 0;
        for (JsonObject w : store.where("reportWorks", w -> templateId.equals(str(w, "workTemplateId"))
                && memberProject(store, Map.of("projectId", str(w, "projectId"), "operatorId", v(p, "operatorId"))) != null
                && inRange(str(w, "createDate"), start, end))) {
            if (w.get("finished").getAsBoolean()) {
                finished++;
            } else {
                unfinished++;
            }
        }
        return page(html("工作统计图", "<table><tr><td>未结束</td><td class=\"unfinished\">" + unfinished + "</td></tr><tr><td>已结束</td><td class=\"finished\">"
                + finished + "</td></tr><tr><td>合计</td><td class=\"total\">" + (finished + unfinished) + "</td></tr></table>", ""));
    }

    /** The works linked to a work (its relatedIds, none when it has no links), from the report works and the work list. */
    private static StubServer.Answer relatedWorks(Store store, Map<String, String> p) {
        JsonObject work = store.find("reportWorks", p.get("basicInfoId"));
        if (work == null) {
            work = store.find("works", p.get("basicInfoId"));
        }
        if (work == null) {
            return fail("工作不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement id : work.has("relatedIds") ? work.getAsJsonArray("relatedIds") : new JsonArray()) {
            JsonObject other = store.find("reportWorks", id.getAsString());
            if (other == null) {
                other = store.find("works", id.getAsString());
            }
            if (other != null) {
                JsonObject item = new JsonObject();
                item.addProperty("id", str(other, "id"));
                item.addProperty("title", str(other, "title"));
                item.addProperty("operatorName", str(other, "operatorName"));
                item.addProperty("updateDate", str(other, "createDate"));
                item.addProperty("projectId", str(other, "projectId"));
                list.add(item);
            }
        }
        return ok(list);
    }

    // ---- data dictionary ----

    /** The rows of a project's data-dictionary folder (dataType 1: content type 3, 2: content type 4), one column per field. */
    private static StubServer.Answer dictionaryPage(Store store, Map<String, String> p) {
        JsonObject project = memberProject(store, p);
        JsonObject folder = store.find("folders", p.get("dirId"));
        String contentType = "1".equals(v(p, "dataType")) ? "3" : "2".equals(v(p, "dataType")) ? "4" : null;
        if (project == null || folder == null || !str(project, "id").equals(str(folder, "projectId"))
                || contentType == null || !contentType.equals(str(folder, "contentType"))) {
            return page(html("数据字典", "<p>数据字典不存在</p>", ""));
        }
        List<JsonObject> rows = store.where("dataDictionaries", d -> str(folder, "id").equals(str(d, "dirId")));
        Set<String> columns = new LinkedHashSet<>();
        for (JsonObject d : rows) {
            columns.addAll(d.getAsJsonObject("fields").keySet());
        }
        StringBuilder body = new StringBuilder("<table><tr><th>名称</th>");
        for (String column : columns) {
            body.append("<th>").append(esc(column)).append("</th>");
        }
        body.append("</tr>");
        for (JsonObject d : rows) {
            body.append("<tr data-id=\"").append(esc(str(d, "id"))).append("\"><td>").append(esc(str(d, "columnName"))).append("</td>");
            for (String column : columns) {
                body.append("<td>").append(esc(str(d.getAsJsonObject("fields"), column))).append("</td>");
            }
            body.append("</tr>");
        }
        body.append("</table>");
        return page(html(str(folder, "displayName"), body.toString(), ""));
    }

    // ---- labour cost, fees, income and taxes ----

    /**
     * Labour cost of a business (projectId 2/3/5/4): one month (month=yyyy-M) or a range of months
     * (startDate..endDate, yyyy-MM), filtered by contract number, name and department.
     */
    private static StubServer.Answer laborCost(Store store, Map<String, String> p, boolean byMonth) {
        String business = v(p, "projectId");
        String contractNo = v(p, "majorContractNo");
        String name = v(p, "name");
        String department = v(p, "department");
        String from;
        String to;
        if (byMonth) {
            from = to = month(v(p, "month"));
            if (from == null) {
                return page(html("劳务成本", "<p>统计月份有误</p>", ""));
            }
        } else {
            from = v(p, "startDate").isEmpty() ? "" : month(v(p, "startDate"));
            to = v(p, "endDate").isEmpty() ? "" : month(v(p, "endDate"));
            if (from == null || to == null) {
                return page(html("劳务成本", "<p>统计月份有误</p>", ""));
            }
        }
        List<JsonObject> all = store.where("laborCosts", c -> business.equals(str(c, "businessId")));
        List<JsonObject> rows = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject c : all) {
            if (inRange(str(c, "month"), from, to) && (contractNo.isEmpty() || contractNo.equals(str(c, "contractNo")))
                    && (name.isEmpty() || str(c, "name").contains(name)) && (department.isEmpty() || department.equals(str(c, "department")))) {
                rows.add(c);
                sum = sum.add(new BigDecimal(str(c, "amount")));
            }
        }
        StringBuilder body = new StringBuilder("<p>" + (byMonth ? "月统计 " + from : "年统计 " + (from.isEmpty() ? "…" : from) + " 至 " + (to.isEmpty() ? "…" : to)) + "</p>");
        body.append("<p><a href=\"#\" onclick=\"android.humancostTypeChoose(JSON.stringify({&quot;type&quot;:&quot;1&quot;}));return false;\">按月统计</a> ")
                .append("<a href=\"#\" onclick=\"android.humancostTypeChoose(JSON.stringify({&quot;type&quot;:&quot;2&quot;}));return false;\">按年统计</a></p>");
        body.append("<table><tr><th>月份</th><th>合同编号</th><th>姓名</th><th>部门</th><th>金额</th></tr>");
        for (JsonObject c : rows) {
            body.append(row(c, "month", "contractNo", "name", "department", "amount"));
        }
        body.append("</table>").append(sumLine(sum));
        Set<String> contractNos = new LinkedHashSet<>();
        Set<String> names = new LinkedHashSet<>();
        for (JsonObject c : all) {
            contractNos.add(str(c, "contractNo"));
            names.add(str(c, "name"));
        }
        String script = "function getLaborCostParamsList(){return {\"contractNoArr\":" + jsArray(contractNos) + ",\"userNameArr\":" + jsArray(names) + "};}";
        return page(html("劳务成本", body.toString(), script));
    }

    /** Fees of a business (wtProjectId), filtered by project number and the date range, with their sum. */
    private static StubServer.Answer fees(Store store, Map<String, String> p) {
        String business = v(p, "wtProjectId");
        String projectNo = v(p, "projectNo");
        String start = v(p, "infoCreateDateStart");
        String end = v(p, "infoCreateDateEnd");
        List<JsonObject> all = store.where("fees", f -> business.equals(str(f, "wtProjectId")));
        StringBuilder body = new StringBuilder("<table><tr><th>项目编号</th><th>项目</th><th>费用</th><th>日期</th><th>金额</th></tr>");
        BigDecimal sum = BigDecimal.ZERO;
        Set<String> projectNos = new LinkedHashSet<>();
        List<String> projectNames = new ArrayList<>();
        for (JsonObject f : all) {
            if (projectNos.add(str(f, "projectNo"))) {
                projectNames.add(str(f, "projectName"));
            }
            if ((projectNo.isEmpty() || projectNo.equals(str(f, "projectNo"))) && inRange(str(f, "infoCreateDate"), start, end)) {
                sum = sum.add(new BigDecimal(str(f, "amount")));
                body.append(row(f, "projectNo", "projectName", "feeName", "infoCreateDate", "amount"));
            }
        }
        body.append("</table>");
        String total = sum.setScale(2).toPlainString();
        String script = "function getSum(){return {\"sumValue\":\"" + total + "\"};}"
                + "function getFeeProjectNoList(){return {\"projectNoArr\":" + jsArray(projectNos) + ",\"projectNameArr\":" + jsArray(projectNames) + "};}";
        return page(html("费用成本", body.toString(), script));
    }

    /**
     * Income (type 1), outcome (2) or other (3) contracts of a business (projectId 2/3/5/4), filtered by
     * the other party's name and the signing and payment dates, with their sum.
     */
    private static StubServer.Answer businessIncome(Store store, Map<String, String> p) {
        String type = v(p, "type");
        String business = v(p, "projectId");
        String party = v(p, "partyaName");
        StringBuilder body = new StringBuilder("<table><tr><th>合同</th><th>对方单位</th><th>签订日期</th><th>收付款日期</th><th>金额</th></tr>");
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject r : store.where("businessIncomes", r -> type.equals(str(r, "type")) && business.equals(str(r, "businessId"))
                && str(r, "partyaName").contains(party) && inRange(str(r, "createDate"), v(p, "createDate"))
                && inRange(str(r, "paymentDate"), v(p, "paymentDate")))) {
            sum = sum.add(new BigDecimal(str(r, "amount")));
            body.append(row(r, "contractName", "partyaName", "createDate", "paymentDate", "amount"));
        }
        body.append("</table>").append(sumLine(sum));
        return page(html("1".equals(type) ? "收入" : "2".equals(type) ? "支出" : "其他", body.toString(), ""));
    }

    /** Taxes of a business (projectId), filtered by project number and the date range, with their sum. */
    private static StubServer.Answer taxes(Store store, Map<String, String> p) {
        String business = v(p, "projectId");
        String projectNo = v(p, "projectNo");
        StringBuilder body = new StringBuilder("<table><tr><th>项目编号</th><th>项目</th><th>税种</th><th>日期</th><th>金额</th></tr>");
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject t : store.where("businessTaxes", t -> business.equals(str(t, "businessId"))
                && (projectNo.isEmpty() || projectNo.equals(str(t, "projectNo")))
                && inRange(str(t, "infoCreateDate"), v(p, "infoCreateDateStart"), v(p, "infoCreateDateEnd")))) {
            sum = sum.add(new BigDecimal(str(t, "amount")));
            body.append(row(t, "projectNo", "projectName", "taxName", "infoCreateDate", "amount"));
        }
        body.append("</table>").append(sumLine(sum));
        return page(html("税金", body.toString(), ""));
    }

    // ---- salary bills ----

    /** A payroll work's salary bill (payrollId): each person's pay and the total, for a member of its project. */
    private static StubServer.Answer salaryBill(Store store, Map<String, String> p) {
        JsonObject project = memberProject(store, p);
        JsonObject bill = store.find("salaryBills", p.get("payrollId"));
        if (project == null || bill == null || !str(project, "id").equals(str(bill, "projectId"))) {
            return page(html("工资单", "<p>工资单不存在</p>", ""));
        }
        StringBuilder body = new StringBuilder("<table><tr><th>姓名</th><th>部门</th><th>实发工资</th></tr>");
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : bill.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            sum = sum.add(new BigDecimal(str(item, "amount")));
            body.append(row(item, "name", "department", "amount"));
        }
        body.append("</table>").append(sumLine(sum));
        return page(html(str(bill, "title"), body.toString(), ""));
    }

    // ---- same terms ----

    /**
     * The records of a same-terms group in the project (created in startTime..endTime); the rows
     * the caller already filled (autoFillColumns, "a,b;c,d", URL-encoded once more) come ticked.
     * The submit function hands the ticked rows and the group's child template to the app.
     */
    private static StubServer.Answer sameTerms(Store store, Map<String, String> p) {
        JsonObject project = memberProject(store, p);
        if (project == null) {
            return page(html("相同条件", "<p>项目不存在或您已不是项目成员</p>", ""));
        }
        Set<String> filled = new LinkedHashSet<>();
        for (String row : URLDecoder.decode(v(p, "autoFillColumns"), StandardCharsets.UTF_8).split(";")) {
            if (!row.isEmpty()) {
                filled.add(row);
            }
        }
        String start = v(p, "startTime");
        String end = v(p, "endTime");
        List<JsonObject> records = store.where("sameTermsRecords", r -> str(project, "id").equals(str(r, "projectId"))
                && v(p, "groupId").equals(str(r, "groupId")) && inRange(str(r, "createDate"), start, end));
        StringBuilder body = new StringBuilder("<table><tr><th></th><th>条件</th><th>数量</th><th>日期</th></tr>");
        String childTemplateId = "";
        for (JsonObject r : records) {
            childTemplateId = str(r, "childWorkTemplateId");
            List<String> columns = new ArrayList<>();
            for (JsonElement c : r.getAsJsonArray("columns")) {
                columns.add(c.getAsString());
            }
            String row = String.join(",", columns);
            body.append("<tr data-id=\"").append(esc(str(r, "id"))).append("\"><td><input type=\"checkbox\" name=\"row\" value=\"")
                    .append(esc(row)).append("\"").append(filled.contains(row) ? " checked" : "").append("></td><td>")
                    .append(esc(String.join(" ", columns))).append("</td><td>").append(esc(str(r, "quantity"))).append("</td><td>")
                    .append(esc(str(r, "createDate"))).append("</td></tr>");
        }
        body.append("</table>");
        String script = "function groupCombineSameTermsListSubmitCheckbox(){var rows=[];"
                + "document.querySelectorAll('input[name=row]:checked').forEach(function(c){rows.push(c.value);});"
                + "android.confirmSelectGroupCombineSameTermsList(JSON.stringify({\"autoFillColumns\":rows.join(';'),\"childWorkTemplateId\":\""
                + esc(childTemplateId) + "\"}));}";
        return page(html("相同条件列表", body.toString(), script));
    }

    /**
     * The column labels whose contents make the terms of a same-terms group (its report module's
     * setLabelIds, comma-separated), for a member of the group's project.
     */
    private static StubServer.Answer sameTermsLabels(Store store, Map<String, String> p) {
        for (JsonObject g : store.where("labelGroups", g -> g.has("labelUserList"))) {
            for (JsonElement e : g.getAsJsonArray("labelUserList")) {
                JsonObject module = e.getAsJsonObject();
                if (v(p, "groupId").equals(str(module, "id")) && module.has("setLabelIds")) {
                    if (memberProject(store, Map.of("projectId", str(g, "projectId"), "operatorId", v(p, "operatorId"))) == null) {
                        return fail("项目不存在或您已不是项目成员");
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("setLabelIds", str(module, "setLabelIds"));
                    return ok(data);
                }
            }
        }
        return fail("统计组不存在");
    }

    // ---- warehouses and store-in ----

    private static StubServer.Answer warehouses(Store store, Map<String, String> p) {
        JsonObject project = memberProject(store, p);
        if (project == null) {
            return fail("项目不存在或您已不是项目成员");
        }
        JsonArray list = new JsonArray();
        for (JsonObject w : store.where("warehouses", w -> str(project, "id").equals(str(w, "projectId")))) {
            list.add(w.deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add("warehouseList", list);
        return ok(data);
    }

    /** A warehouse's store-in records; each opens its detail through getInstoreInfo. */
    private static StubServer.Answer instoreList(Store store, Map<String, String> p) {
        JsonObject project = memberProject(store, p);
        JsonObject warehouse = store.find("warehouses", p.get("warehouseId"));
        if (project == null || warehouse == null || !str(project, "id").equals(str(warehouse, "projectId"))) {
            return page(html("入库单", "<p>仓库不存在</p>", ""));
        }
        List<JsonObject> records = store.where("instores", r -> str(warehouse, "id").equals(str(r, "warehouseId")));
        StringBuilder body = new StringBuilder("<p>" + esc(str(warehouse, "name")) + " 共 " + records.size() + " 张入库单</p><ul>");
        for (JsonObject r : records) {
            JsonObject info = new JsonObject();
            info.addProperty("id", str(r, "id"));
            info.addProperty("name", str(r, "name"));
            body.append("<li data-id=\"").append(esc(str(r, "id"))).append("\"><a href=\"#\" onclick=\"android.getInstoreInfo(JSON.stringify(")
                    .append(esc(info.toString())).append("));return false;\">").append(esc(str(r, "name"))).append("</a> ")
                    .append(esc(str(r, "operatorName"))).append(" ").append(esc(str(r, "createDate"))).append("</li>");
        }
        body.append("</ul>");
        return page(html("入库单", body.toString(), ""));
    }

    private static StubServer.Answer saveInstore(Store store, Map<String, String> p) {
        JsonObject project = memberProject(store, p);
        JsonObject warehouse = store.find("warehouses", p.get("warehouseId"));
        if (project == null || warehouse == null || !str(project, "id").equals(str(warehouse, "projectId"))) {
            return fail("仓库不存在");
        }
        if (v(p, "name").isEmpty()) {
            return fail("请输入入库单名称");
        }
        JsonObject record = new JsonObject();
        record.addProperty("warehouseId", str(warehouse, "id"));
        record.addProperty("projectId", str(project, "id"));
        record.addProperty("name", v(p, "name"));
        record.addProperty("remarks", v(p, "remarks"));
        record.addProperty("operatorName", str(store.user(p.get("operatorId")), "name"));
        record.addProperty("createDate", java.time.LocalDate.now().toString());
        record.add("contracts", new JsonArray());
        store.add("instores", record);
        return ok("保存成功", record);
    }

    private static StubServer.Answer instoreInfo(Store store, Map<String, String> p) {
        JsonObject record = store.find("instores", p.get("instoreId"));
        if (record == null || memberProject(store, Map.of("projectId", str(record, "projectId"), "operatorId", v(p, "operatorId"))) == null) {
            return fail("入库单不存在");
        }
        JsonObject data = new JsonObject();
        JsonArray contracts = new JsonArray();
        for (JsonElement c : record.getAsJsonArray("contracts")) {
            JsonObject contract = new JsonObject();
            contract.addProperty("contractCompanyName", str(c.getAsJsonObject(), "contractCompanyName"));
            contract.addProperty("title", str(c.getAsJsonObject(), "title"));
            contracts.add(contract);
        }
        data.addProperty("name", str(record, "name"));
        data.add("contractList", contracts);
        return ok(data);
    }

    /** The materials a store-in record took in under one contract. */
    private static StubServer.Answer instoreMaterials(Store store, Map<String, String> p) {
        JsonObject record = store.find("instores", p.get("instoreId"));
        if (record == null || memberProject(store, Map.of("projectId", str(record, "projectId"), "operatorId", v(p, "operatorId"))) == null) {
            return page(html("入库物料", "<p>入库单不存在</p>", ""));
        }
        StringBuilder body = new StringBuilder("<table><tr><th>物料</th><th>数量</th><th>单位</th></tr>");
        for (JsonElement c : record.getAsJsonArray("contracts")) {
            if (v(p, "contractTitle").equals(str(c.getAsJsonObject(), "title"))) {
                for (JsonElement m : c.getAsJsonObject().getAsJsonArray("materials")) {
                    JsonObject material = m.getAsJsonObject();
                    body.append("<tr><td>").append(esc(str(material, "name"))).append("</td><td>").append(esc(str(material, "quantity")))
                            .append("</td><td>").append(esc(str(material, "unit"))).append("</td></tr>");
                }
            }
        }
        body.append("</table>");
        return page(html(str(record, "name") + " " + v(p, "contractTitle"), body.toString(), ""));
    }

    // ---- cost plans ----

    /** The categories of a cost plan: type 1 plan categories, type 2 detail categories. */
    private static StubServer.Answer costMolds(Store store, Map<String, String> p) {
        if (v(p, "costPlanId").isEmpty()) {
            return fail("请指定成本计划");
        }
        JsonArray list = new JsonArray();
        for (JsonObject m : store.where("costMolds", m -> v(p, "costPlanId").equals(str(m, "costPlanId")) && v(p, "type").equals(str(m, "type")))) {
            JsonObject item = new JsonObject();
            item.addProperty("id", str(m, "id"));
            item.addProperty("name", str(m, "name"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("costMoldList", list);
        return ok(data);
    }

    /** A category of a cost plan: its materials with their amounts (quantity × price) and the total. */
    private static StubServer.Answer costPlanPage(Store store, Map<String, String> p) {
        JsonObject mold = store.find("costMolds", p.get("costMoldId"));
        if (mold == null || !v(p, "costPlanId").equals(str(mold, "costPlanId"))) {
            return page(html("成本计划", "<p>暂无分类</p>", ""));
        }
        StringBuilder body = new StringBuilder("<table><tr><th>材料</th><th>数量</th><th>单位</th><th>单价</th><th>金额</th></tr>");
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject m : store.where("costMaterials", m -> str(mold, "id").equals(str(m, "costMoldId")))) {
            BigDecimal amount = new BigDecimal(str(m, "quantity")).multiply(new BigDecimal(str(m, "price"))).setScale(2, java.math.RoundingMode.HALF_UP);
            sum = sum.add(amount);
            body.append("<tr data-id=\"").append(esc(str(m, "id"))).append("\"><td>").append(esc(str(m, "name"))).append("</td><td>")
                    .append(esc(str(m, "quantity"))).append("</td><td>").append(esc(str(m, "unit"))).append("</td><td>")
                    .append(esc(str(m, "price"))).append("</td><td>").append(amount.toPlainString()).append("</td></tr>");
        }
        body.append("</table>").append(sumLine(sum));
        return page(html(str(mold, "name"), body.toString(), ""));
    }

    /** 合同统计图: the contracts of each company of a project's contract folder, and their total. */
    private static StubServer.Answer contractChart(Store store, Map<String, String> p) {
        JsonObject project = memberProject(store, p);
        if (project == null) {
            return page(html("合同统计", "<p>项目不存在或您已不是项目成员</p>", ""));
        }
        StringBuilder body = new StringBuilder("<table><tr><th>合同单位</th><th>合同数</th></tr>");
        int total = 0;
        for (JsonObject c : store.where("contractCompanies", c -> str(project, "id").equals(str(c, "projectId")) && v(p, "dirId").equals(str(c, "dirId")))) {
            int count = store.where("contracts", k -> str(c, "id").equals(str(k, "contractCompanyId"))).size();
            total += count;
            body.append("<tr data-id=\"").append(esc(str(c, "id"))).append("\"><td>").append(esc(str(c, "name"))).append("</td><td class=\"count\">")
                    .append(count).append("</td></tr>");
        }
        body.append("</table><p class=\"sum\">合计 ").append(total).append("</p>");
        return page(html("合同统计", body.toString(), ""));
    }
}
