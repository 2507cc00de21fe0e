// Stand-in for Tencent Mars xlog's Log front (com.tencent.mars.xlog.Log, not served): hands each line to
// the Xlog set by setLogImp; without one, lines are dropped.
package com.tencent.mars.xlog;

public class Log {

    private static Xlog imp;

    public static void setLogImp(Xlog xlog) {
        imp = xlog;
    }

    private static void write(int level, char mark, String tag, String msg) {
        Xlog xlog = imp;
        if (xlog != null) {
            xlog.write(level, mark, tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        write(Xlog.LEVEL_VERBOSE, 'V', tag, msg);
    }

    public static void d(String tag, String msg) {
        write(Xlog.LEVEL_DEBUG, 'D', tag, msg);
    }

    public static void i(String tag, String msg) {
        write(Xlog.LEVEL_INFO, 'I', tag, msg);
    }

    public static void w(String tag, String msg) {
        write(Xlog.LEVEL_WARNING, 'W', tag, msg);
    }

    public static void e(String tag, String msg) {
        write(Xlog.LEVEL_ERROR, 'E', tag, msg);
    }

    public static void f(String tag, String msg) {
        write(Xlog.LEVEL_FATAL, 'F', tag, msg);
    }
}
