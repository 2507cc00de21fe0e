package app.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * UTIL-11 (HTTP-DNS): the GSLB resolver answers a host name through the HttpDNS service and an IP
 * literal through the system lookup.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpDnsResolverTest {

    @Test
    public void UTIL11_hostNameAndIpLiteralResolve() throws Exception {
        HttpDnsResolver resolver = new HttpDnsResolver();
        List<InetAddress> local = resolver.lookup("localhost");
        assertTrue(local.get(0).isLoopbackAddress());
        assertEquals("localhost", local.get(0).getHostName());
        assertEquals("127.0.0.1", resolver.lookup("127.0.0.1").get(0).getHostAddress());
    }
}
