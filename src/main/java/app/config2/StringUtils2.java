/*
 * String helpers covering null-aware equality with optional case-insensitivity, emptiness checks
 * and Pair formatting.
 */
package app.config2;

import android.util.Pair;

import com.yy.mobile.util.FP;

import java.text.DecimalFormat;

public class StringUtils2 {

    /**
     * Groups thousands with no decimals, using the default locale's separator; with a comma
     * separator, 1234567 formats as "1,234,567".
     */
    public static final DecimalFormat countFormat = new DecimalFormat("#,###");


    public static boolean isEqual(String a, String b) {
        return equalsOptionalCase(a, b, false);
    }

    public static boolean isEmpty(String source) {
        return FP.empty(source);
    }

    public static boolean equalsOptionalCase(String a, String b, boolean optionalCase) {
        // Two nulls are equal, and a null never equals a non-null string.
        if (a == null || b == null) {
            return a == null && b == null;
        }

        return optionalCase ? (a.equalsIgnoreCase(b)) : a.equals(b);
    }


    /**
     * null or empty
     *
     * @param value text
     */
    public static Boolean isNullOrEmpty(String value) {
        return value == null || "".equals(value);
    }

    public static <A, B> String pairToString(Pair<A, B> pair) {
        // Null parts print as "null", so (null, 3) gives "null:3".
        return pair.first + ":" + pair.second;
    }

}
