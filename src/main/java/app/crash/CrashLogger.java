/*
 * Adapts the crash-report SDK's ILog to MLog through one shared INSTANCE. Each two-argument method
 * passes a null throwable to its three-argument form, which logs the message followed by the
 * throwable's stack trace text at the matching level.
 */
package app.crash;

import android.util.Log;

import com.yy.mobile.util.log.MLog;
import com.yy.sdk.crashreport.ILog;

public class CrashLogger implements ILog {
    public static CrashLogger INSTANCE = new CrashLogger();

    @Override
    public void d(String tag, String message) {
        this.d(tag, message, null);
    }

    @Override
    public void e(String tag, String message) {
        this.e(tag, message, null);
    }

    @Override
    public void i(String tag, String message) {
        this.i(tag, message, null);
    }

    @Override
    public void v(String tag, String message) {
        this.v(tag, message, null);
    }

    @Override
    public void w(String tag, String message) {
        this.w(tag, message, null);
    }

    @Override
    public void d(String tag, String message, Throwable tr) {
        // Log.getStackTraceString returns an empty string for null, so calls without a throwable
        // end in an empty Throwable: line.
        MLog.debug(tag, "%s\nThrowable: %s", message, Log.getStackTraceString(tr));
    }

    @Override
    public void e(String tag, String message, Throwable tr) {
        MLog.error(tag, "%s\nThrowable: %s", message, Log.getStackTraceString(tr));
    }

    @Override
    public void i(String tag, String message, Throwable tr) {
        MLog.info(tag, "%s\nThrowable: %s", message, Log.getStackTraceString(tr));
    }

    @Override
    public void v(String tag, String message, Throwable tr) {
        MLog.verbose(tag, "%s\nThrowable: %s", message, Log.getStackTraceString(tr));
    }

    @Override
    public void w(String tag, String message, Throwable tr) {
        MLog.warn(tag, "%s\nThrowable: %s", message, Log.getStackTraceString(tr));
    }

    @Override
    public void w(String tag, Throwable t) {
        this.w(tag, "", t);
    }


}
