package app.common;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The app's one Gson instance, and JSON to and from objects with it.
 */
public class GsonUtils {

    public static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }
}
