package com.yy.mobile.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Small functional helpers: emptiness tests, array to list, and the one-argument function type.
 */
public final class FP {

    private FP() {
    }

    /**
     * A function of one argument.
     */
    public interface UnaryFunc<R, A> {
        R apply(A a);
    }

    public static boolean empty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean empty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /**
     * A new modifiable list of the elements, in order; empty for null.
     */
    public static <E> List<E> toList(E[] array) {
        if (array == null) {
            return new ArrayList<E>();
        }
        return new ArrayList<E>(Arrays.asList(array));
    }
}
