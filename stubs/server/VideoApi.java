/* Part of the server replacement (see StubServer): the endpoints of the app's video part (the course player):
 * course detail with the user's progress, time-node and chapter progress uploads, the Scorm section JSON, the login
 * check, course comments, and small generated media files. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class VideoApi {

    static void register() {
        StubServer.route("/api/mobile/GetCourseDetail", VideoApi::courseDetail);
        StubServer.route("/api/mobile/UploadTimeNode", VideoApi::uploadTimeNode);
        StubServer.route("/api/mobile/SyncUserStudyData", VideoApi::syncStudyData);
        StubServer.route("/api/mobile/CheckLoginStatus", VideoApi::checkLogin);
        StubServer.route("/api/mobile/getCourseCommentList", VideoApi::commentList);
        StubServer.route("/api/mobile/AddCourseComment", VideoApi::addComment);
        StubServer.route("/api/mobile/DelCourseComment", VideoApi::delComment);
        StubServer.prefix("/video/scorm/", VideoApi::scormJson);
        StubServer.prefix("/video/media/", VideoApi::media);
        StubServer.prefix("/video/page/", VideoApi::coursePage);
        StubServer.route("/api/appplay/UploadCourseProcess", VideoApi::uploadCourseProcess);
        StubServer.Api courseList = StubServer.routeOf("/api/mobile/GetCourseInfoList");
        StubServer.route("/api/mobile/GetCourseInfoList",
                req -> "4".equals(req.p("ChannelBaseType")) || courseList == null ? seriesList(req) : courseList.handle(req));
    }

    static JsonObject video() {
        return StubServer.obj("video");
    }

    /**
     * The course's player data, or null. A course of the lists (the courses section) without player data of its own
     * plays the media of the first open course of its type here (VR as a rich-media course), under its own name;
     * the copy is made anew for each answer and not stored, so it joins no series.
     */
    static JsonObject course(String id) {
        JsonObject details = video().getAsJsonObject("details");
        JsonElement c = details.get(id);
        if (c != null) return c.getAsJsonObject();
        JsonObject listed = id.matches("\\d+") ? CoursesApi.course(Integer.parseInt(id)) : null;
        if (listed == null) return null;
        String type = listed.get("CourseType").getAsString();
        for (Map.Entry<String, JsonElement> e : details.entrySet()) {
            JsonObject t = e.getValue().getAsJsonObject();
            String tt = t.get("CourseType").getAsString();
            if (!t.has("ClassUsers") && (tt.equals(type) || "VR".equals(type) && "H5RichCourse".equals(tt))) {
                JsonObject copy = t.deepCopy();
                for (String k : new String[]{"CourseName", "CourseType", "TeacherName", "Description", "Credit"}) {
                    if (listed.has(k)) copy.add(k, listed.get(k));
                }
                return copy;
            }
        }
        return null;
    }

    /** The user's progress in a course, made on first use. */
    static JsonObject progress(JsonObject user, String courseId) {
        JsonObject all = video().getAsJsonObject("progress");
        String key = user.get("UserAccount").getAsString() + "|" + courseId;
        if (!all.has(key)) {
            JsonObject p = new JsonObject();
            p.addProperty("LastLocation", 0);
            p.addProperty("MaxLocation", 0);
            p.add("Nodes", new JsonObject());
            all.add(key, p);
        }
        return all.getAsJsonObject(key);
    }

    static Object courseDetail(Req req) {
        JsonObject user = req.user();
        String id = req.p("Id");
        JsonObject c = course(id);
        if (c == null) return StubServer.fail("课程不存在");
        boolean neverWatched = !video().getAsJsonObject("progress").has(user.get("UserAccount").getAsString() + "|" + id);
        JsonObject p = progress(user, id);
        CoursesApi.played(user.get("UserAccount").getAsString(), Integer.parseInt(id), browseScore(c, p));
        JsonObject d = c.deepCopy();
        d.addProperty("CourseId", id);
        d.remove("ClassUsers");
        JsonArray classUsers = c.has("ClassUsers") ? c.getAsJsonArray("ClassUsers") : null;
        d.addProperty("IsTryPlay", classUsers != null && !classUsers.contains(user.get("UserAccount")));
        // a course the user never opened has no last location yet
        d.addProperty("LastLocation", neverWatched ? "" : String.valueOf(p.get("LastLocation").getAsDouble()));
        d.addProperty("BrowseScore", browseScore(c, p) + "%");
        if (c.has("NodeList")) {
            JsonObject nodes = p.getAsJsonObject("Nodes");
            for (JsonElement e : d.getAsJsonArray("NodeList")) {
                JsonObject n = e.getAsJsonObject();
                JsonObject np = nodes.has(n.get("NodeId").getAsString()) ? nodes.getAsJsonObject(n.get("NodeId").getAsString()) : null;
                n.addProperty("Status", np == null ? "" : np.get("Status").getAsString());
                n.addProperty("Time", np == null ? "0" : np.get("Time").getAsString());
            }
            d.addProperty("LastNodeId", p.has("LastNodeId") ? p.get("LastNodeId").getAsString() : null);
        }
        return StubServer.ok(d);
    }

    /** Percent learned: chapters done for a chapter course, else the furthest position over the duration. */
    static int browseScore(JsonObject c, JsonObject p) {
        if (c.has("NodeList")) {
            int done = 0, all = c.getAsJsonArray("NodeList").size();
            for (Map.Entry<String, JsonElement> e : p.getAsJsonObject("Nodes").entrySet()) {
                if ("C".equals(e.getValue().getAsJsonObject().get("Status").getAsString())) done++;
            }
            return all == 0 ? 0 : done * 100 / all;
        }
        double seconds = c.get("Duration").getAsDouble() * 60;
        return (int) Math.min(100, Math.round(p.get("MaxLocation").getAsDouble() * 100 / seconds));
    }

    /** TimeNode is HHmmss; the jytoken must carry this user, course and time node. */
    static Object uploadTimeNode(Req req) {
        JsonObject user = req.user();
        String courseId = req.p("CourseId");
        String timeNode = req.p("TimeNode");
        JsonObject c = course(courseId);
        if (c == null) return StubServer.fail("课程不存在");
        if (!timeNode.matches("\\d{6}")) return StubServer.fail("时间节点错误");
        if (!tokenValid(req.p("jytoken"), user, courseId, timeNode)) return StubServer.fail("签名错误");
        int seconds = Integer.parseInt(timeNode.substring(0, 2)) * 3600 + Integer.parseInt(timeNode.substring(2, 4)) * 60
                + Integer.parseInt(timeNode.substring(4, 6));
        JsonObject p = progress(user, courseId);
        p.addProperty("LastLocation", seconds);
        p.addProperty("MaxLocation", Math.max(seconds, p.get("MaxLocation").getAsInt()));
        CoursesApi.played(user.get("UserAccount").getAsString(), Integer.parseInt(courseId), browseScore(c, p));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("CurrentProgress", String.valueOf(browseScore(c, p)));
        return StubServer.ok(data);
    }

    /** jytoken = hex(mac&appid&time&version&userId&courseId&timeNode), mac = HMAC-SHA1(privateKey&appid&time'&..) in
     *  upper-case hex; a signed time a second before the one sent is taken too (an app that reads the time twice). */
    static boolean tokenValid(String token, JsonObject user, String courseId, String timeNode) {
        try {
            byte[] bytes = new byte[token.length() / 2];
            for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(token.substring(2 * i, 2 * i + 2), 16);
            String[] f = new String(bytes, StandardCharsets.UTF_8).split("&", -1);
            JsonObject sign = video().getAsJsonObject("sign");
            String appid = sign.get("appid").getAsString(), version = sign.get("version").getAsString();
            if (f.length != 7 || !f[1].equals(appid) || !f[3].equals(version) || !f[4].equals(user.get("UserId").getAsString())
                    || !f[5].equals(courseId) || !f[6].equals(timeNode)) return false;
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
            Date sent = fmt.parse(f[2]);
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(sign.get("privateKey").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            for (long back = 0; back <= 1000; back += 1000) {
                String data = sign.get("privateKey").getAsString() + "&" + appid + "&" + fmt.format(new Date(sent.getTime() - back))
                        + "&" + version + "&" + f[4] + "&" + courseId + "&" + timeNode;
                StringBuilder hex = new StringBuilder();
                for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02X", b));
                if (hex.toString().equalsIgnoreCase(f[0])) return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /** {"courseId":..,"Data":[{"NodeId","Time","Status"}]}: a chapter's time (seconds) and status; "C" stays. */
    static Object syncStudyData(Req req) {
        JsonObject user = req.user();
        String courseId = req.p("courseId");
        JsonObject c = course(courseId);
        if (c == null || req.json == null || !req.json.getAsJsonObject().has("Data")) return StubServer.fail("参数错误");
        JsonObject p = progress(user, courseId);
        JsonObject nodes = p.getAsJsonObject("Nodes");
        for (JsonElement e : req.json.getAsJsonObject().getAsJsonArray("Data")) {
            JsonObject in = e.getAsJsonObject();
            if (!in.has("NodeId")) continue;
            String nodeId = in.get("NodeId").getAsString();
            JsonObject n = nodes.has(nodeId) ? nodes.getAsJsonObject(nodeId) : new JsonObject();
            boolean done = n.has("Status") && "C".equals(n.get("Status").getAsString());
            n.addProperty("Status", done || "C".equalsIgnoreCase(in.get("Status").getAsString()) ? "C" : "S");
            n.addProperty("Time", in.get("Time").getAsInt());
            nodes.add(nodeId, n);
            p.addProperty("LastNodeId", nodeId);
        }
        return StubServer.ok(null);
    }

    static Object checkLogin(Req req) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("OnlineFlag", req.userOrNull() != null);
        return StubServer.ok(data);
    }

    static JsonArray comments(String courseId) {
        JsonObject all = video().getAsJsonObject("comments");
        if (!all.has(courseId)) all.add(courseId, new JsonArray());
        return all.getAsJsonArray(courseId);
    }

    static Object commentList(Req req) {
        req.user();
        String keyword = req.p("Keyword");
        JsonArray found = new JsonArray();
        for (JsonElement e : comments(req.p("courseId"))) {
            if (e.getAsJsonObject().get("Content").getAsString().contains(keyword)) found.add(e);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Count", found.size());
        data.put("List", StubServer.page(found, req.i("Page", 1), req.i("Rows", 10)));
        return StubServer.ok(data);
    }

    static Object addComment(Req req) {
        JsonObject user = req.user();
        String courseId = req.p("courseId");
        if (course(courseId) == null) return StubServer.fail("课程不存在");
        String content = req.p("content").trim();
        if (content.isEmpty()) return StubServer.fail("评论内容不能为空");
        int score = req.i("score", 0);
        if (score < 1 || score > 5) return StubServer.fail("请为课程评分");
        JsonObject cm = new JsonObject();
        cm.addProperty("CommentId", courseId + "-" + System.nanoTime());
        cm.addProperty("UserAccount", user.get("UserAccount").getAsString());
        cm.addProperty("UserName", user.get("Username").getAsString());
        cm.addProperty("Content", content);
        cm.addProperty("Score", String.valueOf(score));
        cm.addProperty("CreateDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        JsonArray list = comments(courseId);
        JsonArray updated = new JsonArray();
        updated.add(cm);
        updated.addAll(list);
        video().getAsJsonObject("comments").add(courseId, updated);
        return StubServer.ok("评论成功", null);
    }

    static Object delComment(Req req) {
        JsonObject user = req.user();
        String id = req.p("CommentId");
        for (Map.Entry<String, JsonElement> e : video().getAsJsonObject("comments").entrySet()) {
            JsonArray list = e.getValue().getAsJsonArray();
            for (int i = 0; i < list.size(); i++) {
                JsonObject cm = list.get(i).getAsJsonObject();
                if (id.equals(cm.get("CommentId").getAsString())
                        && cm.get("UserAccount").getAsString().equals(user.get("UserAccount").getAsString())) {
                    list.remove(i);
                    return StubServer.ok(null);
                }
            }
        }
        return StubServer.fail("删除失败");
    }

    /** /video/scorm/<courseId>.json */
    static Object scormJson(Req req) {
        String id = req.path.substring("/video/scorm/".length()).replace(".json", "");
        JsonElement s = video().getAsJsonObject("scorm").get(id);
        return s == null ? null : StubServer.GSON.toJson(s);
    }

    /** /video/media/<name>.mp4|mp3: a small generated file, the same bytes for the same name. */
    static Object media(Req req) {
        String name = req.path.substring("/video/media/".length());
        byte[] body = new byte[4096 + Math.abs(name.hashCode() % 4096)];
        byte[] head = ("\0\0\0\u0018ftypmp42" + name).getBytes(StandardCharsets.ISO_8859_1);
        for (int i = 0; i < body.length; i++) body[i] = i < head.length ? head[i] : (byte) (i * 31 + name.length());
        return new StubServer.Raw(name.endsWith(".mp3") ? "audio/mpeg" : "video/mp4", body);
    }

    /** /video/page/<courseId>.html: the page of an H5, rich-media or Office course (its parts call RichMedia.uploadProgress). */
    static Object coursePage(Req req) {
        return coursePage(req.path.substring("/video/page/".length()).replace(".html", ""));
    }

    static Object coursePage(String id) {
        JsonObject c = course(id);
        if (c == null) return null;
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(c.get("CourseName").getAsString()).append("</title></head><body><h2>")
                .append(c.get("CourseName").getAsString()).append("</h2><p>").append(c.get("Description").getAsString()).append("</p>");
        if (c.has("Document")) html.append("<article>").append(c.get("Document").getAsString()).append("</article>");
        if (c.has("Parts")) {
            for (JsonElement part : c.getAsJsonArray("Parts")) {
                String name = part.getAsString();
                html.append("<section><h3>").append(name).append("</h3><button onclick=\"RichMedia.uploadProgress(JSON.stringify({CourseId:'")
                        .append(id).append("',Part:'").append(name).append("',Progress:100}),'").append(name).append("')\">学完了</button></section>");
            }
        }
        return new StubServer.Raw("text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    /** {"CourseId","Part","Progress"}: one part of a rich-media course; answers the course's percent of parts done. */
    static Object uploadCourseProcess(Req req) {
        JsonObject user = req.user();
        String courseId = req.p("CourseId");
        JsonObject c = course(courseId);
        String part = req.p("Part");
        if (c == null || !c.has("Parts") || !c.getAsJsonArray("Parts").contains(new com.google.gson.JsonPrimitive(part))) {
            return StubServer.fail("课程或课程部分不存在");
        }
        JsonObject p = progress(user, courseId);
        JsonObject nodes = p.getAsJsonObject("Nodes");
        JsonObject n = new JsonObject();
        n.addProperty("Status", req.i("Progress", 0) >= 100 ? "C" : "S");
        n.addProperty("Time", req.i("Progress", 0));
        nodes.add(part, n);
        int done = 0;
        for (Map.Entry<String, JsonElement> e : nodes.entrySet()) {
            if ("C".equals(e.getValue().getAsJsonObject().get("Status").getAsString())) done++;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("CurrentProgress", String.valueOf(done * 100 / c.getAsJsonArray("Parts").size()));
        return StubServer.ok(data);
    }

    /** ChannelBaseType 4: the series courses of a channel, and the one the user studied last. */
    static Object seriesList(Req req) {
        JsonObject user = req.user();
        String channelId = req.p("ChannelId");
        JsonArray list = new JsonArray();
        int last = 0;
        for (Map.Entry<String, JsonElement> e : video().getAsJsonObject("details").entrySet()) {
            JsonObject c = e.getValue().getAsJsonObject();
            if (!c.has("ChannelId") || !channelId.equals(c.get("ChannelId").getAsString())) continue;
            JsonObject item = c.deepCopy();
            item.addProperty("CourseId", e.getKey());
            item.remove("ClassUsers");
            list.add(item);
            if (video().getAsJsonObject("progress").has(user.get("UserAccount").getAsString() + "|" + e.getKey())) {
                last = Integer.parseInt(e.getKey());
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("LastCourseId", last);
        data.put("List", StubServer.page(list, req.i("Page", 1), req.i("Rows", 10)));
        return StubServer.ok(data);
    }
}
