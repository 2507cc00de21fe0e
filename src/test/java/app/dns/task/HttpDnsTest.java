/*
 * Tests for host lookup through HttpDnsResolver and HttpDnsService against the local backend's DNS
 * endpoint. One test checks the first answer for a host, the cached answer for the same host, and
 * a fresh lookup for a new host. The other test stops the server and checks that lookups fall back
 * and the process-wide DnsStateHolder marks the server down. A connectivity broadcast then marks
 * it available again.
 */
package app.dns.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.yy.gslbsdk.DnsResultInfo;
import com.yy.gslbsdk.HttpDnsService;
import com.yy.mobile.config.BasicConfig;

import java.net.InetAddress;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.gslb.core.state.DnsStateHolder;
import app.metrics.HttpDnsResolver;
import replacement.backend.BackendServer;

/**
 * UTIL-11 (HTTP-DNS): the app's OkHttp resolver asks the HttpDNS server (the replacement server's
 * /dns) through the GSLB core, keeps the answer for its time to live, and falls back to the system
 * resolver when the server is gone; a network change makes the server worth asking again.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpDnsTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, and the shared availability flag is reset to true before
        // it runs.
        server = BackendServer.start();
        System.setProperty("vfly.backend", server.url());
        // earlier tests may have left the servers marked down (the state is process-wide)
        DnsStateHolder.getInstance().setServerAvailable(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void UTIL11_appHostsAreAnsweredByTheHttpDnsServerThenFromTheCache() throws Exception {
        List<InetAddress> ips = new HttpDnsResolver().lookup("main.backend.example");
        assertEquals("127.0.0.1", ips.get(0).getHostAddress());
        assertEquals("main.backend.example", ips.get(0).getHostName());

        // The service built here shares the cache the resolver filled, so the same host is
        // answered from the cache.
        HttpDnsService service = HttpDnsService.getService(BasicConfig.getInstance().getAppContext(), "id", Runnable::run, "", "");
        DnsResultInfo again = service.getIpsByHost("main.backend.example");
        assertEquals(DnsResolver.SOURCE_CACHE, again.mDataSource);
        assertArrayEquals(new String[]{"127.0.0.1"}, again.mIps);

        // A host not asked for before is answered by the HTTP-DNS server.
        DnsResultInfo fresh = service.getIpsByHost("storage.service.example");
        assertEquals(DnsResolver.SOURCE_HTTPDNS, fresh.mDataSource);
    }

    @Test
    public void droppedServerFallsBackToTheSystemResolverUntilTheNetworkChanges() throws Exception {
        server.stop();
        HttpDnsService service = HttpDnsService.getService(BasicConfig.getInstance().getAppContext(), "id", Runnable::run, "", "");
        DnsResultInfo local = service.getIpsByHost("localhost");
        assertEquals(4, local.mDataSource);
        assertEquals("127.0.0.1", local.mIps[0]);
        assertFalse(DnsStateHolder.getInstance().isServerAvailable());

        // Idling the main looper delivers the broadcast. The state is reset off the main thread,
        // so the test polls for up to 5 s at 20 ms steps before asserting.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        long end = System.currentTimeMillis() + 5000;
        while (!DnsStateHolder.getInstance().isServerAvailable() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(DnsStateHolder.getInstance().isServerAvailable());
    }
}
