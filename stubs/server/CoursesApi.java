/* Part of the server replacement (see StubServer): the endpoints of the app's courses part, and the shared course
 * records (seed "courses": channels, list, playTypes, groups, progress) that other parts read through the helpers here. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CoursesApi {

    static void register() {
        StubServer.route("/api/mobile/GetChannelInfoList", req -> {
            req.user();
            return StubServer.ok(list(courses().getAsJsonArray("channels")));
        });
        StubServer.route("/api/mobile/GetCoursePlayType", req -> {
            req.user();
            return StubServer.ok(courses().getAsJsonArray("playTypes"));
        });
        StubServer.route("/api/mobile/GetCourseGroupInfoList", req -> {
            req.user();
            return StubServer.ok(StubServer.page(courses().getAsJsonArray("groups"), req.i("Page", 1), req.i("Rows", 10)));
        });
        StubServer.route("/api/mobile/GetCourseInfoList", CoursesApi::courseList);
    }

    /** Courses filtered by ChannelId (with its sub-channels; 0 or none: all, -3: recommended), ChannelCode, Keyword,
     * TeacherName and Type (the CourseType), newest first, paged by Page/Rows. */
    static Object courseList(Req req) {
        String account = req.user().get("UserAccount").getAsString();
        List<Integer> channels = null;
        int channelId = req.i("ChannelId", 0);
        if (!req.p("ChannelCode").isEmpty()) {
            channels = new ArrayList<>();
            for (JsonElement c : courses().getAsJsonArray("channels")) {
                if (req.p("ChannelCode").equals(str(c.getAsJsonObject(), "ChannelCode"))) channels = subTree(c.getAsJsonObject().get("ChannelId").getAsInt());
            }
        } else if (channelId > 0) {
            channels = subTree(channelId);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : courses().getAsJsonArray("list")) {
            JsonObject c = e.getAsJsonObject();
            if (channels != null && !channels.contains(c.get("ChannelId").getAsInt())) continue;
            if (channelId == -3 && !(c.has("Recommend") && c.get("Recommend").getAsBoolean())) continue;
            if (!str(c, "CourseName").contains(req.p("Keyword"))) continue;
            if (!str(c, "TeacherName").contains(req.p("TeacherName"))) continue;
            if (!req.p("Type").isEmpty() && !req.p("Type").equals(str(c, "CourseType"))) continue;
            found.add(c);
        }
        found.sort(Comparator.comparing((JsonObject c) -> str(c, "CreateDate")).reversed());
        JsonArray all = new JsonArray();
        for (JsonObject c : found) all.add(view(c, account));
        return StubServer.ok(list(StubServer.page(all, req.i("Page", 1), req.i("Rows", 10))));
    }

    /** The "courses" section of the seed. */
    static JsonObject courses() {
        return StubServer.obj("courses");
    }

    /** The course record with that CourseId, or null. */
    public static JsonObject course(int courseId) {
        for (JsonElement e : courses().getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("CourseId").getAsInt() == courseId) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user's progress record of a course ({"Account","CourseId","Progress","ActiveDate","LastLocation"}); made
     * when create is set, else null when the user never played it. */
    public static JsonObject progress(String account, int courseId, boolean create) {
        JsonArray all = courses().getAsJsonArray("progress");
        for (JsonElement e : all) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("Account").getAsString().equals(account) && p.get("CourseId").getAsInt() == courseId) return p;
        }
        if (!create) return null;
        JsonObject p = new JsonObject();
        p.addProperty("Account", account);
        p.addProperty("CourseId", courseId);
        p.addProperty("Progress", 0);
        p.addProperty("LastLocation", 0);
        p.addProperty("ActiveDate", now());
        all.add(p);
        return p;
    }

    /** Records a play of the course by the user now: progress (0-100) only grows, ActiveDate becomes now. */
    public static JsonObject played(String account, int courseId, double progress) {
        JsonObject p = progress(account, courseId, true);
        p.addProperty("Progress", Math.min(100, Math.max(progress, p.get("Progress").getAsDouble())));
        p.addProperty("ActiveDate", now());
        return p;
    }

    /** A course as the app's lists read it (CourseInfoBean), with the user's BrowseScore ("45.00") and ActiveDate. */
    public static JsonObject view(JsonObject course, String account) {
        JsonObject v = course.deepCopy();
        JsonObject p = progress(account, course.get("CourseId").getAsInt(), false);
        v.addProperty("BrowseScore", String.format("%.2f", p == null ? 0 : p.get("Progress").getAsDouble()));
        v.addProperty("ActiveDate", p == null ? "" : p.get("ActiveDate").getAsString());
        v.addProperty("LastLocation", p == null ? 0 : p.get("LastLocation").getAsInt());
        return v;
    }

    /** The channel and all channels below it. */
    static List<Integer> subTree(int channelId) {
        List<Integer> ids = new ArrayList<>();
        ids.add(channelId);
        for (int i = 0; i < ids.size(); i++) {
            for (JsonElement c : courses().getAsJsonArray("channels")) {
                JsonObject o = c.getAsJsonObject();
                if (o.get("ParentId").getAsInt() == ids.get(i)) ids.add(o.get("ChannelId").getAsInt());
            }
        }
        return ids;
    }

    static JsonObject list(JsonArray rows) {
        JsonObject o = new JsonObject();
        o.add("List", rows);
        return o;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
