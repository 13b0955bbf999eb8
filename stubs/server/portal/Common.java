// Part of the stand-in for the app's back end (test-only HTTP server): the small read, answer and HTML helpers
// that the shell routes (ShellRoutes) and the production routes (ProdRoutes, ProdData, ProdPages) share.
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Common {
    private Common() {
    }

    /** A member as text ("" when absent or null; objects and arrays as JSON text). */
    static String s(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject obj(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : null;
    }

    /** The objects of an array member, as a new list (empty when absent). */
    static List<JsonObject> list(JsonObject o, String k) {
        List<JsonObject> r = new ArrayList<>();
        if (o != null && o.has(k) && o.get(k).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(k)) {
                r.add(e.getAsJsonObject());
            }
        }
        return r;
    }

    /** The array member itself (writes go to the data), or a new empty array when absent. */
    static JsonArray arr(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** True when the array of texts holds value. */
    static boolean contains(JsonArray a, String value) {
        for (JsonElement e : a) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    /** A request parameter, trimmed ("" when absent). */
    static String q(Req req, String name) {
        return nz(req.param(name)).trim();
    }

    /** {"result": result, "data": data}; without data when it is null. */
    static JsonObject result(String result, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    static JsonObject ok() {
        return result("success", null);
    }

    static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
