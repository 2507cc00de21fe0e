package app.dns.task;

import com.yy.gslbsdk.GslbEvent;

import app.gslb.core.log.DnsLogger;

/**
 * Reports how long an HttpDNS server took, when the server asks for it: to the SDK's event
 * messager and the log.
 */
public class HttpDnsReporter {

    private static final HttpDnsReporter INSTANCE = new HttpDnsReporter();

    public static HttpDnsReporter getInstance() {
        return INSTANCE;
    }

    public void report(String reportHost, String serverIp, long timeSpent) {
        String msg = "report to " + reportHost + ": server " + serverIp + " answered in " + timeSpent + " ms";
        DnsLogger.debug(msg);
        GslbEvent.INSTANCE.onMessage(msg);
    }
}
