package app.gslb.core.status;

import android.content.Context;

import app.gslb.core.log.DnsLogger;
import app.gslb.core.state.DnsStateHolder;
import app.network2.NetworkUtils2;

/** On a network change: the HttpDNS servers may be reachable from the new network, so they are tried again. */
public final class DnsStatusUpdater {

    private DnsStatusUpdater() {
    }

    public static void update(Context context) {
        DnsLogger.debug("network changed, type " + NetworkUtils2.getNetworkType2(context));
        DnsStateHolder.getInstance().setServerAvailable(true);
    }
}
