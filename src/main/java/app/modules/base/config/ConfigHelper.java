package app.modules.base.config;

import android.content.Context;

/**
 * Defaults of the app's drawing configuration.
 */
public class ConfigHelper {

    /** Width of one bar of a music wave: 2dp in px, at least 1. */
    public static int getDefaultWaveWidth(Context context) {
        return Math.max(1, Math.round(2 * context.getResources().getDisplayMetrics().density));
    }
}
