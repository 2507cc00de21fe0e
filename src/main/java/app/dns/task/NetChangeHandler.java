/*
 * Reacts to a connectivity change by refreshing DNS status, optionally refreshing stats, storing a
 * fresh network snapshot and clearing the delay, invocation and cache-hit counters in the data
 * cache.
 */
package app.dns.task;

import com.yy.gslbsdk.cache.DataCacheMgr;
import com.yy.gslbsdk.util.GlobalTools;

import app.network2.NetworkChangeMonitor;
import app.network2.NetworkUtils2;
import app.gslb.core.stat.StatReporter;
import app.gslb.core.status.DnsStatusUpdater;

public class NetChangeHandler implements NetworkChangeMonitor.NetworkChangeListener {

    public final DnsResolver resolver;

    public NetChangeHandler(DnsResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void onNetworkChanged() {
        DnsStatusUpdater.update(GlobalTools.APP_CONTEXT);
        if (GlobalTools.REFRESH_AFTER_NETWORK_CHANGE) {
            StatReporter.getInstance().refresh();
        }
        // The snapshot is read from the system rather than the cache, so later toKey lookups use
        // the new network.
        DataCacheMgr.INSTANCE.setCachedNetStateInfo(NetworkUtils2.getNetStateInfo(GlobalTools.APP_CONTEXT));
        DataCacheMgr.INSTANCE.deleteAllDelay();
        DataCacheMgr.INSTANCE.clearAllInvokeApiNum();
        DataCacheMgr.INSTANCE.clearAllHitCacheNum();
    }
}
