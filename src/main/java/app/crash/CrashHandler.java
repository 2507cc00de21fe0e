/*
 * Handles uncaught exceptions in a fixed order: it records the crash in CrashState, then logs the
 * stack trace with a timestamp to MLog and appends it to uncaught_exception.txt in the log
 * directory. It then passes the exception to defaultHandler and restarts the app. defaultHandler
 * is a public field that the installer sets, and delegation is skipped when it is null. restartApp
 * runs only if the default handler returns.
 */
package app.crash;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.config2.RegionHelper;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Calendar;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Schedules StartActivity through a one-shot PendingIntent on AlarmManager, then kills this
     * process. Because the system holds the alarm, the activity launches in a fresh process in a
     * new, cleared task.
     */
    public final void restartApp() {
    		MLog.error("CrashHandler", "restartApp");
        Context context = BasicConfig.getInstance().getAppContext();
        Intent intent = new Intent();
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClassName(context.getPackageName(), "com.ai.fly.StartActivity");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent restartIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,
                intent, PendingIntent.FLAG_ONE_SHOT);
        // RTC with the current time makes the alarm due at once; it has to be set before
        // killProcess ends the process.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis(), restartIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        System.gc();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            // Event 2 counts a Java crash in CrashState's stored flags, at most once per run.
            CrashState.dispatchEvent(2, e);
            String crashstring = stackTraceToString(e);
            writeCrashLog(crashstring, e);
            MLog.flush();
        } catch (Exception unused) {
            MLog.error("CrashHandler", e);
        }

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }

        restartApp();
    }

    /**
     * Prints the full trace into a string and trims the trailing line break; a null throwable
     * gives an empty string.
     */
    public String stackTraceToString(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        if (throwable != null) {
            throwable.printStackTrace(printWriter);
        }
        String stackTrace = stringWriter.toString();
        printWriter.close();
        return stackTrace.trim();
    }

    public final void writeCrashLog(String crashstring, Throwable e) {

        String date = "";
        // A formatting failure leaves date empty and logs the trace at once, so the trace is
        // recorded even if the block below fails.
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            String pattern = "yyyy-MM-dd kk:mm:ss.SSS";
            DateFormat dateFormat = RegionHelper.getDateFormat(pattern);
            date = dateFormat.format(calendar.getTime());
        } catch (Throwable th) {
            MLog.error("CrashHandler", crashstring);
        }

        try {

            if (date == null) {
                date = "";
            }
            MLog.error("CrashHandler", "================================START======================================");
            MLog.error("CrashHandler", "Fatal: %s", date);
            MLog.error("CrashHandler", crashstring);
            MLog.error("CrashHandler", "================================END========================================");

            File uncaughtExceptionFile =
                    new File(MLog.getLogPath(), "uncaught_exception.txt");
            // Past 2097152 bytes the file is deleted, which drops the earlier records, and the
            // append below starts it again with only this crash.
            if (uncaughtExceptionFile.exists()) {
                //如果大于2m，就重新生成
                if (uncaughtExceptionFile.length() > 2097152L) {
                    try {
                        uncaughtExceptionFile.delete();
                        uncaughtExceptionFile =
                                new File(MLog.getLogPath(), "uncaught_exception.txt");
                    } catch (Exception e1) {
                        MLog.error("CrashHandler", " delete" + e1.toString());
                    }
                }
            }
            // Each record is two newlines, the date, a space and the trace, so records in the file
            // are separated by a blank line.
            FileUtil.writeBytesToFile(
                    uncaughtExceptionFile, ("\n\n" + date + " " + crashstring).getBytes(), true, true);
        } catch (Exception ex) {
            MLog.error("CrashHandler", ex);
        }
    }
}
