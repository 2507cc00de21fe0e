// Stand-in for the GSLB HttpDNS SDK's cache (com.yy.gslbsdk.cache.DataCacheMgr, not served): keeps the
// HttpDNS answers by network key and host, the system resolver's answers by host, the network snapshot,
// and per-host counts of lookups and cache hits, in memory.
package com.yy.gslbsdk.cache;

import android.content.Context;

import com.yy.gslbsdk.util.GlobalTools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.gslb.core.dns.DnsRecord;
import app.gslb.core.dns.HttpDnsResult;
import app.network2.NetStateInfo;
import app.network2.NetworkUtils2;

public enum DataCacheMgr {
    INSTANCE;

    /** getHttpDNSFromCache: found and fresh. */
    public static final int FOUND = 0;
    /** getHttpDNSFromCache: nothing kept for the host on that network. */
    public static final int NOT_FOUND = 1;
    /** getHttpDNSFromCache: kept but past its time to live (copied all the same). */
    public static final int EXPIRED = 2;

    private final Map<String, Map<String, DnsRecord>> httpDns = new HashMap<>();
    private final Map<String, DnsRecord> localDns = new HashMap<>();
    private final Map<String, Integer> invokeApiNum = new HashMap<>();
    private final Map<String, Integer> hitCacheNum = new HashMap<>();
    private NetStateInfo cachedNetStateInfo;

    public synchronized int getHttpDNSFromCache(Context context, String netKey, String host, DnsRecord out) {
        invokeApiNum.merge(host, 1, Integer::sum);
        Map<String, DnsRecord> byHost = httpDns.get(netKey);
        DnsRecord record = byHost == null ? null : byHost.get(host);
        if (record == null) {
            return NOT_FOUND;
        }
        record.copyTo(out);
        if (record.getExpireTime() < System.currentTimeMillis()) {
            return EXPIRED;
        }
        hitCacheNum.merge(host, 1, Integer::sum);
        return FOUND;
    }

    /** Keeps each record of the answer under its network's key, expiring after its time to live. */
    public synchronized void putHttpDNSIntoCache(Context context, HttpDnsResult result) {
        NetStateInfo net = result.getNetStateInfo() != null ? result.getNetStateInfo() : getCachedNetStatusInfo();
        Map<String, DnsRecord> byHost = httpDns.computeIfAbsent(net.toKey(), k -> new HashMap<>());
        long now = System.currentTimeMillis();
        for (DnsRecord record : result.getRecords().values()) {
            record.setNetworkType(net.getNetworkType());
            record.setExpireTime(now + record.getTtl() * 1000L);
            byHost.put(record.getHost(), record);
        }
    }

    public synchronized void putLocalDNSIntoCache(DnsRecord record) {
        localDns.put(record.getHost(), record);
    }

    public synchronized NetStateInfo getCachedNetStatusInfo() {
        if (cachedNetStateInfo == null) {
            cachedNetStateInfo = NetworkUtils2.getNetStateInfo(GlobalTools.APP_CONTEXT);
        }
        return cachedNetStateInfo;
    }

    public synchronized void setCachedNetStateInfo(NetStateInfo info) {
        cachedNetStateInfo = info;
    }

    /** Drops every HttpDNS record past its time to live. */
    public synchronized void deleteAllDelay() {
        long now = System.currentTimeMillis();
        for (Map<String, DnsRecord> byHost : httpDns.values()) {
            for (Iterator<DnsRecord> it = byHost.values().iterator(); it.hasNext(); ) {
                if (it.next().getExpireTime() < now) {
                    it.remove();
                }
            }
        }
    }

    public synchronized void clearAllInvokeApiNum() {
        invokeApiNum.clear();
    }

    public synchronized void clearAllHitCacheNum() {
        hitCacheNum.clear();
    }
}
