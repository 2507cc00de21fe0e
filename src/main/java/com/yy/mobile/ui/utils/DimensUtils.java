package com.yy.mobile.ui.utils;

import android.content.Context;

public class DimensUtils {
    /**
     * dp to pixels at the context's display density; a null context counts density 1.
     */
    public static float dpToPx(float dp, Context context) {
        if (context == null) {
            return dp;
        }
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
