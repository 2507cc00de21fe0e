package app.log;

import log.util.KLog;

/**
 * The app's logger front: static calls take a tag (a string, or any object whose class name is
 * used) and a message; tag(), forTag() and withTag() give a tagged logger whose calls take a
 * format and its arguments. Everything goes to the log service through KLog.
 */
public final class Logger {

    /** Somewhere the logger's lines may go besides the log service; NoopLogSink takes none. */
    public interface LogSink {
    }

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger tag(String tag) {
        return new Logger(String.valueOf(tag));
    }

    public static Logger forTag(String tag) {
        return tag(tag);
    }

    public static Logger withTag(String tag) {
        return tag(tag);
    }

    private static String tagOf(Object tag) {
        if (tag instanceof String) {
            return (String) tag;
        }
        return tag == null ? "Logger" : tag.getClass().getSimpleName();
    }

    private static Object[] args(Object[] args) {
        return args == null ? new Object[0] : args;
    }

    // ---- static calls: tag and message ----

    public static void d(Object tag, String msg) {
        KLog.debug(tagOf(tag), String.valueOf(msg));
    }

    public static void debug(Object tag, String msg) {
        KLog.debug(tagOf(tag), String.valueOf(msg));
    }

    public static void i(Object tag, String msg) {
        KLog.info(tagOf(tag), String.valueOf(msg));
    }

    public static void i(String msg) {
        KLog.info("Logger", String.valueOf(msg));
    }

    public static void info(Object tag, String msg) {
        KLog.info(tagOf(tag), String.valueOf(msg));
    }

    public static void warn(Object tag, String msg) {
        KLog.warn(tagOf(tag), String.valueOf(msg));
    }

    public static void e(Object tag, String msg) {
        KLog.error(tagOf(tag), String.valueOf(msg));
    }

    public static void e(Throwable tr) {
        KLog.errorWithCause("Logger", String.valueOf(tr), tr);
    }

    public static void error(Object tag, String msg) {
        KLog.error(tagOf(tag), String.valueOf(msg));
    }

    public static void log(String format, Object... args) {
        KLog.info("Logger", String.valueOf(format), args(args));
    }

    // ---- tagged calls: format and arguments ----

    public void d(String format, Object... args) {
        KLog.debug(tag, String.valueOf(format), args(args));
    }

    public void debug(String format, Object... args) {
        KLog.debug(tag, String.valueOf(format), args(args));
    }

    public void verbose(String format, Object... args) {
        KLog.verbose(tag, String.valueOf(format), args(args));
    }

    public void info(String format, Object... args) {
        KLog.info(tag, String.valueOf(format), args(args));
    }

    public void warn(String format, Object... args) {
        KLog.warn(tag, String.valueOf(format), args(args));
    }

    public void e(String format, Object... args) {
        KLog.errorWithCause(tag, String.valueOf(format), null, args(args));
    }

    public void e(Throwable tr, String format, Object... args) {
        KLog.errorWithCause(tag, String.valueOf(format), tr, args(args));
    }

    /** A throwable and a message alone; without it the static e(Object, String) would be chosen. */
    public void e(Throwable tr, String format) {
        KLog.errorWithCause(tag, String.valueOf(format), tr);
    }

    public void error(String format, Object... args) {
        KLog.errorWithCause(tag, String.valueOf(format), null, args(args));
    }

    public void error(Throwable tr, String format, Object... args) {
        KLog.errorWithCause(tag, String.valueOf(format), tr, args(args));
    }

    /** A throwable and a message alone; without it the static error(Object, String) would be chosen. */
    public void error(Throwable tr, String format) {
        KLog.errorWithCause(tag, String.valueOf(format), tr);
    }

    public void logThrowable(Throwable tr, String format, Object... args) {
        KLog.errorWithCause(tag, String.valueOf(format), tr, args(args));
    }
}
