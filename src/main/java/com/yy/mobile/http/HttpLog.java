package com.yy.mobile.http;

import com.yy.mobile.util.log.MLog;

/**
 * The HTTP layer's log (tag "HttpLog").
 */
public final class HttpLog {

    private HttpLog() {
    }

    public static void e(String msg) {
        MLog.error("HttpLog", "%s", msg);
    }
}
