package com.yy.bi.videoeditor.report;

/**
 * The video editor's log: formatted messages by level and tag.
 */
public interface IVELog {
    void d(String tag, String msg, Object... args);

    void e(String tag, String msg, Object... args);

    void i(String tag, String msg, Object... args);

    void v(String tag, String msg, Object... args);

    void w(String tag, String msg, Object... args);

    void e(String tag, Throwable tr, String msg, Object... args);
}
