/*
 * Returns the current local time as an eight-digit date, a hyphen and a six-digit 24-hour time,
 * using a fresh formatter on each call.
 */
package app.media2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormat {
    public static String formatNow() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
        return dateFormat.format(new Date());
    }
}
