/*
 * Serialises objects to JSON with one shared Gson whose HTML escaping is turned off.
 */
package app.files;

/**
 * Json 序列化工具
 */
public class JsonUtils {

    public static final com.google.gson.Gson gson = new com.google.gson.GsonBuilder()
            .disableHtmlEscaping()
            .create();


    /**
     * Lets callers pass their own Gson configuration; toJson uses the shared instance.
     */
    public static String toJsonWith(com.google.gson.Gson json, Object data) {
        return json.toJson(data);
    }

    public static String toJson(Object data) {
        return toJsonWith(gson, data);
    }
}
