/*
 * True for null or a zero-length string; whitespace counts as content.
 */
package net.branoto.rpc;

public class StringUtils2 {

    public static boolean isEmpty(String s) {
        return s == null || s.equals("");
    }

}
