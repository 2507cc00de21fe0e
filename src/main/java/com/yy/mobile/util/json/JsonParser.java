package com.yy.mobile.util.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON to objects and back, through Gson.
 */
public final class JsonParser {

    private static final Gson GSON = new Gson();

    private JsonParser() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Parses into rawType with the given type arguments, e.g. (json, List.class, Item.class) gives
     * a List of Item.
     */
    @SuppressWarnings("unchecked")
    public static <T> T parse(String json, Class<?> rawType, Class<?>... typeArguments) {
        Type type = typeArguments == null || typeArguments.length == 0
                ? rawType : TypeToken.getParameterized(rawType, typeArguments).getType();
        return (T) GSON.fromJson(json, type);
    }

    /**
     * A JSON array text as a list of elementType; null for null or empty text.
     */
    public static <T> List<T> parseJsonList(String json, Class<T> elementType) {
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, elementType).getType());
    }

    /**
     * A JSON array element as a list of elementType; null for a null element.
     */
    public static <T> List<T> parseList(JsonElement element, Class<T> elementType) {
        return GSON.fromJson(element, TypeToken.getParameterized(List.class, elementType).getType());
    }
}
