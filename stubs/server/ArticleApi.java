/* Part of the server replacement (see StubServer): the endpoints of the app's article part (seed "article": the
 * settled-in cities, institutions and enterprises, the article channels with their articles, the hot search words).
 * TrainApi answers GetTrainingTypeList and GetArticleInfoList for its own types and categories and hands the
 * settled-in lists (by Type) and the channels' articles to this part. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class ArticleApi {

    static void register() {
        StubServer.route("/api/mobile/GetArticleChannelInfoList", req -> {
            req.user();
            return StubServer.ok(ExamApi.list(article().getAsJsonArray("channels")));
        });
        StubServer.route("/api/appguid/GetHotSearchHistory", req -> {
            req.user();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ListData", article().getAsJsonArray("hotWords"));
            return StubServer.ok(data);
        });
        StubServer.route("/api/mobile/GetArticleInfoList", ArticleApi::articles);
        StubServer.prefix("/Content/Article/", ArticleApi::articlePage);
    }

    static JsonObject article() {
        return StubServer.obj("article");
    }

    /** The settled-in entries of a Type (City, Mechanism, Enterprise), paged by Page (10 a page). */
    static Object settled(Req req) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : article().getAsJsonArray("settled")) {
            if (ExamApi.str(e.getAsJsonObject(), "Type").equals(req.p("Type"))) rows.add(e);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("TrainClassList", StubServer.page(rows, req.i("Page", 1), 10));
        return StubServer.ok(data);
    }

    /** The articles of a channel, newest first, paged; ArticleContent is the address of the article's page. */
    static Object articles(Req req) {
        req.user();
        String category = req.p("CategoryId");
        JsonArray rows = new JsonArray();
        for (JsonElement e : article().getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (!"0".equals(category) && !ExamApi.str(a, "ArticleChannel").equals(category)) continue;
            JsonObject row = a.deepCopy();
            row.remove("ArticleText");
            row.addProperty("ArticleContent", "https://" + req.host + "/Content/Article/" + ExamApi.str(a, "ArticleId") + ".html");
            rows.add(row);
        }
        return StubServer.ok(ExamApi.list(StubServer.page(rows, req.i("Page", 1), req.i("Rows", 10))));
    }

    /** An article's page; each view counts a click. */
    static Object articlePage(Req req) {
        String id = req.path.substring(req.path.lastIndexOf('/') + 1).replace(".html", "");
        for (JsonElement e : article().getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (ExamApi.str(a, "ArticleId").equals(id)) {
                a.addProperty("ClickCount", String.valueOf(a.get("ClickCount").getAsInt() + 1));
                return new StubServer.Raw("text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>"
                        + ExamApi.str(a, "ArticleTitle") + "</title></head><body><h3>" + ExamApi.str(a, "ArticleTitle")
                        + "</h3><p>" + ExamApi.str(a, "ArticleCreateDate") + "</p>" + ExamApi.str(a, "ArticleText") + "</body></html>");
            }
        }
        return null;
    }
}
