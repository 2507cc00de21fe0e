package com.yy.mobile.util.log;

import com.yy.mobile.config.BasicConfig;

import app.service.ServiceLocator;

import java.util.IllegalFormatException;

import log.util.KLog;
import log.util.LogLevel;
import tv.athena.klog.api.ILogService;

/**
 * The older log API of the yy code: each line is formatted here (String.format when arguments are
 * given) and handed on to KLog, so it lands in the app's log files with everything else. Debug
 * builds log from DEBUG up, release builds from INFO up, as the log service is configured.
 */
public final class MLog {

    private MLog() {
    }

    /**
     * The lowest level logged: DEBUG in debug builds, INFO otherwise.
     */
    private static int logLevel() {
        return BasicConfig.getInstance().isDebuggable() ? LogLevel.INSTANCE.getDebug() : LogLevel.INSTANCE.getInfo();
    }

    public static boolean isLogLevelAboveVerbose() {
        return logLevel() > LogLevel.INSTANCE.getVerbose();
    }

    public static boolean isLogLevelAboveDebug() {
        return logLevel() > LogLevel.INSTANCE.getDebug();
    }

    public static void verbose(String tag, String format, Object... args) {
        if (!isLogLevelAboveVerbose()) {
            KLog.verbose(tagOf(tag), "%s", format(format, args));
        }
    }

    public static void debug(String tag, String format, Object... args) {
        if (!isLogLevelAboveDebug()) {
            KLog.debug(tagOf(tag), "%s", format(format, args));
        }
    }

    public static void info(String tag, String format, Object... args) {
        KLog.info(tagOf(tag), "%s", format(format, args));
    }

    public static void warn(String tag, String format, Object... args) {
        KLog.warn(tagOf(tag), "%s", format(format, args));
    }

    public static void error(String tag, String format, Object... args) {
        KLog.errorWithCause(tagOf(tag), "%s", null, format(format, args));
    }

    public static void error(String tag, Throwable t) {
        KLog.errorWithCause(tagOf(tag), "%s", t, String.valueOf(t));
    }

    public static void error(String tag, String format, Throwable t, Object... args) {
        KLog.errorWithCause(tagOf(tag), "%s", t, format(format, args));
    }

    /**
     * Forces the buffered log lines to disk.
     */
    public static void flush() {
        ILogService service = ServiceLocator.ServiceRegistry.getService(ILogService.class);
        if (service != null) {
            service.flush();
        }
    }

    /**
     * The directory of the log files, or null while the log service has none.
     */
    public static String getLogPath() {
        ILogService service = ServiceLocator.ServiceRegistry.getService(ILogService.class);
        return service == null ? null : service.logDir();
    }

    private static String tagOf(String tag) {
        return tag == null ? "MLog" : tag;
    }

    /**
     * A pattern that does not match its arguments is logged as written, followed by them.
     */
    private static String format(String format, Object... args) {
        String text = String.valueOf(format);
        if (args == null || args.length == 0) {
            return text;
        }
        try {
            return String.format(text, args);
        } catch (IllegalFormatException e) {
            StringBuilder builder = new StringBuilder(text);
            for (Object arg : args) {
                builder.append(' ').append(arg);
            }
            return builder.toString();
        }
    }
}
