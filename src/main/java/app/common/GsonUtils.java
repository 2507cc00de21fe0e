package app.common;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The app's one Gson, and JSON to and from objects with it.
 */
public final class GsonUtils {

    public static final Gson gson = new Gson();

    private GsonUtils() {
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
