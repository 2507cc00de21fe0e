/*
 * Static helpers that write to the Android log under one fixed tag and parse numeric header
 * strings.
 */
package download.core;

import android.util.Log;

public class FileLoaderLog {
    private static final String TAG = "FileLoader";

    public static void logDebug(Object logContent) {
        Log.d(TAG, logContent.toString());
    }

    public static void logError(Object logContent) {
        Log.e(TAG, logContent.toString());
    }

    /**
     * Returns the default for null or non-numeric input; for example, "abc" gives -1 when the
     * default is -1.
     */
    public static long parseLongOrDefault(String lengthString, long defaultLength) {
        try {
            return lengthString != null ? Long.parseLong(lengthString) : defaultLength;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultLength;
        }
    }
}
