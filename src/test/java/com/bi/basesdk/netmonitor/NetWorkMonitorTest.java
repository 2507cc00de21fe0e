/*
 * Feeds connectivity broadcasts to the app's network monitor under Robolectric and checks the
 * static state in NetworkUtil and NetWorkLevelCache after each one. Each broadcast sets the
 * shadow's active network, sends the connectivity intent, and idles the main looper so the
 * receiver runs. The test switches from Wi-Fi to mobile, then to no network, and advances the
 * clock to let the delayed drop take effect.
 */
package com.bi.basesdk.netmonitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.config2.NetworkUtil;
import com.bi.basesdk.util.NetWorkLevelCache;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * UTIL-9: the monitor the Application registers turns connectivity broadcasts into network events,
 * which reach the network level cache (a download speed kept per network).
 */
@RunWith(RobolectricTestRunner.class)
public class NetWorkMonitorTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    /**
     * Sets the active network before sending, so the receiver reads the new network when it runs.
     */
    private void broadcast(NetworkInfo active) {
        shadowOf(connectivity).setActiveNetworkInfo(active);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Robolectric delivers broadcasts through the main looper, so idling it is what runs the
        // monitor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void UTIL9_switchesAreReportedAndADropWaitsTwoSeconds() {
        broadcast(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        int wifi = NetworkUtil.netWorkType;
        // State 0 is expected while a network is active; -1 is expected after the drop below.
        assertEquals(0, NetworkUtil.netWorkState);
        // A speed stored while on Wi-Fi, which the switch below must clear.
        NetWorkLevelCache.INSTANCE.updateVideoSpeedCache(500);

        broadcast(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // On a switch the old type is kept as the previous type, and the cached speed resets to 0
        // for the new network.
        assertEquals(wifi, NetworkUtil.preNetWorkType);
        int mobile = NetworkUtil.netWorkType;
        assertEquals(0, NetWorkLevelCache.INSTANCE.getVideoSpeedCache());

        // A null active network stands for having no connection.
        broadcast(null);
        // the drop is held back two seconds, in case another network comes up
        assertEquals(mobile, NetworkUtil.netWorkType);
        // Advances the main looper's clock by two seconds so the delayed drop runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(-1, NetworkUtil.netWorkType);
        assertEquals(-1, NetworkUtil.netWorkState);
    }
}
