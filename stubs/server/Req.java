/* Part of the server replacement (see StubServer): one request, its parameters from the query, a form, a JSON body
 * or a multipart body, and the user of its ASPXAUTH token. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Req {
    public final String method;
    public final String path;
    public final String host;
    /** Query, form, multipart text fields and the members of a JSON object body, by name (case-insensitive). */
    public final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /** The body parsed as JSON when it is JSON (an object or an array), else null. */
    public final JsonElement json;
    /** Multipart file parts: field name to bytes; their file names in fileNames. */
    public final Map<String, byte[]> files = new HashMap<>();
    public final Map<String, String> fileNames = new HashMap<>();
    public final byte[] body;
    private final HttpExchange ex;

    Req(HttpExchange ex, byte[] body) throws Exception {
        this.ex = ex;
        this.body = body;
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        host = ex.getRequestHeaders().getFirst("Host");
        StubServer.parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = header("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8);
        JsonElement parsed = null;
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(type.substring(type.indexOf("boundary=") + 9));
        } else if (text.trim().startsWith("{") || text.trim().startsWith("[")) {
            try {
                parsed = JsonParser.parseString(text);
            } catch (RuntimeException notJson) {
                parsed = null;
            }
            if (parsed != null && parsed.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : parsed.getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) params.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } else if (!text.isEmpty()) {
            StubServer.parseForm(text, params);
        }
        json = parsed;
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** A parameter, or "" when it is missing. */
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public int i(String name, int def) {
        try {
            return Integer.parseInt(p(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The logged-in user of the ASPXAUTH header; a missing or unknown token answers Type 401. */
    public JsonObject user() {
        JsonObject u = userOrNull();
        if (u == null) throw new StubServer.Unauthorized();
        return u;
    }

    /** The logged-in user, or null when the request carries no known token. */
    public JsonObject userOrNull() {
        String token = header("ASPXAUTH");
        String account = token == null ? null : StubServer.SESSIONS.get(token);
        return account == null ? null : StubServer.userByAccount(account);
    }

    private void parseMultipart(String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0 || start >= body.length) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                files.put(name, content);
                fileNames.put(name, fileName);
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = head.indexOf('"', i) + 1;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }
}
