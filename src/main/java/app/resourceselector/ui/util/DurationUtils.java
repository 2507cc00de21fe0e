package app.resourceselector.ui.util;

import android.content.Context;

import com.yy.bimodule.resourceselector.R;

/**
 * A duration in ms as words for the picker's messages, in whole seconds rounded up.
 */
public final class DurationUtils {

    public static String formatDuration(Context context, long durationMs) {
        return context.getString(R.string.rs_duration_seconds, (Math.max(0, durationMs) + 999) / 1000);
    }
}
