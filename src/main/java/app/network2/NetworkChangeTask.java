/*
 * Delivers one network-change callback to the monitor's listener, skipping it when the monitor is
 * no longer registered or has no listener.
 */
package app.network2;

public class NetworkChangeTask implements Runnable {

    public final ConnectivityReceiver mTheReceiver;

    public NetworkChangeTask(ConnectivityReceiver receiver) {
        mTheReceiver = receiver;
    }

    @Override
    public void run() {

        if (!mTheReceiver.monitor.registered) {
            return;
        }

        if (mTheReceiver.monitor.listener != null) {
            mTheReceiver.monitor.listener.onNetworkChanged();
        }
    }

}
