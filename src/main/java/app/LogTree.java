/*
 * Subclasses supply only log(...); through next, trees form a chain in which each link formats the
 * same raw format and args itself.
 */
package app;

import android.util.Log;

import java.util.IllegalFormatException;

import kotlin.jvm.functions.Function0;
import tv.athena.klog.api.ILog;

/**
 * A log destination that KLog can write to: each line is formatted and handed to
 * log(priority, tag, message, t) with android.util.Log's priorities, then passed on to the next
 * logger (the file log), when one is set.
 */
public abstract class LogTree implements ILog {

    public ILog next;

    public abstract void log(int priority, String tag, String message, Throwable t);

    /**
     * With no args the format comes back untouched, and a pattern that doesn't fit its args falls
     * back to it: format("%d", "x") returns "%d".
     */
    private static String format(String format, Object[] args) {
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }

    @Override
    public void v(String tag, String format, Object... args) {
        log(Log.VERBOSE, tag, format(format, args), null);
        // next gets the raw format and args, not this formatted message.
        if (next != null) next.v(tag, format, args);
    }

    @Override
    public void d(String tag, String format, Object... args) {
        log(Log.DEBUG, tag, format(format, args), null);
        if (next != null) next.d(tag, format, args);
    }

    @Override
    public void i(String tag, String format, Object... args) {
        log(Log.INFO, tag, format(format, args), null);
        if (next != null) next.i(tag, format, args);
    }

    @Override
    public void w(String tag, String format, Object... args) {
        log(Log.WARN, tag, format(format, args), null);
        if (next != null) next.w(tag, format, args);
    }

    @Override
    public void error(String tag, String format, Throwable th, Object... args) {
        String message = format(format, args);
        // A throwable's stack trace goes after the message on a new line.
        log(Log.ERROR, tag, th == null ? message : message + "\n" + Log.getStackTraceString(th), th);
        if (next != null) next.error(tag, format, th, args);
    }

    @Override
    public void logLazy(String tag, Function0<?> message) {
        // The supplier runs at once; passing its result as the %s argument keeps any % in it
        // literal, and next sees an i call, not logLazy.
        i(tag, "%s", message.invoke());
    }
}
