package app.network2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hears connectivity changes for its monitor and tells the monitor's listener off the main
 * thread, one change at a time, through a NetworkChangeTask.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public final NetworkChangeMonitor monitor;

    public ConnectivityReceiver(NetworkChangeMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        EXECUTOR.execute(new NetworkChangeTask(this));
    }
}
