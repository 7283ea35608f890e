/* Part of the server replacement (see StubServer): the endpoints of the app's common and main parts (login, user,
 * SMS codes, registration, password reset, groups, face photos, QR web login, version file, agreement pages), the
 * pictures and course pages under /api/files, and the face service stand-in on the aip.baidubce.com paths (token,
 * detect, match), computed from the images it gets. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static server.StubServer.envelope;
import static server.StubServer.fail;
import static server.StubServer.ok;

public class MainApi {

    /** The UserInfo/User keys the app reads as text: a user answers "" for those it lacks, never null. */
    private static final String[] TEXT_KEYS = {"Username", "UserId", "UserAccount", "Roles", "Portal", "PortalName",
            "GroupName", "GroupId", "Grade", "GradeName", "UserZW", "Mobile", "Tel", "Email", "DepartmentName", "Birthday",
            "Sex", "Nation", "Degree", "DegreeName", "IdCard", "Party", "Learncount", "TotalCredit", "Result", "ScoreRank",
            "NeedCredit", "NeedRequiredCredit", "RequiredCredit", "ElectiveCredit", "ExamCredit", "IsFirstLogin",
            "PcCredit", "MobileCredit", "UserPhoto", "JoinPartyDate", "CorrectionDate", "HomeAddress", "From",
            "UserFace", "ProfessionTypeName"};
    /** Keys kept on the server only. */
    private static final String[] PRIVATE_KEYS = {"PassWord", "MustChangePwd"};
    private static final SecureRandom RANDOM = new SecureRandom();
    /** SMS codes by "type:phone" (type "0" register, "1" password reset). */
    static final Map<String, String> SMS_CODES = new HashMap<>();
    /** Face service access tokens handed out. */
    static final Set<String> FACE_TOKENS = new HashSet<>();

    static JsonObject main() {
        return StubServer.obj("main");
    }

    static void register() throws Exception {
        makeSeedFiles();

        StubServer.route("/api/mobile/ValidateUser", MainApi::login);
        StubServer.route("/api/mobile/GetUserInfo", req -> ok(MeApi.withCounts(userInfo(req.user(), req.header("ASPXAUTH")))));
        StubServer.route("/api/mobile/LoginOut", req -> {
            req.user();
            StubServer.SESSIONS.remove(req.header("ASPXAUTH"));
            return ok("退出成功", null);
        });
        StubServer.route("/api/appinfo/SendMsg", MainApi::sendMsg);
        StubServer.route("/api/appinfo/Register", MainApi::registerUser);
        StubServer.route("/api/appinfo/GetProfessionType", req -> ok(main().get("professionTypes")));
        StubServer.route("/api/appinfo/ForgetToUpdatePwd", MainApi::resetPassword);
        StubServer.route("/api/mobile/GetGroupList", MainApi::groupList);
        StubServer.route("/api/mobile/GetGroupTreeList", MainApi::groupTree);
        StubServer.route("/api/AppMeet/UserList", MainApi::contacts);
        StubServer.route("/api/info/GetFaceNumber", req -> ok(main().get("faceNumber").getAsInt()));
        StubServer.route("/api/appface/GetUserFaceInfo", req -> {
            String face = str(req.user(), "UserFace");
            return face.isEmpty() ? fail("未采集人脸信息") : ok(face, null);
        });
        StubServer.route("/api/appmfile/ToLead", req -> "ImageUser".equals(req.p("fileType")) ? MeApi.uploadAvatar(req) : upload(req));
        StubServer.route("/api/appface/UpdateUserFaceInfo", MainApi::updateFace);
        StubServer.route("/api/appauth/LoginQRCode", MainApi::loginQrCode);
        StubServer.route("/api/appface/PcCourseFaceCheck", MainApi::pcFaceCheck);
        StubServer.route("/update/zhejianganquan/androidupdate_new.ini", MainApi::versionFile);
        StubServer.prefix("/Content/Page/argument/", MainApi::page);
        StubServer.prefix("/api/files/", MainApi::listFile);

        StubServer.route("/oauth/2.0/token", MainApi::faceToken);
        StubServer.route("/rest/2.0/face/v3/detect", MainApi::faceDetect);
        StubServer.route("/rest/2.0/face/v3/match", MainApi::faceMatch);
    }

    // ---- users ----

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static boolean flag(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /** The user as UserInfo reads it, with the session's token as "sign"; other parts may add keys. */
    public static JsonObject userInfo(JsonObject u, String token) {
        JsonObject out = new JsonObject();
        for (String k : TEXT_KEYS) out.addProperty(k, "");
        for (String k : new String[]{"IsFace", "IsAdmin", "IsFaceRegister", "PassFlag"}) out.addProperty(k, false);
        out.addProperty("TotalUserCount", StubServer.arr("users").size());
        for (Map.Entry<String, JsonElement> e : u.entrySet()) out.add(e.getKey(), e.getValue());
        for (String k : PRIVATE_KEYS) out.remove(k);
        int rank = 1;
        for (JsonElement e : StubServer.arr("users")) if (credit(e.getAsJsonObject()) > credit(u)) rank++;
        out.addProperty("ScoreRank", String.valueOf(rank));
        out.addProperty("sign", token);
        return out;
    }

    static double credit(JsonObject u) {
        return str(u, "TotalCredit").isEmpty() ? 0 : Double.parseDouble(str(u, "TotalCredit"));
    }

    static String newToken() {
        return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
    }

    /** Login: form or query params UserAccount, PassWord, Mac (the names RemoteLoginDataSource sends). */
    static Object login(Req req) {
        String account = req.p("UserAccount").trim();
        String password = req.p("PassWord");
        if (account.isEmpty() || password.isEmpty()) return fail("用户名或密码不能为空");
        JsonObject u = StubServer.userByAccount(account);
        if (u == null || !str(u, "PassWord").equals(password)) return fail("用户名或密码错误");
        String token = newToken();
        StubServer.SESSIONS.put(token, account);
        if (flag(u, "MustChangePwd")) return envelope(-1, "您的密码过于简单，请修改密码后再登录", userInfo(u, token));
        return ok("登录成功", userInfo(u, token));
    }

    /** SMS code: MobileNo and Type ("0" register, "1" reset) as a JSON body or as form params. */
    static Object sendMsg(Req req) {
        String phone = req.p("MobileNo").trim();
        String type = req.p("Type").trim();
        JsonObject u = StubServer.userByAccount(phone);
        if ("0".equals(type)) {
            if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号码");
            if (u != null) return fail("该手机号已注册");
        } else if ("1".equals(type)) {
            if (u == null) return fail("该账号不存在");
        } else {
            return fail("短信类型错误");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SMS_CODES.put(type + ":" + phone, code);
        String to = u != null && !str(u, "Mobile").isEmpty() ? str(u, "Mobile") : phone;
        StubServer.log("SMS " + to + " " + code);
        return ok("短信发送成功", null);
    }

    static boolean takeCode(String type, String phone, String code) {
        String key = type + ":" + phone;
        if (code.isEmpty() || !code.equals(SMS_CODES.get(key))) return false;
        SMS_CODES.remove(key);
        return true;
    }

    static JsonObject group(String id) {
        for (JsonElement e : main().getAsJsonArray("groups")) {
            if (str(e.getAsJsonObject(), "GroupId").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    static Object registerUser(Req req) {
        String account = req.p("Account").trim();
        for (String k : new String[]{"Account", "Password", "Name", "GroupId", "SmgCode"}) {
            if (req.p(k).trim().isEmpty()) return fail("请填写完整的注册信息");
        }
        if (StubServer.userByAccount(account) != null) return fail("该账号已注册");
        if (!takeCode("0", req.p("Mobile").isEmpty() ? account : req.p("Mobile"), req.p("SmgCode").trim())) {
            return fail("验证码错误");
        }
        JsonObject g = group(req.p("GroupId"));
        if (g == null) return fail("所在区镇不存在");
        int maxId = 1000;
        for (JsonElement e : StubServer.arr("users")) {
            try {
                maxId = Math.max(maxId, Integer.parseInt(str(e.getAsJsonObject(), "UserId")));
            } catch (NumberFormatException ignored) {
            }
        }
        String professionName = "";
        for (JsonElement e : main().getAsJsonArray("professionTypes")) {
            if (str(e.getAsJsonObject(), "href").equals(req.p("ProfessionType"))) professionName = str(e.getAsJsonObject(), "text");
        }
        JsonObject u = new JsonObject();
        u.addProperty("UserId", String.valueOf(maxId + 1));
        u.addProperty("UserAccount", account);
        u.addProperty("PassWord", req.p("Password"));
        u.addProperty("Username", req.p("Name"));
        u.addProperty("GroupId", str(g, "GroupId"));
        u.addProperty("GroupName", str(g, "Name"));
        u.addProperty("Mobile", req.p("Mobile").isEmpty() ? account : req.p("Mobile"));
        u.addProperty("IdCard", req.p("IdCard"));
        u.addProperty("Sex", req.p("Sex"));
        u.addProperty("DepartmentName", req.p("DepartmentName"));
        u.addProperty("RegType", req.p("RegType"));
        u.addProperty("ProfessionType", req.p("ProfessionType"));
        u.addProperty("ProfessionTypeName", professionName);
        for (String k : new String[]{"TotalCredit", "RequiredCredit", "ElectiveCredit"}) u.addProperty(k, "0");
        StubServer.arr("users").add(u);
        return ok("注册成功", null);
    }

    static Object resetPassword(Req req) {
        String account = req.p("Ac").trim();
        JsonObject u = StubServer.userByAccount(account);
        if (u == null) return fail("该账号不存在");
        if (req.p("NewP").isEmpty()) return fail("新密码不能为空");
        if (!takeCode("1", account, req.p("SmgCode").trim())) return fail("验证码错误");
        u.addProperty("PassWord", req.p("NewP"));
        u.remove("MustChangePwd");
        return ok("修改密码成功", null);
    }

    // ---- groups and contacts ----

    static int childCount(String id) {
        int n = 0;
        for (JsonElement e : main().getAsJsonArray("groups")) if (str(e.getAsJsonObject(), "ParentId").equals(id)) n++;
        return n;
    }

    /** Children of ParentId (the top level is ParentId 0). */
    static Object groupList(Req req) {
        String parent = req.p("ParentId").trim().isEmpty() ? "0" : req.p("ParentId").trim();
        JsonArray list = new JsonArray();
        for (JsonElement e : main().getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (!str(g, "ParentId").equals(parent)) continue;
            JsonObject row = new JsonObject();
            row.addProperty("UserGroupId", g.get("GroupId").getAsInt());
            row.addProperty("UserGroupName", str(g, "Name"));
            row.addProperty("ChiledCount", childCount(str(g, "GroupId")));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("GroupInfoList", list);
        return ok(data);
    }

    /** Every group below ParentId (all groups when it is empty), parents before children. */
    static Object groupTree(Req req) {
        req.user();
        String parent = req.p("ParentId").trim();
        JsonArray out = new JsonArray();
        if (parent.isEmpty()) {
            out.addAll(main().getAsJsonArray("groups"));
        } else {
            addSubtree(parent, out);
        }
        return ok(out);
    }

    static void addSubtree(String parent, JsonArray out) {
        for (JsonElement e : main().getAsJsonArray("groups")) {
            if (!str(e.getAsJsonObject(), "ParentId").equals(parent)) continue;
            out.add(e);
            addSubtree(str(e.getAsJsonObject(), "GroupId"), out);
        }
    }

    static Object contacts(Req req) {
        req.user();
        JsonArray all = new JsonArray();
        for (JsonElement e : StubServer.arr("users")) {
            JsonObject u = e.getAsJsonObject();
            JsonObject c = new JsonObject();
            for (String k : new String[]{"UserId", "Username", "UserAccount", "GroupName", "Mobile"}) c.addProperty(k, str(u, k));
            all.add(c);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", all.size());
        data.add("rows", StubServer.page(all, req.i("Page", 1), req.i("Rows", 10)));
        return ok(data);
    }

    // ---- files and face photos ----

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    /** Multipart upload (file part fileToUpload, param fileType): kept, served at /upload/<name>, answered with its URL. */
    static Object upload(Req req) {
        req.user();
        if (req.files.isEmpty()) return fail("没有上传文件");
        String field = req.files.containsKey("fileToUpload") ? "fileToUpload" : req.files.keySet().iterator().next();
        String original = req.fileNames.get(field).replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        String name = System.currentTimeMillis() + "_" + RANDOM.nextInt(1000) + "_" + original;
        StubServer.FILES.put("/upload/" + name, new StubServer.Raw(contentType(name), req.files.get(field)));
        String host = req.host == null || req.host.isEmpty() ? "www.academy.example" : req.host.replaceAll(":443$", "");
        return ok("上传成功", "https://" + host + "/upload/" + name);
    }

    /** /api/files/...: a course page (course/<id>.html) is the course's page of /video/page/; a picture is a small PNG
     *  of one colour computed from its path, so that the pictures of the lists differ from each other. */
    static Object listFile(Req req) throws Exception {
        if (req.path.matches("/api/files/course/\\d+\\.html")) return VideoApi.coursePage(req.path.replaceAll("\\D", ""));
        if (!req.path.matches("(?i).*\\.(png|jpe?g)")) return null;
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor(((req.path.hashCode() * 0x9E3779B9) >>> 8) / (float) (1 << 24), 0.6f, 0.85f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        return new StubServer.Raw("image/png", png(img));
    }

    static byte[] png(BufferedImage img) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static Object updateFace(Req req) {
        JsonObject u = req.user();
        if (!str(u, "UserAccount").equals(req.p("Account"))) return fail("账号与登录用户不一致");
        String url = req.p("UserFace").trim();
        if (url.isEmpty()) return fail("人脸照片不能为空");
        u.addProperty("UserFace", url);
        u.addProperty("IsFaceRegister", true);
        return ok("更新人脸信息成功", null);
    }

    /** A web login page shows one of the pending tokens; the logged-in app user confirms it once. */
    static Object loginQrCode(Req req) {
        JsonObject u = req.user();
        if (!str(u, "UserId").equals(req.p("ac"))) return fail("用户信息不一致");
        if (req.p("jytoken").isEmpty()) return fail("签名信息无效");
        JsonArray pending = main().getAsJsonArray("qrTokens");
        JsonPrimitive token = new JsonPrimitive(req.p("token").trim());
        if (!pending.remove(token)) return fail("二维码已失效，请刷新网页后重新扫码");
        StubServer.log("QR login " + token.getAsString() + " by " + str(u, "UserAccount"));
        return ok("授权登录成功", null);
    }

    static Object pcFaceCheck(Req req) {
        JsonObject u = StubServer.userByAccount(req.p("UserAccount").trim());
        if (u == null) return fail("用户不存在");
        try {
            if (Base64.getMimeDecoder().decode(req.p("Token")).length == 0) return fail("验证信息无效");
        } catch (IllegalArgumentException e) {
            return fail("验证信息无效");
        }
        StubServer.log("PC face check passed by " + str(u, "UserAccount"));
        return ok("人脸验证通过，请在电脑端继续学习", null);
    }

    /** The update file: a plain ini; a POST of versionCode/versionName/apkUrl/content publishes a new release. */
    static Object versionFile(Req req) {
        JsonObject v = main().getAsJsonObject("version");
        if ("POST".equals(req.method)) {
            for (String k : new String[]{"versionCode", "versionName", "apkUrl", "content"}) {
                if (!req.p(k).isEmpty()) v.addProperty(k, req.p(k));
            }
        }
        String ini = "[update]\nversionCode=" + str(v, "versionCode") + "\nversionName=" + str(v, "versionName")
                + "\napkUrl=" + str(v, "apkUrl") + "\ncontent=" + str(v, "content") + "\n";
        return new StubServer.Raw("text/plain; charset=utf-8", ini);
    }

    static Object page(Req req) {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1).replaceAll("\\.html?$", "");
        JsonObject p = main().getAsJsonObject("pages").getAsJsonObject(name);
        if (p == null) return null;
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(p, "Title") + "</title></head><body><h3>"
                + str(p, "Title") + "</h3><p>" + str(p, "Text").replace("\n", "</p><p>") + "</p></body></html>";
        return new StubServer.Raw("text/html; charset=utf-8", html);
    }

    /** Serves the seed users' face photos (drawn from their file name) and the release's apk (a stand-in archive). */
    static void makeSeedFiles() throws Exception {
        for (JsonElement e : StubServer.arr("users")) {
            String url = str(e.getAsJsonObject(), "UserFace");
            int i = url.indexOf("/upload/");
            if (i < 0) continue;
            String path = url.substring(i);
            if (!StubServer.FILES.containsKey(path)) StubServer.FILES.put(path, new StubServer.Raw("image/png", drawFace(path)));
        }
        String apk = str(main().getAsJsonObject("version"), "apkUrl").replaceAll("^https?://[^/]+", "");
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            z.putNextEntry(new ZipEntry("README.txt"));
            z.write("stand-in release archive of the server replacement".getBytes(StandardCharsets.UTF_8));
        }
        StubServer.FILES.put(apk, new StubServer.Raw(contentType(apk), zip.toByteArray()));
    }

    /** A 240x240 portrait: a background and shapes seeded by the name, so that each person's photo differs. */
    static byte[] drawFace(String name) throws Exception {
        Random r = new Random(name.hashCode());
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(120 + r.nextInt(120), 120 + r.nextInt(120), 120 + r.nextInt(120)));
        g.fillRect(0, 0, 240, 240);
        for (int k = 0; k < 25; k++) {
            g.setColor(new Color(60 + r.nextInt(196), 60 + r.nextInt(196), 60 + r.nextInt(196)));
            g.fillOval(r.nextInt(240) - 30, r.nextInt(240) - 30, 20 + r.nextInt(80), 20 + r.nextInt(80));
        }
        int fx = 60 + r.nextInt(30), fy = 40 + r.nextInt(30);
        g.setColor(new Color(230, 190 - r.nextInt(40), 150 - r.nextInt(40)));
        g.fillOval(fx, fy, 100, 130);
        g.setColor(Color.DARK_GRAY);
        g.fillOval(fx + 25, fy + 45, 12, 8);
        g.fillOval(fx + 63, fy + 45, 12, 8);
        g.fillRect(fx + 35, fy + 95, 30, 5);
        g.dispose();
        return png(img);
    }

    // ---- face service stand-in (aip.baidubce.com) ----

    static Object faceToken(Req req) {
        // Credentials are checked against the seed's face apiKey and secretKey. Nothing here
        // removes a token from FACE_TOKENS, so a token stays accepted past the expires_in it
        // reports, whereas the real service's token lapses then.
        JsonObject face = main().getAsJsonObject("face");
        JsonObject out = new JsonObject();
        if (!"client_credentials".equals(req.p("grant_type"))) {
            out.addProperty("error", "unsupported_grant_type");
            out.addProperty("error_description", "The authorization grant type is not supported");
        } else if (!str(face, "apiKey").equals(req.p("client_id")) || !str(face, "secretKey").equals(req.p("client_secret"))) {
            out.addProperty("error", "invalid_client");
            out.addProperty("error_description", "unknown client id or secret");
        } else {
            String token = "24." + newToken() + ".2592000";
            FACE_TOKENS.add(token);
            out.addProperty("access_token", token);
            out.addProperty("expires_in", 2592000);
            out.addProperty("scope", "brain_all_scope vis-faceverify_faceverify");
        }
        return out;
    }

    static JsonObject faceError(int code, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("error_code", code);
        out.addProperty("error_msg", msg);
        out.addProperty("log_id", RANDOM.nextInt(Integer.MAX_VALUE));
        out.add("result", null);
        return out;
    }

    /**
     * The item's image_type is ignored and "image" is always read as base64. An image given as a
     * URL or as a FACE_TOKEN, which the real service accepts, therefore fails here with 222203.
     */
    static BufferedImage decode(JsonElement item) {
        try {
            String b64 = item.getAsJsonObject().get("image").getAsString();
            return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(b64)));
        } catch (Exception e) {
            return null;
        }
    }

    /** The image's grey levels (0..255), area-averaged down to at most size x size. */
    static double[][] grey(BufferedImage img, int size) {
        int w = Math.max(1, Math.min(size, img.getWidth())), h = Math.max(1, Math.min(size, img.getHeight()));
        double[][] sum = new double[h][w];
        int[][] n = new int[h][w];
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int rgb = img.getRGB(x, y);
                int gy = (int) ((long) y * h / img.getHeight()), gx = (int) ((long) x * w / img.getWidth());
                sum[gy][gx] += 0.299 * (rgb >> 16 & 255) + 0.587 * (rgb >> 8 & 255) + 0.114 * (rgb & 255);
                n[gy][gx]++;
            }
        }
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) sum[y][x] /= Math.max(1, n[y][x]);
        return sum;
    }

    /** blur 0..1 from the mean difference of neighbouring pixels at 128 px; illumination = mean grey 0..255. */
    static JsonObject quality(BufferedImage img) {
        // The real service rates quality from its face model. Here blur falls as neighbouring grey
        // levels differ more: a mean difference of 0 gives 1.0, of 2 gives 0.5 and of 18 gives
        // 0.1. Completeness is 1 for any picture at least 100 px on its shorter side, whether or
        // not a face is whole in it.
        double[][] g = grey(img, 128);
        double diff = 0, mean = 0;
        int pairs = 0;
        for (int y = 0; y < g.length; y++) {
            for (int x = 0; x < g[0].length; x++) {
                mean += g[y][x];
                if (x + 1 < g[0].length) {
                    diff += Math.abs(g[y][x] - g[y][x + 1]);
                    pairs++;
                }
                if (y + 1 < g.length) {
                    diff += Math.abs(g[y][x] - g[y + 1][x]);
                    pairs++;
                }
            }
        }
        double sharpness = pairs == 0 ? 0 : diff / pairs;
        JsonObject q = new JsonObject();
        q.addProperty("blur", Math.round(1000 / (1 + sharpness / 2)) / 1000.0);
        q.addProperty("illumination", Math.round(mean / (g.length * g[0].length)));
        q.addProperty("completeness", Math.min(img.getWidth(), img.getHeight()) >= 100 ? 1 : 0);
        q.addProperty("chin", 0);
        return q;
    }

    static JsonObject faceAuth(Req req) {
        String token = req.p("access_token");
        return FACE_TOKENS.contains(token) ? null : faceError(110, "Access token invalid or no longer valid");
    }

    static Object faceDetect(Req req) {
        // The real service looks for faces and may find none or several. This one reports exactly
        // one face with probability 1 for any picture that decodes, whatever it shows.
        JsonObject err = faceAuth(req);
        if (err != null) return err;
        if (req.json == null || !req.json.isJsonObject()) return faceError(222001, "param[image] is null");
        BufferedImage img = decode(req.json);
        if (img == null) return faceError(222203, "image check fail");
        JsonObject face = new JsonObject();
        face.addProperty("face_token", newToken());
        face.addProperty("face_probability", 1);
        face.add("quality", quality(img));
        JsonArray list = new JsonArray();
        list.add(face);
        JsonObject result = new JsonObject();
        result.addProperty("face_num", 1);
        result.add("face_list", list);
        JsonObject out = faceError(0, "SUCCESS");
        out.add("result", result);
        return out;
    }

    /** score 0..100: the correlation of the two photos' 32x32 grey images (the same photo scores 100). */
    static Object faceMatch(Req req) {
        // The real service compares faces with its recognition model. Here the score is the
        // correlation of the two pictures' grey levels at 32x32, with negative correlation clipped
        // to 0, so lighting and framing count as much as the face does.
        JsonObject err = faceAuth(req);
        if (err != null) return err;
        if (req.json == null || !req.json.isJsonArray() || req.json.getAsJsonArray().size() != 2) {
            return faceError(222001, "param[image] is null");
        }
        double[][][] g = new double[2][][];
        for (int k = 0; k < 2; k++) {
            JsonElement item = req.json.getAsJsonArray().get(k);
            BufferedImage img = decode(item);
            if (img == null) return faceError(222203, "image check fail");
            JsonElement control = item.getAsJsonObject().get("quality_control");
            // The real service applies stricter limits as the level rises from LOW to HIGH. Here
            // any level other than NONE uses the same fixed limits: blur above 0.9 or illumination
            // below 40 is refused.
            if (control != null && !"NONE".equals(control.getAsString())) {
                JsonObject q = quality(img);
                if (q.get("blur").getAsDouble() > 0.9) return faceError(223114, "face is fuzzy");
                if (q.get("illumination").getAsDouble() < 40) return faceError(223115, "face light is not good");
            }
            g[k] = stretch(grey(img, 32), 32);
        }
        double ma = 0, mb = 0, n = 32 * 32;
        for (int y = 0; y < 32; y++) for (int x = 0; x < 32; x++) {
            ma += g[0][y][x];
            mb += g[1][y][x];
        }
        ma /= n;
        mb /= n;
        double ab = 0, aa = 0, bb = 0, abs = 0;
        for (int y = 0; y < 32; y++) for (int x = 0; x < 32; x++) {
            double a = g[0][y][x] - ma, b = g[1][y][x] - mb;
            ab += a * b;
            aa += a * a;
            bb += b * b;
            abs += Math.abs(g[0][y][x] - g[1][y][x]);
        }
        // When either picture is a single flat grey, correlation is undefined. Two flat pictures
        // then score by their grey gap: levels 100 and 151 give 100 x (1 - 51/255) = 80. A flat
        // picture against a varied one scores 0.
        double score = aa == 0 || bb == 0 ? 100 * (1 - abs / n / 255) * (aa == bb ? 1 : 0) : 100 * Math.max(0, ab / Math.sqrt(aa * bb));
        JsonObject result = new JsonObject();
        result.addProperty("score", Math.round(score * 100) / 100.0);
        JsonObject out = faceError(0, "SUCCESS");
        out.add("result", result);
        return out;
    }

    /** Resamples a grey image to exactly size x size (nearest), so photos of different sizes compare. */
    static double[][] stretch(double[][] g, int size) {
        double[][] out = new double[size][size];
        for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) out[y][x] = g[y * g.length / size][x * g[0].length / size];
        return out;
    }
}
