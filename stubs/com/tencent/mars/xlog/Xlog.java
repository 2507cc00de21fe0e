// Stand-in for Tencent Mars xlog (com.tencent.mars.xlog.Xlog, native, not served): the appender writes
// each line as plain text to <logDir>/<prefix>_<yyyyMMdd>.xlog (no compression, no encryption, no mmap
// cache); lines below the opened level are dropped.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog {

    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;

    private static int level = LEVEL_INFO;
    private static String logDir;
    private static String prefix = "";

    public static synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir, String prefix,
                                                 int cacheDays, String pubKey) {
        Xlog.level = level;
        Xlog.logDir = logDir;
        Xlog.prefix = prefix == null ? "" : prefix;
        new File(logDir).mkdirs();
    }

    public static void setConsoleLogOpen(boolean open) {
    }

    synchronized void write(int lineLevel, char mark, String tag, String msg) {
        if (logDir == null || lineLevel < level) {
            return;
        }
        Date now = new Date();
        File file = new File(logDir, prefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".xlog");
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                + " " + mark + "/" + tag + ": " + msg + "\n";
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // a line that can't be written is lost, as with a full disk
        }
    }
}
