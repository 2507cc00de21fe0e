/*
 * Writes debug and error lines to Logcat only while the static enabled flag is true, prefixing
 * each with the caller's file name and line number.
 */
package push.client2;

import android.util.Log;

/**
 * A logger for Push messages
 */
public class PushLogger {

    public static boolean enabled = false;

    /**
     * A null key falls back to the DW_PUSH tag that logDebug uses.
     */
    public static void logWithTag(String key, Object obj) {
        if (enabled) {
            if (key == null) {
                key = "DW_PUSH";
            }

            // Index 1 of a fresh Throwable's stack is the method that called this logger, since
            // index 0 is this method itself.
            StackTraceElement element = new Throwable().getStackTrace()[1];
            if (null != element) {
                Log.d(key, "[" + element.getFileName() + ":" + element.getLineNumber() + "]: " + obj);
            }
        }
    }

    public static void logDebug(Object obj) {
        if (enabled) {
            StackTraceElement element = new Throwable().getStackTrace()[1];
            if (null != element) {
                Log.d("DW_PUSH", "[" + element.getFileName() + ":" + element.getLineNumber() + "]: " + obj);
            }
        }
    }


    public static void logError(String msg) {
        if (enabled) {
            StackTraceElement element = new Throwable().getStackTrace()[1];
            if (null != element) {
                Log.e("ERROR", "[" + element.getFileName() + ":" + element.getLineNumber() + "]: " + msg);
            }
        }
    }


}
