// Replaces the YY crash-report SDK (com.yy.sdk.crashreport.CrashReport): writes crash and ANR reports to disk.
package com.yy.sdk.crashreport;

import android.content.Context;

import com.yy.sdk.crashreport.anr.ANRDetector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Crash reporting: init installs an uncaught-exception handler that tells the crash callback
 * (pre, crash, after), writes a report file (the stack trace, the app's ids and the attached user
 * log files, paths and contents) under the app's files dir in "crashreport", then hands the
 * exception on to the handler that was there before. startANRDetecting watches the main thread and
 * writes an ANR report the same way.
 */
public final class CrashReport {

    /** Told about each crash: before the report is written, once it is written, and at the end. */
    public interface CrashCallback {
        void preCrashCallback(boolean isRootNode, String crashId, String crashFile, String errStackTrace);

        void crashCallback(String crashType, boolean isRootNode, String crashId, String crashFile, String errStackTrace);

        void afterCrashCallback(String crashType, boolean isRootNode, String crashId, String crashFile, String errStackTrace);
    }

    /** Extra key-values for a report, asked for when the report is written. */
    public interface DynamicExtInfoProvider {
        Map<String, String> getExtInfo();
    }

    /** The settings of init. */
    public static class CrashReportBuilder {
        String appId;
        String guid;
        String market;
        Context context;
        ILog logger;

        public CrashReportBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public CrashReportBuilder setGUid(String guid) {
            this.guid = guid;
            return this;
        }

        public CrashReportBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public CrashReportBuilder setAppMarket(String market) {
            this.market = market;
            return this;
        }

        public CrashReportBuilder setLogger(ILog logger) {
            this.logger = logger;
            return this;
        }
    }

    public static final String CRASH_TYPE_JAVA = "JAVA";
    public static final String CRASH_TYPE_ANR = "ANR";

    private static final String TAG = "CrashReport";

    private static volatile CrashReportBuilder config;
    private static volatile CrashCallback crashCallback;
    private static volatile List<String> userLogList;
    private static volatile ANRDetector anrDetector;
    private static volatile ANRDetector.ANRListener anrListener;

    private CrashReport() {
    }

    public static synchronized void init(CrashReportBuilder builder) {
        config = builder;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    report(CRASH_TYPE_JAVA, thread, stackTrace(ex));
                } catch (Throwable t) {
                    log("crash report failed: " + t);
                }
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                } else {
                    ex.printStackTrace();
                }
            }
        });
        log("init appId=" + builder.appId + " market=" + builder.market);
    }

    public static void setCrashCallback(CrashCallback callback) {
        crashCallback = callback;
    }

    /** The log files that the next report attaches; null until set. */
    public static List<String> getUserLogList() {
        return userLogList;
    }

    public static void setUserLogList(List<String> list) {
        userLogList = list == null ? null : new ArrayList<>(list);
    }

    public static synchronized void startANRDetecting(Context context) {
        if (anrDetector == null) {
            anrDetector = new ANRDetector(context, ANRDetector.DEFAULT_TIMEOUT_MS);
            anrDetector.start();
        }
    }

    public static void setANRListener(ANRDetector.ANRListener listener) {
        anrListener = listener;
    }

    static Context appContext() {
        CrashReportBuilder c = config;
        return c == null ? null : c.context;
    }

    /** Called by the ANR detector once the main thread went unserved: tells the listener, then reports. */
    public static void onANR(android.app.ActivityManager.ProcessErrorStateInfo info, Thread mainThread) {
        ANRDetector.ANRListener listener = anrListener;
        if (listener != null) {
            try {
                listener.onANRDetected(info);
            } catch (Throwable t) {
                log("ANR listener failed: " + t);
            }
        }
        report(CRASH_TYPE_ANR, mainThread, info.longMsg);
    }

    /** Tells the callback and writes one report file; returns it. */
    static File report(String type, Thread thread, String stack) {
        String crashId = UUID.randomUUID().toString();
        File dir = crashDir();
        dir.mkdirs();
        File file = new File(dir, type.toLowerCase(Locale.US) + "_" + System.currentTimeMillis() + "_"
                + crashId.substring(0, 8) + ".txt");
        String path = file.getAbsolutePath();
        CrashCallback callback = crashCallback;
        if (callback != null) {
            try {
                callback.preCrashCallback(true, crashId, path, stack);
            } catch (Throwable t) {
                log("preCrashCallback failed: " + t);
            }
        }
        try {
            write(file, type, crashId, thread, stack);
            log("report written: " + path);
        } catch (IOException e) {
            log("report not written: " + e);
        }
        if (callback != null) {
            try {
                callback.crashCallback(type, true, crashId, path, stack);
                callback.afterCrashCallback(type, true, crashId, path, stack);
            } catch (Throwable t) {
                log("crash callback failed: " + t);
            }
        }
        return file;
    }

    private static void write(File file, String type, String crashId, Thread thread, String stack) throws IOException {
        CrashReportBuilder c = config;
        StringBuilder sb = new StringBuilder();
        sb.append("type: ").append(type).append('\n');
        sb.append("crashId: ").append(crashId).append('\n');
        sb.append("time: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())).append('\n');
        if (c != null) {
            sb.append("appId: ").append(c.appId).append('\n');
            sb.append("guid: ").append(c.guid).append('\n');
            sb.append("market: ").append(c.market).append('\n');
            if (c.context != null) {
                sb.append("package: ").append(c.context.getPackageName()).append('\n');
            }
        }
        sb.append("thread: ").append(thread == null ? "?" : thread.getName()).append('\n');
        sb.append("\n--- stack trace ---\n").append(stack).append('\n');
        List<String> logs = userLogList;
        sb.append("\n--- log files: ").append(logs == null ? 0 : logs.size()).append(" ---\n");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
            if (logs != null) {
                for (String logPath : logs) {
                    File log = new File(logPath);
                    out.write(("\n=== " + logPath + " (" + log.length() + " bytes) ===\n").getBytes(StandardCharsets.UTF_8));
                    if (!log.isFile()) {
                        out.write("(missing)\n".getBytes(StandardCharsets.UTF_8));
                        continue;
                    }
                    try (InputStream in = new FileInputStream(log)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    }
                }
            }
        }
    }

    private static File crashDir() {
        Context context = appContext();
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        return new File(base, "crashreport");
    }

    private static String stackTrace(Throwable ex) {
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    private static void log(String msg) {
        CrashReportBuilder c = config;
        if (c != null && c.logger != null) {
            c.logger.i(TAG, msg);
        }
    }
}
