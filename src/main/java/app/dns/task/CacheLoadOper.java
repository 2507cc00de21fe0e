/*
 * Runs one host request through DnsResolver, then looks the host up in the HTTP-DNS cache under
 * the cached network key and hands both error codes to DnsResolver.handleResult.
 */
package app.dns.task;

import com.yy.gslbsdk.cache.DataCacheMgr;
import com.yy.gslbsdk.util.GlobalTools;

import app.gslb.core.dns.DnsRecord;
import app.gslb.core.executor.OperExecutor;
import app.network2.NetStateInfo;

public class CacheLoadOper implements OperExecutor.OperTask {

    public final DnsResolver resolver;
    public final String host;
    public final String ip;

    public CacheLoadOper(DnsResolver resolver, String host, String ip) {
        this.resolver = resolver;
        this.host = host;
        this.ip = ip;
    }

    @Override
    public void handleOper(String oper) {
        NetStateInfo netStateInfo = DataCacheMgr.INSTANCE.getCachedNetStatusInfo();
        int errorCode = DnsResolver.requestHost(this.resolver, this.host, this.ip);
        DnsRecord fromCacheRecord = new DnsRecord();
        // The cache is read after requestHost returns, so its code reflects the cache as it stands
        // after the request; the filled record itself is not used.
        int cacheErrorCode = DataCacheMgr.INSTANCE.getHttpDNSFromCache(GlobalTools.APP_CONTEXT, netStateInfo.toKey(), this.host, fromCacheRecord);
        DnsResolver.handleResult(this.resolver, this.host, errorCode, cacheErrorCode);
    }
}
