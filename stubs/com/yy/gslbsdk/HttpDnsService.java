// Stand-in for the GSLB HttpDNS SDK (com.yy.gslbsdk.HttpDnsService, not served): lookups go to the SDK core
// that the first commit holds (app.dns.task.DnsResolver: cache, the HttpDNS server of the replacement
// backend, then the system resolver).
package com.yy.gslbsdk;

import android.content.Context;

import com.yy.gslbsdk.util.GlobalTools;

import app.dns.task.DnsResolver;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class HttpDnsService {

    /** Told of SDK events as text. */
    public interface GslbEventMessager {
        void onMessage(String message);
    }

    /** Told the figures of each lookup ("host", "ts" = milliseconds it took, "ips", "errorCode"). */
    public interface GslbStatistic {
        void onStatistic(Map<String, String> stats);
    }

    private static HttpDnsService service;

    private final Executor executor;
    private boolean logEnabled;
    private GslbStatistic statistic;

    private HttpDnsService(Executor executor) {
        this.executor = executor;
    }

    public static synchronized HttpDnsService getService(Context context, String appId, Executor executor,
                                                         String deviceId, String countryCode) {
        GlobalTools.APP_CONTEXT = context;
        if (service == null) {
            if (countryCode != null) {
                GlobalTools.APP_LOCALIZE_CODE = countryCode;
            }
            service = new HttpDnsService(executor);
        }
        return service;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public void setGslbEventMessager(GslbEventMessager messager) {
        GslbEvent.INSTANCE.setMessager(messager);
    }

    public void setGslbStatistic(GslbStatistic statistic) {
        this.statistic = statistic;
    }

    /** Resolves on the calling thread. */
    public DnsResultInfo getIpsByHost(String host) {
        long start = System.currentTimeMillis();
        DnsResultInfo result = DnsResolver.getInstance(GlobalTools.APP_CONTEXT).resolve(host);
        if (logEnabled && result.mErrorCode != DnsResultInfo.OK) {
            GslbEvent.INSTANCE.onMessage("resolve " + host + " failed: " + result.mErrorCode);
        }
        if (statistic != null) {
            Map<String, String> stats = new HashMap<>();
            stats.put("host", host);
            stats.put("ts", String.valueOf(System.currentTimeMillis() - start));
            stats.put("ips", String.join(",", result.mIps));
            stats.put("errorCode", String.valueOf(result.mErrorCode));
            statistic.onStatistic(stats);
        }
        return result;
    }

    /**
     * Resolves on the service's executor; waits for the answer when wait is true, else gives an
     * empty result at once and lets the lookup run on.
     */
    public DnsResultInfo getIpsByHostAsync(String host, boolean wait) {
        final DnsResultInfo[] holder = new DnsResultInfo[1];
        final Object lock = new Object();
        executor.execute(() -> {
            DnsResultInfo r = getIpsByHost(host);
            synchronized (lock) {
                holder[0] = r;
                lock.notifyAll();
            }
        });
        if (wait) {
            synchronized (lock) {
                while (holder[0] == null) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }
        DnsResultInfo result = holder[0];
        if (result == null) {
            result = new DnsResultInfo();
            result.mErrorCode = DnsResultInfo.ERROR_NO_RESULT;
        }
        return result;
    }
}
