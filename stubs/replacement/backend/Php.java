// Part of the replacement server (stubs/replacement/backend): the PHP REST routes /index.php?r=... (backend.md 5.1).
package replacement.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Answers of the PHP routes, shaped like the app's beans (RestResponse{code,msg,data}, GetMaterialListRsp ...). */
final class Php {

    private Php() {
    }

    static JsonObject answer(BackendServer s, String route, Map<String, String> q) {
        switch (route) {
            case "vfly/getbannercate": {
                JsonObject rsp = BackendServer.rest(0, "ok");
                JsonObject data = new JsonObject();
                data.add("banner", s.home.get("banner").deepCopy());
                data.add("category", s.home.get("category").deepCopy());
                rsp.add("data", data);
                return rsp;
            }
            case "vfly/materiallist":
                return materialList(s, q);
            case "vfly/getfontbyname":
                return fonts(s, q.get("font_names"));
            case "vfly/getmaterialconf": {
                JsonObject item = material(s, q.get("bi_id"));
                JsonObject rsp = item == null ? BackendServer.rest(-1, "material not found") : BackendServer.rest(0, "ok");
                JsonArray data = new JsonArray();
                if (item != null) {
                    data.add(item.deepCopy());
                }
                rsp.add("data", data);
                return rsp;
            }
            case "vfly/recommendmaterial":
                return recommend(s, q.get("bi_id"));
            case "vfly/searchmaterial":
                return search(s, q.get("keyword"));
            case "index/logmakematerial":
            case "index/reportsharematerial":
            case "index/materialmakedetail":
                return makeLog(s, route, q);
            case "index/feedback":
                return feedback(s, q);
            default: {
                JsonObject rsp = BackendServer.rest(-404, "unknown route " + route);
                rsp.addProperty("http", 404);
                return rsp;
            }
        }
    }

