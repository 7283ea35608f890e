/* Part of the server replacement (see StubServer): the endpoints of the app's train part. Its data is the "train"
 * section of seed.json: training types (a tree by ParentId), classes, the users' joins, credits and sign-ins, the
 * safety-month articles and the data reports. Class courses refer to the records of the "courses" section by Id. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class TrainApi {

    private static final String[] SLOTS = {"AmSignIn", "AmSignOut", "PmSignIn", "PmSignOut"};

    static void register() {
        // the settled-in lists by Type (City, Mechanism, Enterprise) are the article part's
        StubServer.route("/api/mobile/GetTrainingTypeList", req -> empty(req.p("Id")) && !empty(req.p("Type"))
                ? ArticleApi.settled(req) : typeList(req));
        StubServer.route("/api/mobile/GetTrainingClass", TrainApi::classList);
        StubServer.route("/api/mobile/GetTrainingDetail", req -> StubServer.ok(classInfo(classById(req.p("Id")), req.user())));
        StubServer.route("/api/mobile/UpdateTrainingStudentup", TrainApi::join);
        StubServer.route("/api/appinfo/DelTrainingUser", TrainApi::leave);
        StubServer.route("/api/appAliPay/APPPayOrder", TrainApi::payOrder);
        StubServer.route("/api/mobile/GetClassCourseInfoList", TrainApi::classCourses);
        StubServer.route("/api/mobile/GetClassExamList", req -> {
            req.user();
            JsonObject c = classById(req.p("Id"));
            JsonArray exams = c == null ? new JsonArray() : c.getAsJsonArray("Exams");
            return StubServer.ok(list(StubServer.page(exams, req.i("Page", 1), req.i("Rows", 10))));
        });
        StubServer.route("/api/mobile/GetClassUserSignList", TrainApi::signList);
        StubServer.route("/api/mobile/TrainingSignIn", TrainApi::signIn);
        // the safety-month categories are this part's; the article part answers the others
        StubServer.Api others = StubServer.routeOf("/api/mobile/GetArticleInfoList");
        StubServer.route("/api/mobile/GetArticleInfoList", req -> others == null || hasArticles(req.p("CategoryId"))
                ? articles(req) : others.handle(req));
        StubServer.prefix("/Content/SecurityArticle/", TrainApi::articlePage);
        StubServer.route("/api/mobile/ActivityProgressCreate", TrainApi::report);
        // the certificate pages are /webapp#/...; the me part serves /webapp/#/... (its data page)
        StubServer.route("/webapp", req -> new StubServer.Raw("text/html; charset=utf-8", CERTIFICATE_PAGE));
    }

    private static JsonObject train() {
        return StubServer.obj("train");
    }

    private static Map<String, Object> list(JsonArray rows) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("List", rows);
        return data;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty() || "null".equals(s);
    }

    // ---- training types ----

    /** Children of Id, or with no Id the top level. */
    private static Object typeList(Req req) {
        String id = req.p("Id");
        String title = "培训分类";
        JsonArray out = new JsonArray();
        for (JsonElement e : train().getAsJsonArray("types")) {
            JsonObject t = e.getAsJsonObject();
            boolean hit;
            if (!empty(id)) {
                hit = t.get("ParentId").getAsString().equals(id);
            } else {
                hit = t.get("ParentId").getAsInt() == 0;
            }
            if (hit) {
                JsonObject row = t.deepCopy();
                row.addProperty("ChiledCount", children(t.get("TypeId").getAsString()).size());
                out.add(row);
            }
            if (t.get("TypeId").getAsString().equals(id)) title = t.get("TypeName").getAsString();
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("TitleNav", title);
        data.put("TrainClassList", out);
        return StubServer.ok(data);
    }

    private static List<String> children(String id) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : train().getAsJsonArray("types")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("ParentId").getAsString().equals(id)) ids.add(t.get("TypeId").getAsString());
        }
        return ids;
    }

    /** The type and all its descendants. */
    private static TreeSet<String> subtree(String id) {
        TreeSet<String> all = new TreeSet<>();
        List<String> todo = new ArrayList<>();
        todo.add(id);
        while (!todo.isEmpty()) {
            String next = todo.remove(0);
            if (all.add(next)) todo.addAll(children(next));
        }
        return all;
    }

    // ---- classes ----

    static JsonObject classById(String id) {
        for (JsonElement e : train().getAsJsonArray("classes")) {
            if (e.getAsJsonObject().get("Id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject joinsOf(String account) {
        JsonObject joins = train().getAsJsonObject("joins");
        if (!joins.has(account)) joins.add(account, new JsonObject());
        return joins.getAsJsonObject(account);
    }

    private static String status(JsonObject c, JsonObject user) {
        JsonObject mine = joinsOf(user.get("UserAccount").getAsString());
        String id = c.get("Id").getAsString();
        return mine.has(id) ? mine.get(id).getAsString() : "UnJoin";
    }

    private static int joinedCount(JsonObject c) {
        int n = c.get("BaseUserCount").getAsInt();
        String id = c.get("Id").getAsString();
        for (Map.Entry<String, JsonElement> u : train().getAsJsonObject("joins").entrySet()) {
            if (u.getValue().getAsJsonObject().has(id)) n++;
        }
        return n;
    }

    /** Credits the user earned in the class: those granted outside the app plus each class course's credit by progress. */
    private static double earned(JsonObject c, JsonObject user) {
        JsonObject credits = train().getAsJsonObject("credits");
        String account = user.get("UserAccount").getAsString();
        String id = c.get("Id").getAsString();
        double sum = credits.has(account) && credits.getAsJsonObject(account).has(id)
                ? credits.getAsJsonObject(account).get(id).getAsDouble() : 0;
        for (JsonElement courseId : c.getAsJsonArray("Courses")) {
            JsonObject course = course(courseId.getAsString());
            if (course == null) continue;
            double credit = Double.parseDouble(str(course, "Credit", "0"));
            sum += credit * Math.min(100, progress(account, courseId.getAsString())) / 100;
        }
        return Math.round(sum * 10) / 10.0;
    }

    /** The user's progress (0-100) in a course, from the "courses" section's progress records. */
    private static double progress(String account, String courseId) {
        JsonElement all = StubServer.obj("courses").get("progress");
        if (all == null || !all.isJsonArray()) return 0;
        for (JsonElement e : all.getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            if (account.equals(str(p, "Account", "")) && courseId.equals(str(p, "CourseId", ""))) {
                return p.get("Progress").getAsDouble();
            }
        }
        return 0;
    }

    /** A class as the app's PxbInfo reads it, with the user's own status and progress. */
    private static JsonObject classInfo(JsonObject c, JsonObject user) {
        if (c == null) return null;
        JsonObject o = new JsonObject();
        for (String k : new String[]{"Id", "Name", "StartDate", "EndDate", "Img", "Price", "Organizers", "TrainingObject",
                "GraduateWay", "ClassCredits", "Creator"}) {
            o.add(k, c.get(k));
        }
        String typeName = "";
        for (JsonElement e : train().getAsJsonArray("types")) {
            if (e.getAsJsonObject().get("TypeId").getAsString().equals(c.get("TypeId").getAsString())) {
                typeName = e.getAsJsonObject().get("TypeName").getAsString();
            }
        }
        o.addProperty("TrainingTypeName", typeName);
        o.addProperty("UserCount", String.valueOf(joinedCount(c)));
        o.addProperty("CourseCount", String.valueOf(c.getAsJsonArray("Courses").size()));
        double earned = earned(c, user);
        o.addProperty("CourseTotalCredit", String.valueOf(earned));
        o.addProperty("Status", status(c, user));
        o.addProperty("CheckStatus", earned >= c.get("ClassCredits").getAsDouble());
        return o;
    }

    /** Classes filtered by type (with its subtypes), creator, the user's join status and name, paged. */
    private static Object classList(Req req) {
        JsonObject user = req.user();
        TreeSet<String> types = empty(req.p("TypeId")) ? null : subtree(req.p("TypeId"));
        String creator = req.p("Creator");
        String joinStatus = req.p("JoinStatus");
        String name = req.p("TrainName");
        JsonArray all = new JsonArray();
        for (JsonElement e : train().getAsJsonArray("classes")) {
            JsonObject c = e.getAsJsonObject();
            if (types != null && !types.contains(c.get("TypeId").getAsString())) continue;
            if (!empty(creator) && !creator.equals(c.get("Creator").getAsString())) continue;
            if (!empty(name) && !c.get("Name").getAsString().contains(name)) continue;
            String st = status(c, user);
            if ("Join".equals(joinStatus) && "UnJoin".equals(st)) continue;
            if ("UnJoin".equals(joinStatus) && !"UnJoin".equals(st)) continue;
            all.add(classInfo(c, user));
        }
        return StubServer.ok(list(StubServer.page(all, req.i("Page", 1), req.i("Rows", 10))));
    }

    /** Joins a class: a free one at once; a paid one waits for payment, or for an audit where the class asks one. */
    private static Object join(Req req) {
        JsonObject user = req.user();
        JsonObject c = classById(req.p("Id"));
        if (c == null) return StubServer.fail("培训班不存在");
        if (!"UnJoin".equals(status(c, user))) return StubServer.fail("您已报名该培训班");
        String st = "Join";
        String msg = "报名成功";
        if (c.get("Price").getAsDouble() > 0) {
            st = c.get("NeedAudit").getAsBoolean() ? "UnAudit" : "NeedPay";
            msg = "UnAudit".equals(st) ? "报名成功，等待审核" : "报名成功，请缴费";
        }
        joinsOf(user.get("UserAccount").getAsString()).addProperty(c.get("Id").getAsString(), st);
        return StubServer.ok(msg, null);
    }

    private static Object leave(Req req) {
        JsonObject user = req.user();
        JsonObject mine = joinsOf(user.get("UserAccount").getAsString());
        if (!mine.has(req.p("Id"))) return StubServer.fail("您未报名该培训班");
        mine.remove(req.p("Id"));
        return StubServer.ok("", null);
    }

    /** The payment order (for the billing stand-in) of a class that waits for the user's payment. */
    private static Object payOrder(Req req) {
        JsonObject user = req.user();
        JsonObject c = classById(req.p("Id"));
        if (c == null || !"NeedPay".equals(status(c, user))) return StubServer.fail("该培训班无需缴费");
        String order = "app_id=stub&method=alipay.trade.app.pay&out_trade_no=PX" + c.get("Id").getAsString() + "-"
                + user.get("UserAccount").getAsString() + "-" + System.currentTimeMillis() + "&total_amount="
                + c.get("Price").getAsString() + "&subject=" + c.get("Name").getAsString();
        return StubServer.ok(order, null);
    }

    // ---- class courses ----

    /** The course record of the "courses" section with that Id (CourseId or Id), wherever it is listed. */
    static JsonObject course(String id) {
        List<JsonElement> todo = new ArrayList<>();
        todo.add(StubServer.data.get("courses"));
        while (!todo.isEmpty()) {
            JsonElement e = todo.remove(0);
            if (e == null) continue;
            if (e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) todo.add(x);
            } else if (e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                JsonElement key = o.has("CourseId") ? o.get("CourseId") : o.get("Id");
                if (key != null && key.isJsonPrimitive() && key.getAsString().equals(id) && o.has("CourseName")) return o;
                for (Map.Entry<String, JsonElement> m : o.entrySet()) todo.add(m.getValue());
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key, String def) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
    }

    private static Object classCourses(Req req) {
        String account = req.user().get("UserAccount").getAsString();
        JsonObject c = classById(req.p("TrainingId"));
        JsonArray rows = new JsonArray();
        if (c != null) {
            for (JsonElement id : c.getAsJsonArray("Courses")) {
                JsonObject course = course(id.getAsString());
                if (course == null) continue;
                JsonObject row = new JsonObject();
                row.addProperty("CourseId", id.getAsString());
                row.addProperty("CourseName", str(course, "CourseName", ""));
                row.addProperty("CourseImg", str(course, "CourseImg", ""));
                row.addProperty("TeacherName", str(course, "TeacherName", ""));
                row.addProperty("BrowseScore", String.valueOf(progress(account, id.getAsString())));
                row.addProperty("Credit", str(course, "Credit", "0"));
                row.addProperty("CourseType", str(course, "CourseType", "Mp4"));
                row.addProperty("OnlineUrl", str(course, "OnlineUrl", ""));
                rows.add(row);
            }
        }
        return StubServer.ok(list(StubServer.page(rows, req.i("Page", 1), req.i("Rows", 10))));
    }

    // ---- sign-ins ----

    private static JsonObject signsOf(String account, String classId) {
        JsonObject signs = train().getAsJsonObject("signs");
        if (!signs.has(account)) signs.add(account, new JsonObject());
        JsonObject mine = signs.getAsJsonObject(account);
        if (!mine.has(classId)) mine.add(classId, new JsonObject());
        return mine.getAsJsonObject(classId);
    }

    /** One row per class day (and per day the user signed): the four sign windows and whether each was signed. */
    private static Object signList(Req req) {
        JsonObject user = req.user();
        JsonObject c = classById(req.p("TrainingId"));
        if (c == null) return StubServer.fail("培训班不存在");
        JsonObject mine = signsOf(user.get("UserAccount").getAsString(), c.get("Id").getAsString());
        TreeSet<String> days = new TreeSet<>();
        for (JsonElement d : c.getAsJsonArray("SignDays")) days.add(d.getAsString());
        days.addAll(mine.keySet());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonObject windows = train().getAsJsonObject("signWindows");
        JsonArray rows = new JsonArray();
        for (String day : days.descendingSet()) {
            if ("true".equals(req.p("TodayFlag")) && !day.equals(today)) continue;
            JsonObject row = new JsonObject();
            row.addProperty("TrainingId", c.get("Id").getAsInt());
            row.addProperty("OpenFlag", true);
            row.addProperty("SignInDate", day);
            JsonObject signed = mine.has(day) ? mine.getAsJsonObject(day) : new JsonObject();
            for (String slot : SLOTS) {
                JsonObject s = new JsonObject();
                s.addProperty("BeginTime", windows.getAsJsonArray(slot).get(0).getAsString());
                s.addProperty("EndTime", windows.getAsJsonArray(slot).get(1).getAsString());
                s.addProperty("SignFlag", signed.has(slot) ? "1" : "0");
                s.addProperty("SignType", signed.has(slot) ? "Other" : "");
                row.add(slot, s);
            }
            rows.add(row);
        }
        return StubServer.ok(StubServer.page(rows, req.i("Page", 1), req.i("Rows", 10)));
    }

    /** Records a sign-in of today for a joined class whose sign-in code ("PXB-" and its Id) was scanned: the first
     * unsigned time of the current half day. */
    private static Object signIn(Req req) {
        JsonObject user = req.user();
        JsonObject c = classById(req.p("TrainingId"));
        if (c == null) return StubServer.fail("培训班不存在");
        if (!"Join".equals(status(c, user))) return StubServer.fail("您未报名该培训班");
        if (!("PXB-" + c.get("Id").getAsString()).equals(req.p("QrCode"))) return StubServer.fail("不是本培训班的签到二维码");
        Date now = new Date();
        String day = new SimpleDateFormat("yyyy-MM-dd").format(now);
        String time = new SimpleDateFormat("HH:mm").format(now);
        JsonObject mine = signsOf(user.get("UserAccount").getAsString(), c.get("Id").getAsString());
        if (!mine.has(day)) mine.add(day, new JsonObject());
        JsonObject today = mine.getAsJsonObject(day);
        int first = time.compareTo("12:00") < 0 ? 0 : 2;
        for (int i = first; i < first + 2; i++) {
            if (!today.has(SLOTS[i])) {
                today.addProperty(SLOTS[i], time);
                return StubServer.ok("签到成功", null);
            }
        }
        return StubServer.fail("本时段已签到");
    }

    // ---- safety month ----

    private static boolean hasArticles(String categoryId) {
        for (JsonElement e : train().getAsJsonArray("articles")) {
            if (e.getAsJsonObject().get("CategoryId").getAsString().equals(categoryId)) return true;
        }
        return false;
    }

    private static Object articles(Req req) {
        req.user();
        JsonArray rows = new JsonArray();
        for (JsonElement e : train().getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (!a.get("CategoryId").getAsString().equals(req.p("CategoryId"))) continue;
            JsonObject row = a.deepCopy();
            row.remove("ArticleText");
            row.addProperty("ArticleContent", "https://" + req.host + "/Content/SecurityArticle/" + a.get("ArticleId").getAsString() + ".html");
            rows.add(row);
        }
        return StubServer.ok(list(StubServer.page(rows, req.i("Page", 1), req.i("Rows", 10))));
    }

    private static Object articlePage(Req req) {
        String id = req.path.substring(req.path.lastIndexOf('/') + 1).replace(".html", "");
        for (JsonElement e : train().getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("ArticleId").getAsString().equals(id)) {
                a.addProperty("ClickCount", String.valueOf(a.get("ClickCount").getAsInt() + 1));
                return new StubServer.Raw("text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>"
                        + a.get("ArticleTitle").getAsString() + "</title></head><body><h3>" + a.get("ArticleTitle").getAsString()
                        + "</h3>" + a.get("ArticleText").getAsString() + "</body></html>");
            }
        }
        return null;
    }

    /** A data report of the safety-month form: every answer must be filled in; it is kept with the user and time. */
    private static Object report(Req req) {
        JsonObject user = req.user();
        if (req.json == null || !req.json.isJsonObject() || req.json.getAsJsonObject().size() == 0) {
            return StubServer.fail("数据为空");
        }
        for (Map.Entry<String, JsonElement> e : req.json.getAsJsonObject().entrySet()) {
            if (e.getValue().getAsString().trim().isEmpty()) return StubServer.fail("数据填写未完成");
        }
        JsonObject r = new JsonObject();
        r.addProperty("UserAccount", user.get("UserAccount").getAsString());
        r.addProperty("CreateDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        r.add("Values", req.json);
        train().getAsJsonArray("reports").add(r);
        return StubServer.ok("提交成功", null);
    }

    /** The certificate pages (#/classhourCertificate, #/trainCertificate): the route and class are read from the hash. */
    private static final String CERTIFICATE_PAGE = "<html><head><meta charset=\"utf-8\"><title>证书</title></head><body>"
            + "<h3 id=\"t\">证书</h3><p id=\"c\"></p><script>var h=location.hash;"
            + "document.getElementById('t').innerText=h.indexOf('classhourCertificate')>0?'学时证明':'结业证书';"
            + "var m=/TrainingId=(\\d+)/.exec(h);document.getElementById('c').innerText='培训班编号：'+(m?m[1]:'');"
            + "</script></body></html>";
}
