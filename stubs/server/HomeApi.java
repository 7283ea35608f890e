/* Part of the server replacement (see StubServer): the endpoints of the app's home part (seed "home": links,
 * notices, messages, discuss; play history comes from the "courses" progress records). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Serves the home endpoints from the "home" data section, each registered as a route on
 * StubServer. Links are filtered by LinkType, and notices, messages and discussion threads are
 * sorted newest first by newest() and paged. newest() sorts numbers as zero-padded ten-digit text,
 * so 9 sorts below 10. Notice content is rendered as HTML under two paths. History joins the
 * caller's "courses" progress rows to their courses by ActiveDate. AddDiscuss appends a row whose
 * Id is the row count plus one.
 */
public class HomeApi {

    static void register() {
        StubServer.route("/api/mobile/GetLink", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : home().getAsJsonArray("links")) {
                if (req.p("LinkType").equals(CoursesApi.str(e.getAsJsonObject(), "LinkType"))) out.add(e);
            }
            return StubServer.ok(out);
        });
        StubServer.route("/api/mobile/GetNoticeInfoList", req ->
                StubServer.ok(CoursesApi.list(StubServer.page(newest(home().getAsJsonArray("notices"), "CreateDate"),
                        req.i("Page", 1), req.i("Rows", 10)))));
        StubServer.Api content = req -> {
            for (JsonElement e : home().getAsJsonArray("notices")) {
                JsonObject n = e.getAsJsonObject();
                if (n.get("Id").getAsString().equals(req.p("id"))) {
                    return new StubServer.Raw("text/html; charset=utf-8", "<html><body><h3>" + CoursesApi.str(n, "NoticeTitle")
                            + "</h3><p>" + CoursesApi.str(n, "CreateDate") + "</p><p>" + CoursesApi.str(n, "Body") + "</p></body></html>");
                }
            }
            return null;
        };
        StubServer.route("/api/mobile/GetNoticeInfoContent", content);
        StubServer.route("/api//mobile/GetNoticeInfoContent", content);
        StubServer.route("/api/mobile/GetHistoryCourse", req -> {
            String account = req.user().get("UserAccount").getAsString();
            List<JsonObject> played = new ArrayList<>();
            for (JsonElement e : CoursesApi.courses().getAsJsonArray("progress")) {
                JsonObject p = e.getAsJsonObject();
                JsonObject course = CoursesApi.course(p.get("CourseId").getAsInt());
                if (p.get("Account").getAsString().equals(account) && course != null) played.add(CoursesApi.view(course, account));
            }
            played.sort(Comparator.comparing((JsonObject c) -> c.get("ActiveDate").getAsString()).reversed());
            JsonArray out = new JsonArray();
            played.forEach(out::add);
            return StubServer.ok(CoursesApi.list(out));
        });
        StubServer.route("/api/mobile/GetMessageCenter", req -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : newest(home().getAsJsonArray("messages"), "Createdate")) {
                if (CoursesApi.str(e.getAsJsonObject(), "Title").contains(req.p("Keyword"))) found.add(e);
            }
            return StubServer.ok(CoursesApi.list(StubServer.page(found, req.i("Page", 1), req.i("Rows", 10))));
        });
        StubServer.route("/api/mobile/DiscussList", req -> {
            req.user();
            JsonArray all = home().getAsJsonArray("discuss");
            JsonArray top = new JsonArray();
            for (JsonElement e : newest(all, "Id")) {
                if (e.getAsJsonObject().get("ParentId").getAsInt() != 0) continue;
                JsonObject c = e.getAsJsonObject().deepCopy();
                JsonArray replies = new JsonArray();
                for (JsonElement r : all) {
                    if (r.getAsJsonObject().get("ParentId").getAsInt() == c.get("Id").getAsInt()) replies.add(r);
                }
                c.add("List", replies);
                top.add(c);
            }
            return StubServer.ok(CoursesApi.list(StubServer.page(top, req.i("Page", 1), req.i("Rows", 10))));
        });
        StubServer.route("/api/mobile/AddDiscuss", req -> {
            JsonObject user = req.user();
            if (req.p("Content").trim().isEmpty()) return StubServer.fail("请输入内容");
            JsonArray all = home().getAsJsonArray("discuss");
            JsonObject c = new JsonObject();
            c.addProperty("Id", all.size() + 1);
            c.addProperty("ParentId", req.i("ParentId", 0));
            c.addProperty("MainId", req.i("mainId", 0));
            c.addProperty("Content", req.p("Content"));
            c.addProperty("UserName", CoursesApi.str(user, "Username"));
            c.addProperty("CreateDate", CoursesApi.now());
            all.add(c);
            return StubServer.ok("发表成功", null);
        });
    }

    static JsonObject home() {
        return StubServer.obj("home");
    }

    /** The rows sorted by a key, greatest first. */
    static JsonArray newest(JsonArray rows, String key) {
        List<JsonElement> l = new ArrayList<>();
        rows.forEach(l::add);
        l.sort(Comparator.comparing((JsonElement e) -> e.getAsJsonObject().get(key).isJsonPrimitive()
                && e.getAsJsonObject().get(key).getAsJsonPrimitive().isNumber()
                ? String.format("%010d", e.getAsJsonObject().get(key).getAsInt()) : e.getAsJsonObject().get(key).getAsString()).reversed());
        JsonArray out = new JsonArray();
        l.forEach(out::add);
        return out;
    }
}
