// Replaces the YY crash-report SDK's ANR detector (com.yy.sdk.crashreport.anr.ANRDetector).
package com.yy.sdk.crashreport.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.yy.sdk.crashreport.CrashReport;

/**
 * A watchdog thread: it posts a tick to the main looper and, when the tick is not served within
 * the timeout, reports an ANR (the main thread's stack) to CrashReport, once, until the main
 * thread is served again.
 */
public class ANRDetector extends Thread {

    /** Told about each ANR, before its report is written. */
    public interface ANRListener {
        void onANRDetected(ActivityManager.ProcessErrorStateInfo info);
    }

    public static final long DEFAULT_TIMEOUT_MS = 5000;

    private final Context context;
    private final long timeoutMs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile long served;

    public ANRDetector(Context context, long timeoutMs) {
        super("ANRDetector");
        setDaemon(true);
        this.context = context;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public void run() {
        long ticks = 0;
        boolean reported = false;
        while (!isInterrupted()) {
            final long tick = ++ticks;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    served = tick;
                }
            });
            try {
                Thread.sleep(timeoutMs);
            } catch (InterruptedException e) {
                return;
            }
            if (served >= tick) {
                reported = false;
            } else if (!reported) {
                reported = true;
                CrashReport.onANR(errorState(), Looper.getMainLooper().getThread());
            }
        }
    }

    private ActivityManager.ProcessErrorStateInfo errorState() {
        StringBuilder stack = new StringBuilder();
        for (StackTraceElement e : Looper.getMainLooper().getThread().getStackTrace()) {
            stack.append("\tat ").append(e).append('\n');
        }
        ActivityManager.ProcessErrorStateInfo info = new ActivityManager.ProcessErrorStateInfo();
        info.condition = ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING;
        info.processName = context == null ? null : context.getPackageName();
        info.pid = Process.myPid();
        info.uid = Process.myUid();
        info.tag = "ANRDetector";
        info.shortMsg = "main thread not served in " + timeoutMs + " ms";
        info.longMsg = stack.toString();
        info.stackTrace = info.longMsg;
        return info;
    }
}
