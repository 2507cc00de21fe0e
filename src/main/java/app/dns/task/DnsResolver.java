package app.dns.task;

import android.content.Context;

import com.yy.gslbsdk.DnsResultInfo;
import com.yy.gslbsdk.cache.DataCacheMgr;
import com.yy.gslbsdk.util.GlobalTools;

import java.util.ArrayList;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.gslb.core.dns.DnsRecord;
import app.gslb.core.executor.OperExecutor;
import app.gslb.core.log.DnsLogger;
import app.gslb.core.state.DnsStateHolder;
import app.network2.NetStateInfo;
import app.network2.NetworkChangeMonitor;

/**
 * The HttpDNS resolver: answers a host from the cache of the current network, else asks the HttpDNS
 * servers (their answers are cached), else the system resolver. The hosts asked are refreshed every
 * five minutes; a network change clears what no longer holds.
 */
public class DnsResolver {

    /** Data sources of an answer (DnsResultInfo.mDataSource): the cache and the HttpDNS server. */
    public static final int SOURCE_CACHE = 1;
    public static final int SOURCE_HTTPDNS = 3;

    static final long REFRESH_PERIOD_MS = 5 * 60 * 1000L;
    static final long WAIT_MS = 6000L;

    private static DnsResolver instance;
    private static Context registeredContext;

    final OperExecutor executor = new OperExecutor();
    final NetworkChangeMonitor monitor = new NetworkChangeMonitor(new NetChangeHandler(this));
    final Set<String> hosts = ConcurrentHashMap.newKeySet();
    final Timer timer = new Timer("gslb-refresh", true);

    private DnsResolver() {
    }

    public static synchronized DnsResolver getInstance(Context context) {
        if (instance == null) {
            instance = new DnsResolver();
            instance.timer.schedule(new RefreshTimerTask(instance), REFRESH_PERIOD_MS, REFRESH_PERIOD_MS);
        }
        // The network receiver goes on the application that asks (a new one after a restart).
        Context app = context == null ? null : context.getApplicationContext();
        if (app != null && app != registeredContext) {
            if (registeredContext != null) {
                try {
                    instance.monitor.unregister(registeredContext);
                } catch (RuntimeException e) {
                    instance.monitor.registered = false;
                }
            }
            instance.monitor.register(app);
            registeredContext = app;
        }
        return instance;
    }

    /**
     * The HttpDNS servers (host:port): the app's server of the hosts setting (system property
     * vfly.backend), none when it is unset.
     */
    static String[] serverIps() {
        String backend = System.getProperty("vfly.backend");
        if (backend == null || backend.isEmpty()) {
            return new String[0];
        }
        return new String[]{backend.replaceFirst("^[a-z]+://", "").replaceAll("/.*$", "")};
    }

    public DnsResultInfo resolve(String host) {
        hosts.add(host);
        DnsResultInfo result = new DnsResultInfo();
        if (fromCache(host, result)) {
            result.mDataSource = SOURCE_CACHE;
            return result;
        }
        if (DnsStateHolder.getInstance().isServerAvailable()) {
            int code = requestHost(this, host, "-1");
            if ((code == 0 || code == 6) && fromCache(host, result)) {
                result.mDataSource = SOURCE_HTTPDNS;
                return result;
            }
            if (code == -1) {
                DnsStateHolder.getInstance().setServerAvailable(false);
            }
        }
        AtomicInteger counter = new AtomicInteger(-1);
        synchronized (counter) {
            executor.addTask("local", new LocalDnsLookupOper(this, host, result, counter));
            long end = System.currentTimeMillis() + WAIT_MS;
            while (counter.get() == -1 && System.currentTimeMillis() < end) {
                try {
                    counter.wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return result;
    }

    private boolean fromCache(String host, DnsResultInfo result) {
        DnsRecord record = new DnsRecord();
        NetStateInfo net = DataCacheMgr.INSTANCE.getCachedNetStatusInfo();
        if (DataCacheMgr.INSTANCE.getHttpDNSFromCache(GlobalTools.APP_CONTEXT, net.toKey(), host, record) != 0) {
            return false;
        }
        result.mIps = record.getIps().toArray(new String[0]);
        result.mErrorCode = record.getIps().isEmpty() ? DnsResultInfo.ERROR_NO_RESULT : DnsResultInfo.OK;
        return true;
    }

    /** Asks the HttpDNS servers (ip "-1") or the server ip for host on the current network. */
    static int requestHost(DnsResolver resolver, String host, String ip) {
        return requestHttpDns(resolver, DataCacheMgr.INSTANCE.getCachedNetStatusInfo(), new String[]{host}, ip);
    }

    /**
     * Sends the query to every server at once (ip "-1") or to ip, and waits for the first answer:
     * its status (0, 6 or another server status), or -1 when no server answered.
     */
    static int requestHttpDns(DnsResolver resolver, NetStateInfo netState, String[] hosts, String ip) {
        String[] servers = "-1".equals(ip) ? serverIps() : new String[]{ip};
        if (servers.length == 0) {
            return -1;
        }
        AtomicInteger pending = new AtomicInteger(servers.length);
        AtomicInteger resultCode = new AtomicInteger(-1);
        synchronized (resultCode) {
            for (String server : servers) {
                resolver.executor.addTask("httpdns", new HttpDnsQueryOper(resolver, hosts, server, false, 0, null,
                        pending, resultCode, netState));
            }
            long end = System.currentTimeMillis() + WAIT_MS;
            while (resultCode.get() == -1 && pending.get() > 0 && System.currentTimeMillis() < end) {
                try {
                    resultCode.wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return resultCode.get();
    }

    /** After a refresh query: when neither the server nor the cache has the host, the system resolver's answer is kept. */
    static void handleResult(DnsResolver resolver, String host, int errorCode, int cacheErrorCode) {
        DnsLogger.debug("refresh " + host + ": request " + errorCode + ", cache " + cacheErrorCode);
        if (errorCode != 0 && errorCode != 6 && cacheErrorCode != 0) {
            resolver.executor.addTask("fill", new CacheFillOper(resolver, host));
        }
    }

    /** Asks again for every host asked so far; while the servers are down, only checks them. */
    static void refresh(DnsResolver resolver) {
        if (resolver.hosts.isEmpty()) {
            return;
        }
        if (!DnsStateHolder.getInstance().isServerAvailable()) {
            resolver.executor.addTask("check", new ServerCheckOper(resolver,
                    DataCacheMgr.INSTANCE.getCachedNetStatusInfo(), new ArrayList<>(resolver.hosts)));
            return;
        }
        for (String host : resolver.hosts) {
            resolver.executor.addTask("load", new CacheLoadOper(resolver, host, "-1"));
        }
    }
}
