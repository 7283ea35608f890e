/* Part of the server replacement (see StubServer): the endpoints of the app's exam part (seed "exam": exam types,
 * exams with their papers and answer keys, results, class assessments with their questionnaires). The answer keys
 * never leave the server: a paper is sent without them and a submission is scored against them. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ExamApi {

    /** Paper tickets handed out: ticket to "account/examId". */
    static final Map<String, String> TICKETS = new HashMap<>();

    static void register() {
        StubServer.route("/api/mobile/GetExamType", req -> {
            JsonArray out = new JsonArray();
            boolean known = "0".equals(req.p("ParentId"));
            for (JsonElement e : exam().getAsJsonArray("types")) {
                if (str(e.getAsJsonObject(), "ParentId").equals(req.p("ParentId"))) out.add(e);
                if (str(e.getAsJsonObject(), "TypeId").equals(req.p("ParentId"))) known = true;
            }
            // a parent that is neither the root nor a type is refused, with no Data
            return known ? StubServer.ok(list(out)) : StubServer.fail("考试分类不存在");
        });
        StubServer.route("/api/mobile/GetExamList", ExamApi::examList);
        StubServer.route("/api/mobile/GetExamPaper", ExamApi::paper);
        StubServer.route("/api/mobile/SubmitExam", ExamApi::submit);
        StubServer.route("/api/mobile/GetClassAssessList", req -> {
            String account = str(req.user(), "UserAccount");
            JsonArray out = new JsonArray();
            for (JsonElement e : exam().getAsJsonArray("assess")) {
                JsonObject a = e.getAsJsonObject();
                if (!str(a, "TrainingId").equals(req.p("Id"))) continue;
                JsonObject row = a.deepCopy();
                row.remove("Themes");
                row.addProperty("Status", assessDone(account, str(a, "ExamId")) ? "Joined" : "UnJoin");
                out.add(row);
            }
            return StubServer.ok(list(out));
        });
        StubServer.route("/api/mobile/GetQuestionNaireQuestions", req -> {
            req.user();
            JsonObject a = byId(exam().getAsJsonArray("assess"), req.p("Id"));
            return a == null ? StubServer.fail("问卷不存在") : StubServer.ok(list(themes(a.getAsJsonArray("Themes"))));
        });
        StubServer.route("/api/mobile/InsertQuestionNaireResults", ExamApi::submitQuestionnaire);
    }

    static JsonObject exam() {
        return StubServer.obj("exam");
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static Map<String, Object> list(JsonArray rows) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("List", rows);
        return data;
    }

    static JsonObject byId(JsonArray all, String id) {
        for (JsonElement e : all) {
            if (str(e.getAsJsonObject(), "ExamId").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The exams of this part and those of the training classes (seed "train", by their ExamId). */
    static JsonArray allExams() {
        JsonArray all = exam().getAsJsonArray("exams").deepCopy();
        JsonObject train = StubServer.obj("train");
        if (train != null && train.has("classes")) {
            for (JsonElement c : train.getAsJsonArray("classes")) {
                if (c.getAsJsonObject().has("Exams")) all.addAll(c.getAsJsonObject().getAsJsonArray("Exams"));
            }
        }
        return all;
    }

    /** An exam's questions with their keys: its paper (class exams take the first paper). */
    static JsonArray themesOf(JsonObject e) {
        JsonObject papers = exam().getAsJsonObject("papers");
        return papers.getAsJsonArray(e.has("Paper") ? str(e, "Paper") : papers.keySet().iterator().next());
    }

    /** The exam as the list shows it to that user: no paper, with its question count, attempts and high score. */
    static JsonObject view(JsonObject e, String account) {
        JsonObject row = e.deepCopy();
        row.remove("Paper");
        row.addProperty("ThemeCount", String.valueOf(themesOf(e).size()));
        int count = 0;
        double high = 0;
        for (JsonElement r : exam().getAsJsonArray("results")) {
            JsonObject o = r.getAsJsonObject();
            if (str(o, "Account").equals(account) && str(o, "ExamId").equals(str(e, "ExamId"))) {
                count++;
                high = Math.max(high, o.get("Score").getAsDouble());
            }
        }
        row.addProperty("LattemptNumber", String.valueOf(count));
        row.addProperty("HighScore", num(high));
        row.addProperty("Status", count == 0 ? "UnJoin" : "Joined");
        return row;
    }

    static String num(double d) {
        return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /** Exams of a type ("" for all), optionally by a title keyword (an exact title first), paged by page/pageCount. */
    static Object examList(Req req) {
        String account = str(req.user(), "UserAccount");
        String keyword = req.p("Keyword");
        JsonArray out = new JsonArray();
        for (JsonElement e : allExams()) {
            JsonObject x = e.getAsJsonObject();
            if (!req.p("TypeId").isEmpty() && !str(x, "TypeId").equals(req.p("TypeId"))) continue;
            if (!req.p("ExamType").isEmpty() && !str(x, "ExamType").equals(req.p("ExamType"))) continue;
            if (!str(x, "ExamTitle").contains(keyword)) continue;
            if (str(x, "ExamTitle").equals(keyword)) {
                JsonArray first = new JsonArray();
                first.add(view(x, account));
                first.addAll(out);
                out = first;
            } else {
                out.add(view(x, account));
            }
        }
        return StubServer.ok(list(StubServer.page(out, req.i("page", 1), req.i("pageCount", 10))));
    }

    /** Questions with their options, without the answer key. */
    static JsonArray themes(JsonArray themes) {
        JsonArray out = new JsonArray();
        for (JsonElement t : themes) {
            JsonObject q = t.getAsJsonObject().deepCopy();
            q.remove("Answer");
            out.add(q);
        }
        return out;
    }

    /** The paper of an exam that is open and has tries left, with a ticket that its submission must bring back. */
    static Object paper(Req req) {
        String account = str(req.user(), "UserAccount");
        JsonObject e = byId(allExams(), req.p("Id"));
        if (e == null) return StubServer.fail("考试不存在");
        String now = now();
        if (now.compareTo(str(e, "StartTime")) < 0) return StubServer.fail("考试未开始");
        if (now.compareTo(str(e, "EndTime")) > 0) return StubServer.fail("考试已截止");
        JsonObject v = view(e, account);
        int limit = (int) Double.parseDouble(str(e, "TriesLimit"));
        if (limit > 0 && Integer.parseInt(str(v, "LattemptNumber")) >= limit) return StubServer.fail("考试次数已用完");
        String ticket = UUID.randomUUID().toString();
        TICKETS.put(ticket, account + "/" + str(e, "ExamId"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Ticket", ticket);
        data.put("List", themes(themesOf(e)));
        return StubServer.ok(data);
    }

    /** The submitted answers by QuestionId: {"Answer": letters, "Content": text}. */
    static Map<String, JsonObject> answers(Req req) {
        Map<String, JsonObject> out = new HashMap<>();
        JsonElement data = req.json != null && req.json.isJsonObject() ? req.json.getAsJsonObject().get("Data") : null;
        if (data != null && data.isJsonArray()) {
            for (JsonElement a : data.getAsJsonArray()) out.put(str(a.getAsJsonObject(), "QuestionId"), a.getAsJsonObject());
        }
        return out;
    }

    static String sorted(String s) {
        char[] c = s.trim().toUpperCase().toCharArray();
        Arrays.sort(c);
        return new String(c);
    }

    /** Scores the answers against the key (choices by their letters, the others by their text), records the attempt. */
    static Object submit(Req req) {
        String account = str(req.user(), "UserAccount");
        String examId = req.p("ExamId");
        if (!(account + "/" + examId).equals(TICKETS.remove(req.p("Ticket")))) return StubServer.fail("试卷已失效，请重新进入考试");
        JsonObject e = byId(allExams(), examId);
        Map<String, JsonObject> answers = answers(req);
        double score = 0;
        int right = 0;
        JsonArray themes = themesOf(e);
        for (JsonElement t : themes) {
            JsonObject q = t.getAsJsonObject();
            JsonObject a = answers.get(str(q, "ThemeId"));
            if (a == null) continue;
            boolean choice = "012".contains(str(q, "ThemeType"));
            boolean ok = choice ? sorted(str(a, "Answer")).equals(sorted(str(q, "Answer")))
                    : !str(a, "Content").trim().isEmpty() && str(a, "Content").trim().equals(str(q, "Answer"));
            if (ok) {
                right++;
                score += q.get("ThemeScore").getAsDouble();
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("Account", account);
        r.addProperty("ExamId", examId);
        r.addProperty("Score", score);
        r.addProperty("Date", now());
        exam().getAsJsonArray("results").add(r);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Score", num(score));
        data.put("TotalScore", str(e, "TotalScore"));
        data.put("PassingScore", str(e, "PassingScore"));
        data.put("IsPass", score >= Double.parseDouble(str(e, "PassingScore")));
        data.put("RightCount", right);
        data.put("ThemeCount", themes.size());
        data.put("HighScore", str(view(e, account), "HighScore"));
        return StubServer.ok("提交成功", data);
    }

    static boolean assessDone(String account, String examId) {
        for (JsonElement d : exam().getAsJsonArray("assessDone")) {
            JsonObject o = d.getAsJsonObject();
            if (str(o, "Account").equals(account) && str(o, "ExamId").equals(examId)) return true;
        }
        return false;
    }

    /** A questionnaire's answers: each question answered, once per user; the assessment is then done. */
    static Object submitQuestionnaire(Req req) {
        String account = str(req.user(), "UserAccount");
        String examId = req.p("ExamId");
        JsonObject a = byId(exam().getAsJsonArray("assess"), examId);
        if (a == null) return StubServer.fail("问卷不存在");
        if (assessDone(account, examId)) return StubServer.fail("您已评价过");
        Map<String, JsonObject> answers = answers(req);
        for (JsonElement t : a.getAsJsonArray("Themes")) {
            JsonObject q = answers.get(str(t.getAsJsonObject(), "ThemeId"));
            if (q == null || (str(q, "Answer").isEmpty() && str(q, "Content").trim().isEmpty())) return StubServer.fail("请完成所有题目");
        }
        JsonObject d = new JsonObject();
        d.addProperty("Account", account);
        d.addProperty("ExamId", examId);
        d.add("Answers", req.json.getAsJsonObject().get("Data"));
        exam().getAsJsonArray("assessDone").add(d);
        return StubServer.ok("提交成功", null);
    }
}