    /** Materials of a category (type = category, else bi_cate_type) and sub category (small_type), one page of num. */
    private static JsonObject materialList(BackendServer s, Map<String, String> q) {
        int page = parseInt(q.get("page"), 1);
        int num = parseInt(q.get("num"), 10);
        if (page < 1 || num < 1) {
            return BackendServer.rest(-1, "bad page or num");
        }
        String type = q.get("type");
        String smallType = q.get("small_type");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.materials) {
            JsonObject m = e.getAsJsonObject();
            if (!isEmpty(type) && !type.equals(category(m))) {
                continue;
            }
            if (!isEmpty(smallType) && !smallType.equals(str(m, "small_type"))) {
                continue;
            }
            found.add(m);
        }
        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        data.addProperty("totalCount", found.size());
        data.addProperty("totalPageCount", (found.size() + num - 1) / num);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * num; i < Math.min(found.size(), page * num); i++) {
            list.add(found.get(i).deepCopy());
        }
        data.add("list", list);
        JsonObject rsp = BackendServer.rest(0, "ok");
        rsp.add("data", data);
        return rsp;
    }

    /** A template's bi_cate_type is its kind (local_sdk_video, ...); its home category is then "category". */
    private static String category(JsonObject m) {
        return m.has("category") ? str(m, "category") : str(m, "bi_cate_type");
    }

    /** One result per asked name, in the asked order; code -1 for a name the server has no font for. */
    private static JsonObject fonts(BackendServer s, String names) {
        if (isEmpty(names)) {
            return BackendServer.rest(-1, "font_names is empty");
        }
        JsonArray data = new JsonArray();
        for (String name : names.split("\\|")) {
            JsonObject r = new JsonObject();
            r.addProperty("code", -1);
            r.addProperty("font_name", name);
            for (JsonElement e : s.fonts) {
                if (name.equals(str(e.getAsJsonObject(), "font_name"))) {
                    r.addProperty("code", 0);
                    r.addProperty("font_path", str(e.getAsJsonObject(), "font_path"));
                }
            }
            data.add(r);
        }
        JsonObject rsp = BackendServer.rest(0, "ok");
        rsp.add("data", data);
        return rsp;
    }

    /** Up to 6 other materials: those of the same category first, then the rest. */
    private static JsonObject recommend(BackendServer s, String biId) {
        JsonObject self = material(s, biId);
        if (self == null) {
            return BackendServer.rest(-1, "material not found");
        }
        List<JsonObject> same = new ArrayList<>();
        List<JsonObject> other = new ArrayList<>();
        for (JsonElement e : s.materials) {
            JsonObject m = e.getAsJsonObject();
            if (m != self) {
                (String.valueOf(category(m)).equals(category(self)) ? same : other).add(m);
            }
        }
        same.addAll(other);
        JsonArray data = new JsonArray();
        for (int i = 0; i < Math.min(6, same.size()); i++) {
            data.add(same.get(i).deepCopy());
        }
        JsonObject rsp = BackendServer.rest(0, "ok");
        rsp.add("data", data);
        return rsp;
    }

    /** Name or keyword contains the keyword (any case): code 1 with hits, -2 with none (the app's rule, code > 0 = ok). */
    private static JsonObject search(BackendServer s, String keyword) {
        if (isEmpty(keyword) || keyword.trim().isEmpty()) {
            return BackendServer.rest(-1, "keyword is empty");
        }
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        for (JsonElement e : s.materials) {
            JsonObject m = e.getAsJsonObject();
            boolean hit = String.valueOf(str(m, "bi_name")).toLowerCase(Locale.ROOT).contains(k);
            if (m.has("keywords")) {
                for (JsonElement w : m.getAsJsonArray("keywords")) {
                    hit |= w.getAsString().toLowerCase(Locale.ROOT).contains(k);
                }
            }
            if (hit) {
                list.add(m.deepCopy());
            }
        }
        JsonObject rsp = list.size() > 0 ? BackendServer.rest(1, "ok") : BackendServer.rest(-2, "no material matches");
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", list.size());
        data.addProperty("totalPageCount", list.size() > 0 ? 1 : 0);
        data.add("list", list);
        rsp.add("data", data);
        return rsp;
    }

    /** Make/share logs and make timing: counted per material; unknown material is an error. */
    private static JsonObject makeLog(BackendServer s, String route, Map<String, String> q) {
        String biId = q.get("bi_id");
        if (isEmpty(q.get("timestamp"))) {
            return BackendServer.rest(-1, "timestamp is missing");
        }
        if (route.equals("index/reportsharematerial") ? isEmpty(biId) : material(s, biId) == null) {
            return BackendServer.rest(-1, "material not found");
        }
        int count;
        synchronized (s) {
            count = s.makeCounts.merge(route + ":" + biId, 1, Integer::sum);
        }
        JsonObject rsp = BackendServer.rest(0, "ok");
        JsonObject data = new JsonObject();
        data.addProperty("bi_id", biId);
        data.addProperty("count", count);
        if (q.containsKey("duration")) {
            data.addProperty("duration", parseInt(q.get("duration"), 0));
        }
        rsp.add("data", data);
        return rsp;
    }

    /** Feedback form: kept with its images (a JSON array) and log url; content is required. */
    private static JsonObject feedback(BackendServer s, Map<String, String> q) {
        if (isEmpty(q.get("content"))) {
            return BackendServer.rest(-1, "content is empty");
        }
        JsonObject fb = new JsonObject();
        for (Map.Entry<String, String> e : q.entrySet()) {
            if (!e.getKey().equals("r")) {
                fb.addProperty(e.getKey(), e.getValue());
            }
        }
        if (!isEmpty(q.get("images"))) {
            try {
                fb.add("images", JsonParser.parseString(q.get("images")));
            } catch (RuntimeException e) {
                return BackendServer.rest(-1, "images is not a JSON array");
            }
        }
        synchronized (s) {
            s.feedbacks.add(fb);
            fb.addProperty("id", s.feedbacks.size());
        }
        return BackendServer.rest(0, "ok");
    }

    static JsonObject material(BackendServer s, String biId) {
        for (JsonElement e : s.materials) {
            if (biId != null && biId.equals(str(e.getAsJsonObject(), "bi_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static int parseInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
