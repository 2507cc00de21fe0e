// Stand-in for the TAF JCE runtime's JceUtil (not served): field equality and hashes for the
// generated equals/hashCode of the structs.
package com.duowan.taf.jce;

import java.util.Objects;

public final class JceUtil {

    private JceUtil() {
    }

    public static boolean equals(int a, int b) {
        return a == b;
    }

    public static boolean equals(long a, long b) {
        return a == b;
    }

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static int hashCode(int x) {
        return x;
    }

    public static int hashCode(long x) {
        return (int) (x ^ (x >>> 32));
    }

    public static int hashCode(Object x) {
        return x == null ? 0 : x.hashCode();
    }
}
