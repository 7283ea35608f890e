/* Part of the server replacement (see StubServer): the endpoints of the app's me part (the user's counts, avatar,
 * courses with progress, ranking, the data page, profile, phone and password changes). Course progress is read from
 * the courses section's "progress" records (and "me"."progress", same shape), training joins from "train"."joins". */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.MainApi.str;
import static server.StubServer.fail;
import static server.StubServer.ok;

/**
 * Serves the me endpoints by reading and changing the shared user, "courses", "me", "train" and
 * "main" JSON sections in place. progress() merges the "progress" rows of "courses" and then "me",
 * keeping the first row for each course and sorting by ActiveDate descending. withCounts() and
 * myCourses() build their counts and lists from progress(), where 100 or more counts as finished.
 * SetUserPhoto accepts only a name already stored under AVATAR_PATH in StubServer.FILES. SendMsg
 * must come before UpdateMobile: a code kept in PHONE_CODES for that phone is removed once it
 * matches. SetPassword falls back to the Account parameter when there is no session.
 */
public class MeApi {

    /** Where the app looks for avatars: Constants.AVATAR_HEAD + the name SetUserPhoto was given. */
    static final String AVATAR_PATH = "/Content/Upload/Image/User/";
    static final String AVATAR_HEAD = "https://www.study-platform.example" + AVATAR_PATH;
    /** SMS codes for a phone change, by phone. */
    static final Map<String, String> PHONE_CODES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    static JsonObject me() {
        return StubServer.obj("me");
    }

    static void register() {
        StubServer.route("/api/mobile/SetUserPhoto", MeApi::setUserPhoto);
        StubServer.route("/api/mobile/GetUserCourseInfoList", MeApi::myCourses);
        StubServer.route("/api/mobile/GetRankInfoList", MeApi::rankList);
        StubServer.prefix("/webapp", req -> new StubServer.Raw("text/html; charset=utf-8", DATA_PAGE));
        StubServer.route("/api/mobile/UpdateUserInfo", MeApi::updateUserInfo);
        StubServer.route("/api/mobile/GetDegreeList", req -> nameList(req, "degrees"));
        StubServer.route("/api/mobile/GetGradeList", req -> nameList(req, "grades"));
        StubServer.route("/api/mobile/SendMsg", MeApi::sendPhoneCode);
        StubServer.route("/api/mobile/UpdateMobile", MeApi::updateMobile);
        StubServer.route("/api/mobile/SetUserPassword", MeApi::setPassword);
    }

    /** The counts the me tab shows: joined training classes and finished courses. */
    static JsonObject withCounts(JsonObject info) {
        String account = str(info, "UserAccount");
        int trainings = 0;
        JsonObject train = StubServer.obj("train");
        JsonObject joins = train == null || !train.has("joins") ? null : train.getAsJsonObject("joins").getAsJsonObject(account);
        if (joins != null) {
            for (Map.Entry<String, JsonElement> e : joins.entrySet()) if ("Join".equals(e.getValue().getAsString())) trainings++;
        }
        int finished = 0;
        for (JsonObject p : progress(account)) if (p.get("Progress").getAsDouble() >= 100) finished++;
        info.addProperty("TrainingCount", trainings);
        info.addProperty("CourseCount", finished);
        info.addProperty("Learncount", String.valueOf(progress(account).size()));
        return info;
    }

    /** The user's progress records (one a course, the courses section's first), latest first. */
    static List<JsonObject> progress(String account) {
        Map<String, JsonObject> byCourse = new LinkedHashMap<>();
        for (JsonObject section : new JsonObject[]{StubServer.obj("courses"), me()}) {
            if (section == null || !section.has("progress")) continue;
            for (JsonElement e : section.getAsJsonArray("progress")) {
                JsonObject p = e.getAsJsonObject();
                if (account.equals(str(p, "Account"))) byCourse.putIfAbsent(str(p, "CourseId"), p);
            }
        }
        List<JsonObject> out = new ArrayList<>(byCourse.values());
        out.sort((a, b) -> str(b, "ActiveDate").compareTo(str(a, "ActiveDate")));
        return out;
    }

