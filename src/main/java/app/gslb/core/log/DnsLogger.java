package app.gslb.core.log;

import com.yy.mobile.util.log.MLog;

/**
 * The HttpDNS code's log: its lines go to the app log under the tag "GslbDns".
 */
public final class DnsLogger {

    private static final String TAG = "GslbDns";

    private DnsLogger() {
    }

    public static void debug(String msg) {
        MLog.debug(TAG, "%s", msg);
    }

    public static void warn(String msg) {
        MLog.warn(TAG, "%s", msg);
    }

    public static void logException(Throwable t) {
        MLog.error(TAG, t);
    }
}
