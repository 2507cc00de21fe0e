/*
 * Static logging front: each level method forwards tag, format and arguments to the logger set
 * through setLogger, and does nothing while no logger is set.
 */
package app.preview;

import com.yy.bi.videoeditor.report.IVELog;

public class VELog {
    /**
     * Shared by all callers, so replacing it changes every later log call.
     */
    public static IVELog logger;

    public static void setLogger(IVELog logger) {
        VELog.logger = logger;
    }

    public static void logInfo(String tag, String format, Object... args) {
        if (logger != null) {
            logger.i(tag, format, args);
        }
    }

    public static void logWarning(String tag, String format, Object... args) {
        if (logger != null) {
            logger.w(tag, format, args);
        }
    }

    public static void logError(String tag, String format, Object... args) {
        if (logger != null) {
            logger.e(tag, format, args);
        }
    }
}
