// Replaces the YY crash-report SDK's logger interface (com.yy.sdk.crashreport.ILog).
package com.yy.sdk.crashreport;

/**
 * The logger the crash SDK writes its own lines through (set with CrashReportBuilder.setLogger).
 */
public interface ILog {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void v(String tag, String msg);

    void w(String tag, String msg);

    void d(String tag, String msg, Throwable e);

    void e(String tag, String msg, Throwable e);

    void i(String tag, String msg, Throwable e);

    void v(String tag, String msg, Throwable e);

    void w(String tag, String msg, Throwable e);

    void w(String tag, Throwable e);
}
