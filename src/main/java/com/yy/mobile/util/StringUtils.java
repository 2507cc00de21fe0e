package com.yy.mobile.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * String helpers: emptiness, lenient int parsing and search-key highlighting.
 */
public final class StringUtils {

    /**
     * Color of the matched search key in a highlighted text.
     */
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#FF4A6E");

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * The int in the text (surrounding blanks allowed), or 0 when there is none.
     */
    public static int safeParseInt(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The text with every occurrence of key, ignoring case, colored; the text as it is when
     * either is empty.
     */
    public static CharSequence getHighlightText(String text, String key) {
        if (isEmpty(text)) {
            return "";
        }
        if (isEmpty(key)) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerKey = key.toLowerCase(Locale.ROOT);
        int from = 0;
        int index;
        while ((index = lowerText.indexOf(lowerKey, from)) >= 0) {
            spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), index,
                    index + lowerKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = index + lowerKey.length();
        }
        return spannable;
    }
}
