// Stand-in for the transvod SDK's log (not served): lines at or above the set level go to the
// Android log under tag "transvod" (levels 0 verbose .. 4 error).
package com.yy.transvod.utils;

import android.util.Log;

public class TLog {
    private static int level = 0;

    public static void setLevel(int l) {
        level = l;
    }

    public static void error(Object tag, String msg) {
        if (level <= 4) {
            Log.e("transvod", (tag instanceof String ? tag : tag.getClass().getSimpleName()) + " " + msg);
        }
    }
}
