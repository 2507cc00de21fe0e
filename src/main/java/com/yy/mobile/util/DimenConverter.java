package com.yy.mobile.util;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public final class DimenConverter {

    private DimenConverter() {
    }

    /**
     * Pixels for dp on this screen, rounded to the nearest.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
