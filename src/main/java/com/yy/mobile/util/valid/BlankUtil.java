package com.yy.mobile.util.valid;

import java.util.Collection;

/**
 * Blank tests: null, empty, or (for text) only whitespace.
 */
public final class BlankUtil {

    private BlankUtil() {
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isBlank(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
