/*
 * Sends one HTTP-DNS query for a batch of hosts to a single server and, on an accepted reply,
 * caches the records and reports timing stats. Several instances share two counters: resultCode
 * holds -1 until a result is chosen and is also the monitor that notifyAll wakes waiters on, while
 * pendingCount counts servers not yet finished. The first reply with status 0 or 6 claims
 * resultCode and fills the cache; later accepted replies only add stats. If no server is accepted,
 * the last one to finish wakes the waiters.
 */
package app.dns.task;

import com.yy.gslbsdk.GslbEvent;
import com.yy.gslbsdk.cache.DataCacheMgr;
import com.yy.gslbsdk.util.GlobalTools;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import app.gslb.core.dns.DnsRecord;
import app.gslb.core.dns.HttpDnsClient;
import app.gslb.core.dns.HttpDnsResult;
import app.gslb.core.executor.OperExecutor;
import app.gslb.core.log.DnsLogger;
import app.network2.NetStateInfo;
import app.gslb.core.stat.DnsQueryStat;
import app.gslb.core.stat.StatReporter;

public class HttpDnsQueryOper implements OperExecutor.OperTask {

    public final DnsResolver resolver;
    public final String[] ips;
    public final String serverIp;
    public final boolean isHttps;
    public final int httpsLevel;
    public final String sniHost;
    /**
     * Shared with the sibling queries; only null or rejected replies decrement it.
     */
    public final AtomicInteger pendingCount;
    /**
     * Shared result slot; -1 means no result has been chosen yet.
     */
    public final AtomicInteger resultCode;
    public final NetStateInfo netState;

    public HttpDnsQueryOper(DnsResolver resolver, String[] ips, String serverIp, boolean isHttps, int httpsLevel, String sniHost, AtomicInteger pendingCount, AtomicInteger resultCode, NetStateInfo netState) {
        this.resolver = resolver;
        this.ips = ips;
        this.serverIp = serverIp;
        this.isHttps = isHttps;
        this.httpsLevel = httpsLevel;
        this.sniHost = sniHost;
        this.pendingCount = pendingCount;
        this.resultCode = resultCode;
        this.netState = netState;
    }

    @Override
    public void handleOper(String oper) {
        DnsLogger.debug(String.format("HttpDns thread, host: %s, serverIp: %s, is_https: %b, httpsLevel: %d",
                Arrays.toString(this.ips), this.serverIp, Boolean.valueOf(this.isHttps), Integer.valueOf(this.httpsLevel)));
        // The timer covers only the network query, not the parsing of the reply.
        long parseStart = System.currentTimeMillis();
        String[] result = HttpDnsClient.query(this.ips, this.serverIp, false, this.isHttps, this.sniHost);
        // A null reply leaves resultCode untouched, so if every server returns null the waiters
        // are woken with -1 still set.
        if (result == null) {
            GslbEvent.INSTANCE.onMessage("server ip = " + this.serverIp + ", httpdns parse error");
            if (this.pendingCount.decrementAndGet() == 0) {
                synchronized (this.resultCode) {
                    this.resultCode.notifyAll();
                }
            }
            return;
        }
        GslbEvent.INSTANCE.onMessage("server ip = " + this.serverIp + ", result = " + result[1]);
        long parseEnd = System.currentTimeMillis();
        HttpDnsResult httpResult = new HttpDnsResult();
        httpResult.setNetStateInfo(this.netState);
        HttpDnsClient.parseResult(result[1], httpResult);
        synchronized (this.resultCode) {
            if (httpResult.getStatus() == 0 || httpResult.getStatus() == 6) {
                long timeSpent = parseEnd - parseStart;
                // Only the first accepted reply is cached; a later one finds the code already set
                // and goes straight to the stats.
                if (this.resultCode.get() == -1) {
                    this.resultCode.set(httpResult.getStatus());
                    if (httpResult.getStatus() == 6 && httpResult.getRecords() != null) {
                        for (DnsRecord realHttp : httpResult.getRecords().values()) {
                            // Under status 6, entries with an empty IP list are still cached, with
                            // their TTL forced to 31536000.
                            if (realHttp.getIps().isEmpty()) {
                                realHttp.setTtl(31536000);
                            }
                        }
                    }
                    DataCacheMgr.INSTANCE.putHttpDNSIntoCache(GlobalTools.APP_CONTEXT, httpResult);
                }
                DnsQueryStat stat = new DnsQueryStat();
                stat.setServerIp(this.serverIp);
                stat.setTimeSpent(timeSpent);
                StatReporter.getInstance().addStat(stat);
                if (httpResult.getConfig().needReport()) {
                    HttpDnsReporter.getInstance().report(GlobalTools.HTTPDNS_REPORT_HOST, this.serverIp, timeSpent);
                }
                if (StatReporter.getInstance().isServerInfoChanged(GlobalTools.APP_CONTEXT, httpResult.getConfig().getServerInfo())) {
                    StatReporter.getInstance().saveServerIp(GlobalTools.APP_CONTEXT, this.serverIp);
                }
                this.resultCode.notifyAll();
            } else if (this.pendingCount.decrementAndGet() == 0) {
                if (this.resultCode.get() == -1) {
                    this.resultCode.set(httpResult.getStatus());
                }
                this.resultCode.notifyAll();
            }
        }
    }

}
