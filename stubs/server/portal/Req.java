// Stand-in for the app's back end (test-only HTTP server): one request as the routes see it.
package portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Req {
    public final String method, path;
    public final Map<String, String> query;
    public final Map<String, String> form;
    public final JsonObject json;
    public final String body;
    /** The request's Host header (e.g. "127.0.0.1:PORT"), for absolute URLs back to this server. */
    final String host;

    Req(String method, String path, String rawQuery, String body, String contentType, String host) {
        this.method = method;
        this.path = path;
        this.body = body == null ? "" : body;
        this.host = host;
        this.query = Collections.unmodifiableMap(decode(rawQuery));
        JsonObject j = null;
        String t = this.body.trim();
        if (t.startsWith("{")) {
            try {
                JsonElement e = JsonParser.parseString(t);
                if (e.isJsonObject()) {
                    j = e.getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
                // not JSON: left to form parsing
            }
        }
        this.json = j;
        boolean isForm = j == null && (contentType == null || contentType.contains("x-www-form-urlencoded"))
                && t.contains("=");
        this.form = Collections.unmodifiableMap(isForm ? decode(this.body) : new LinkedHashMap<String, String>());
    }

    /** First of: json top-level member (as string; objects/arrays as JSON text), form, query; null if absent. */
    public String param(String name) {
        if (json != null && json.has(name)) {
            return text(json.get(name));
        }
        if (form.containsKey(name)) {
            return form.get(name);
        }
        return query.get(name);
    }

    /** A nested JSON member by path, e.g. path("params","orgNo"); null if absent. */
    public String path(String... keys) {
        JsonElement e = json;
        for (String k : keys) {
            if (e == null || !e.isJsonObject() || !e.getAsJsonObject().has(k)) {
                return null;
            }
            e = e.getAsJsonObject().get(k);
        }
        return text(e);
    }

    /** "http://HOST" of this server as the client addressed it. */
    public String base() {
        return "http://" + (host != null ? host : "127.0.0.1");
    }

    private static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static Map<String, String> decode(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                k = URLDecoder.decode(k, "UTF-8");
                v = URLDecoder.decode(v, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
                // keep raw text
            }
            if (!m.containsKey(k)) {
                m.put(k, v);
            }
        }
        return m;
    }
}