    static JsonObject course(String id) {
        JsonObject courses = StubServer.obj("courses");
        if (courses == null || !courses.has("list")) return null;
        for (JsonElement e : courses.getAsJsonArray("list")) {
            if (str(e.getAsJsonObject(), "CourseId").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Finish 0: courses in progress, 1: finished (progress 100); paged by page/pageCount. */
    static Object myCourses(Req req) {
        JsonObject u = req.user();
        boolean finished = "1".equals(req.p("Finish"));
        JsonArray all = new JsonArray();
        for (JsonObject p : progress(str(u, "UserAccount"))) {
            double value = p.get("Progress").getAsDouble();
            JsonObject c = course(str(p, "CourseId"));
            if (c == null || (value >= 100) != finished) continue;
            JsonObject row = new JsonObject();
            row.addProperty("CourseId", str(c, "CourseId"));
            for (String k : new String[]{"CourseName", "CourseImg", "TeacherName", "CourseType", "OnlineUrl"}) {
                row.addProperty(k, str(c, k));
            }
            row.addProperty("BrowseScore", String.format("%.2f", value));
            all.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("List", StubServer.page(all, req.i("page", 1), req.i("pageCount", 10)));
        data.put("Count", all.size());
        return ok(data);
    }

    /** RankType 1: users by total credit; 2: groups by the credit of their users (users with no group left out).
     *  Highest first, TotalCount rows. */
    static Object rankList(Req req) {
        req.user();
        Map<String, Double> values = new LinkedHashMap<>();
        for (JsonElement e : StubServer.arr("users")) {
            JsonObject u = e.getAsJsonObject();
            String name = "2".equals(req.p("RankType")) ? str(u, "GroupName") : str(u, "Username");
            if (!name.isEmpty()) values.merge(name, MainApi.credit(u), Double::sum);
        }
        List<Map.Entry<String, Double>> rows = new ArrayList<>(values.entrySet());
        rows.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Double> r : rows.subList(0, Math.min(rows.size(), req.i("TotalCount", 30)))) {
            JsonObject row = new JsonObject();
            row.addProperty("Name", r.getKey());
            row.addProperty("Value", String.format("%.1f", r.getValue()));
            list.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("List", list);
        return ok(data);
    }

    /** An avatar upload: kept where the app will look for it, answered by its bare name. */
    static Object uploadAvatar(Req req) {
        JsonObject u = req.user();
        byte[] file = req.files.get("fileToUpload");
        if (file == null) return fail("没有上传文件");
        String name = str(u, "UserId") + "_" + System.currentTimeMillis() + ".jpg";
        StubServer.FILES.put(AVATAR_PATH + name, new StubServer.Raw("image/jpeg", file));
        return ok("上传成功", name);
    }

    static Object setUserPhoto(Req req) {
        JsonObject u = req.user();
        String name = req.p("PhotoUrl");
        if (name.isEmpty() || !StubServer.FILES.containsKey(AVATAR_PATH + name)) return fail("头像文件不存在");
        u.addProperty("UserPhoto", AVATAR_HEAD + name);
        return ok("设置成功", null);
    }

    static Object updateUserInfo(Req req) {
        JsonObject u = req.user();
        if (!str(u, "UserAccount").equals(req.p("Account"))) return fail("账号与登录用户不一致");
        if (req.p("Name").trim().isEmpty()) return fail("姓名不能为空");
        JsonObject group = find(StubServer.obj("main").getAsJsonArray("groups"), "GroupId", req.p("GroupId"));
        if (group == null) return fail("所在区镇不存在");
        String profession = req.p("ProfessionType");
        if (!profession.isEmpty()) {
            JsonObject type = find(StubServer.obj("main").getAsJsonArray("professionTypes"), "href", profession);
            if (type == null) return fail("行业不存在");
            u.addProperty("ProfessionType", profession);
            u.addProperty("ProfessionTypeName", str(type, "text"));
        }
        u.addProperty("Username", req.p("Name").trim());
        u.addProperty("IdCard", req.p("IdCard"));
        u.addProperty("GroupId", str(group, "GroupId"));
        u.addProperty("GroupName", str(group, "Name"));
        u.addProperty("DepartmentName", req.p("DepartmentName"));
        u.addProperty("Sex", req.p("Sex"));
        return ok("修改成功", null);
    }

    static JsonObject find(JsonArray all, String key, String value) {
        for (JsonElement e : all) if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    static Object nameList(Req req, String key) {
        req.user();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("GroupInfoList", me().get(key));
        return ok(data);
    }

    /** A code for changing to the phone MobileNo: made, kept for that phone and logged. */
    static Object sendPhoneCode(Req req) {
        JsonObject u = req.user();
        String phone = req.p("MobileNo").trim();
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号码");
        for (JsonElement e : StubServer.arr("users")) {
            if (e.getAsJsonObject() != u && phone.equals(str(e.getAsJsonObject(), "Mobile"))) return fail("该手机号已被使用");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        PHONE_CODES.put(phone, code);
        StubServer.log("SMS " + phone + " " + code);
        return ok("验证码已发送", null);
    }

    static Object updateMobile(Req req) {
        JsonObject u = req.user();
        String phone = req.p("Mobile").trim();
        if (req.p("Code").isEmpty() || !req.p("Code").equals(PHONE_CODES.get(phone))) return fail("验证码错误");
        PHONE_CODES.remove(phone);
        u.addProperty("Mobile", phone);
        return ok("修改成功", null);
    }

    /** The logged-in user's password, or Account's when no one is logged in (a user made to change it at login). */
    static Object setPassword(Req req) {
        JsonObject u = req.userOrNull();
        if (u == null) u = StubServer.userByAccount(req.p("Account").trim());
        if (u == null) return fail("账号不存在");
        if (!str(u, "PassWord").equals(req.p("OldPassWord"))) return fail("原密码错误");
        if (req.p("NewPassWord").isEmpty()) return fail("新密码不能为空");
        u.addProperty("PassWord", req.p("NewPassWord"));
        u.remove("MustChangePwd");
        return ok("密码修改成功", null);
    }

    /** The web page of H5blendActivity: reads the route and token after '#' and shows the user's figures. */
    static final String DATA_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>数据统计</title></head><body>"
            + "<h3 id=\"t\">数据统计</h3><div id=\"d\"></div><script>"
            + "var h=location.hash,q={};(h.split('?')[1]||'').split('&').forEach(function(p){var a=p.split('=');q[a[0]]=a[1];});"
            + "var x=new XMLHttpRequest();x.open('POST','/api/mobile/GetUserInfo');x.setRequestHeader('ASPXAUTH',q.token);"
            + "x.onload=function(){var r=JSON.parse(x.responseText),d=r.Data;if(r.Type!=1){document.getElementById('d').innerText=r.Message;return;}"
            + "document.getElementById('d').innerText='姓名：'+d.Username+'\\n学分：'+d.TotalCredit+'\\n培训：'+d.TrainingCount"
            + "+'\\n完成课程：'+d.CourseCount+'\\n学员总数：'+d.TotalUserCount;};x.send();"
            + "</script></body></html>";
}
