/*
 * Resolves a host through the local DNS cache, writes the outcome into the caller's DnsResultInfo
 * and signals completion through the shared counter. On success the record is also stored in the
 * data cache; on failure the result gets error 2, source 0 and an empty IP array rather than null.
 * The counter then receives the error code and serves as the monitor for notifyAll.
 */
package app.dns.task;

import com.yy.gslbsdk.DnsResultInfo;
import com.yy.gslbsdk.cache.DataCacheMgr;

import java.util.concurrent.atomic.AtomicInteger;

import app.gslb.core.dns.DnsRecord;
import app.gslb.core.dns.LocalDnsCache;
import app.gslb.core.executor.OperExecutor;

public class LocalDnsLookupOper implements OperExecutor.OperTask {

    public final DnsResolver resolver;
    public final String host;
    public final DnsResultInfo result;

    public final AtomicInteger counter;

    public LocalDnsLookupOper(DnsResolver resolver, String host, DnsResultInfo result, AtomicInteger counter) {
        this.resolver = resolver;
        this.host = host;
        this.result = result;
        this.counter = counter;
    }

    @Override
    public void handleOper(String oper) {
        DnsRecord localDNSRecord = LocalDnsCache.resolve(this.host);
        if (localDNSRecord == null) {
            this.result.mErrorCode = 2;
            this.result.mDataSource = 0;
            this.result.mIps = new String[0];
        } else {
            DataCacheMgr.INSTANCE.putLocalDNSIntoCache(localDNSRecord);
            this.result.mErrorCode = 0;
            this.result.mDataSource = 4;
            this.result.mIps = localDNSRecord.getIps().toArray(new String[0]);
        }
        synchronized (this.counter) {
            this.counter.set(this.result.mErrorCode);
            this.counter.notifyAll();
        }
    }
}
