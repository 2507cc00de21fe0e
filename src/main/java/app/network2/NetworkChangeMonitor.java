/*
 * Registers a broadcast receiver for connectivity changes and holds the listener to notify. The
 * registered flag is shared state: it blocks double registration and unregistration, and
 * NetworkChangeTask checks it before calling the listener, so a change handled after unregister is
 * dropped.
 */
package app.network2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.yy.gslbsdk.GslbEvent;

import app.gslb.core.log.DnsLogger;

public class NetworkChangeMonitor {


    public void register(Context context) {

        if (context == null || registered) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        try {
            context.registerReceiver(receiver, filter);
            // The flag is set only after registration succeeds; a failure is logged and reported,
            // leaving it false so a later call can try again.
            registered = true;
        } catch (Exception e) {
            DnsLogger.logException(e);
            GslbEvent.INSTANCE.onMessage(String.format("register net receiver failed! error: %s", e.getMessage()));
        }
    }

    public void unregister(Context context) {

        if (context == null || !registered) {
            return;
        }

        context.unregisterReceiver(receiver);
        registered = false;
    }

    public boolean registered = false;

    public NetworkChangeListener listener = null;

    public BroadcastReceiver receiver = new ConnectivityReceiver(this);

    public NetworkChangeMonitor(NetworkChangeListener listener) {
        super();

        this.registered = false;
        this.listener = listener;
    }

    /**
     * 网络连接变化检测 对外提供的既定接口
     */
    public interface NetworkChangeListener {

        public void onNetworkChanged();

    }

}
