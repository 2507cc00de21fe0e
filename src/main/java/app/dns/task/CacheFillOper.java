/*
 * Resolves the host through the local DNS cache and stores the result in the shared data cache,
 * stamped with the current network type and a ten-minute expiry. When an HTTP-DNS entry for the
 * same host and network key exists, its extra data is carried over onto the local record.
 */
package app.dns.task;

import com.yy.gslbsdk.cache.DataCacheMgr;
import com.yy.gslbsdk.util.GlobalTools;

import app.gslb.core.dns.DnsRecord;
import app.gslb.core.dns.LocalDnsCache;
import app.gslb.core.executor.OperExecutor;
import app.gslb.core.log.DnsLogger;
import app.network2.NetStateInfo;
import app.network2.NetworkUtils2;

public class CacheFillOper implements OperExecutor.OperTask {

    public final DnsResolver resolver;
    public final String host;

    public CacheFillOper(DnsResolver resolver, String host) {
        this.resolver = resolver;
        this.host = host;
    }

    @Override
    public void handleOper(String oper) {
        DnsRecord localDNSRecord = LocalDnsCache.resolve(this.host);
        if (localDNSRecord != null) {
            NetStateInfo netInfo = NetworkUtils2.getNetStateInfo(GlobalTools.APP_CONTEXT);
            localDNSRecord.setNetworkType(netInfo.getNetworkType());
            DnsRecord fromCacheRecord = new DnsRecord();
            // Only a return of 0 copies the extra field; the temporary record is otherwise thrown
            // away.
            if (DataCacheMgr.INSTANCE.getHttpDNSFromCache(GlobalTools.APP_CONTEXT, netInfo.toKey(), this.host, fromCacheRecord) == 0) {
                localDNSRecord.setExtra(fromCacheRecord.getExtra());
            }
            localDNSRecord.setExpireTime(System.currentTimeMillis() + 600000L);
            DataCacheMgr.INSTANCE.putLocalDNSIntoCache(localDNSRecord);
            return;
        }
        DnsLogger.warn("local parse error");
    }
}
