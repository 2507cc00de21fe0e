package app.files;

/**
 * Json 序列化工具
 */
public class JsonUtils {

    /**
     * Built once and shared by every toJson call.
     */
    public static final e.n.f.j_2 gson = new e.n.f.k_2()
            .b()
            .a();


    public static String toJsonWith(e.n.f.j_2 json, Object data) {
        return json.a(data);
    }

    public static String toJson(Object data) {
        return toJsonWith(gson, data);
    }
}
