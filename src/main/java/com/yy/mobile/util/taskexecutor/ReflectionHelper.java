package com.yy.mobile.util.taskexecutor;

import java.lang.reflect.Field;

/**
 * Reads fields that are not public.
 */
public final class ReflectionHelper {

    private ReflectionHelper() {
    }

    /**
     * The value of the named field, declared in the object's class or a superclass; null when the
     * object is null, has no such field or it cannot be read.
     */
    public static Object getFieldValue(Object object, String fieldName) {
        if (object == null) {
            return null;
        }
        Field field = findField(object.getClass(), fieldName);
        if (field == null) {
            return null;
        }
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (Exception e) {
            return null;
        }
    }

    static Field findField(Class<?> type, String fieldName) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(fieldName);
            } catch (NoSuchFieldException ignored) {
                // Look in the superclass.
            }
        }
        return null;
    }
}
