package app.resourceselector.format;

import java.util.Locale;

/**
 * A video length as the picker grid shows it: "m:ss", or "h:mm:ss" from an hour on.
 */
public final class DurationFormatter {

    public static String format(long durationMs) {
        long totalSeconds = Math.max(0, durationMs) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
