/*
 * Routes log calls from the app's LogTree into the xlog native logger, writing to files only. The
 * constructor checks the tag and both directories, loads the native libraries, opens the xlog
 * appender at a level chosen by the debug flag, and installs Xlog as the backend for the static
 * Log calls. If loading fails, the instance stays disabled and log() drops every message.
 */
package app.logging;

import android.text.TextUtils;

import app.LogTree;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

/**
 * @desc: xlog日志实现
 */

public class XlogLogger extends LogTree {

    public final String defaultTag;
    public final String cachePath;
    public final String logPath;
    public boolean enabled;

    /**
     * Each instance has its own loader; field initializers run before the constructor body, so it
     * is ready when the constructor calls loadLibraries.
     */
    public NativeLibLoader libLoader = new NativeLibLoader("c++_shared", "marsxlog");

    public XlogLogger(boolean debug, String defaultTag, String cachePath, String logPath) {
        if (defaultTag == null) {
            throw new NullPointerException("defaultTag=null");
        }
        this.defaultTag = defaultTag;

        if (TextUtils.isEmpty(cachePath)) {
            throw new IllegalArgumentException("cachePath不能为空");
        }
        this.cachePath = cachePath;

        if (TextUtils.isEmpty(logPath)) {
            throw new IllegalArgumentException("logPath不能为空");
        }
        this.logPath = logPath;

        // The appender setup below needs the native code, so it is skipped when loading failed.
        this.enabled = libLoader.loadLibraries();
        if (!enabled) {
            return;
        }

        // Debug builds keep debug-level messages under a debug_ file-name prefix; otherwise only
        // info and above are kept.
        if (debug) {
            Xlog.appenderOpen(Xlog.LEVEL_DEBUG, 0, cachePath, logPath, "debug_", 5, "<xlog-pub-key>");
            Xlog.setConsoleLogOpen(false);
        } else {
            Xlog.appenderOpen(Xlog.LEVEL_INFO, 0, cachePath, logPath, "", 5, "<xlog-pub-key>");
            Xlog.setConsoleLogOpen(false);
        }
        Log.setLogImp(new Xlog());
    }


    @Override
    public void log(int priority, String tag, @androidx.annotation.NonNull String message, Throwable t) {
        if (!this.enabled) {
            return;
        }
        // A null or empty tag falls back to defaultTag, so log(INFO, "", msg, null) writes under
        // defaultTag.
        final String logTag = TextUtils.isEmpty(tag) ? this.defaultTag : tag;
        // priority uses the android.util.Log levels
        switch (priority) {
            case android.util.Log.VERBOSE:
                Log.v(logTag, message);
                break;
            case android.util.Log.INFO:
                Log.i(logTag, message);
                break;
            case android.util.Log.WARN:
                Log.w(logTag, message);
                break;
            case android.util.Log.ERROR:
                Log.e(logTag, message);
                break;
            case android.util.Log.DEBUG:
                Log.d(logTag, message);
                break;
            case android.util.Log.ASSERT:
                Log.f(logTag, message);
                break;
        }
    }


    public String getCachePath() {
        return cachePath;
    }

    public String getLogPath() {
        return logPath;
    }
}
