package com.yy.mobile.proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.yy.mobile.http.Request;
import com.yy.mobile.richtext.media.ImSwitchUrlNetwork;

import java.io.File;
import java.io.IOException;
import java.net.Authenticator;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacement.backend.BackendServer;

/**
 * The YY framework's HTTP client: a GET that fails is sent again to the backup IM screenshot host;
 * with the proxy turned on, requests go through the proxy and carry its credentials.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpProxyTest {

    private BackendServer server;
    private final File images = new File("stubs/replacement/data/files/images");

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        HttpProxyManager.getInstance().getGlobalHttpConfig().setProxyEnabled(false);
        server.stop();
    }

    @Test
    public void failedGetIsRetriedOnTheBackupHost() throws Exception {
        Request<byte[]> request = new Request<>(Request.GET, server.url() + "/files/images/dximscreenshot_1.png");
        byte[] body = new ImSwitchUrlNetwork().performRequest(request);
        assertArrayEquals(Files.readAllBytes(new File(images, "wtimscreenshot_1.png").toPath()), body);
        assertEquals(1, request.getRetryPolicy().getCurrentRetryCount());

        try {
            new ImSwitchUrlNetwork().performRequest(new Request<>(Request.GET, server.url() + "/files/images/none.png"));
            fail("a missing file is an error");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("404"));
        }
    }

    @Test
    public void proxyCarriesTheRequestsAndItsCredentials() throws Exception {
        HttpProxyManager.HttpConfig config = HttpProxyManager.getInstance().getGlobalHttpConfig();
        config.getProxyInfos().clear();
        // the same proxy for a WAP (2G) and a NET connection, whichever the device has
        for (int type : new int[]{HttpProxyManager.ProxyNetType.WAP_HTTP, HttpProxyManager.ProxyNetType.NET_HTTP}) {
            config.addAuthorizationInfo(type,
                    Base64.encodeToString("u".getBytes(), Base64.NO_WRAP), Base64.encodeToString("p".getBytes(), Base64.NO_WRAP));
            config.getProxyInfos().add(new HttpProxyManager.HttpProxyInfo("127.0.0.1", type, URI.create(server.url()).getPort()));
        }
        assertTrue(config.setProxyEnabled(true));

        // the host is a placeholder that no resolver knows: only the proxy can serve it
        Request<byte[]> request = new Request<>(Request.GET, "http://cdn.files.example/files/images/avatar_1.png");
        byte[] body = new ImSwitchUrlNetwork().performRequest(request);
        assertArrayEquals(Files.readAllBytes(new File(images, "avatar_1.png").toPath()), body);
        assertEquals("Basic dTpw", request.getHeaders().get("Authorization"));

        // URL connections get the credentials for the proxy's challenge, never for a server's
        URL url = new URL("http://cdn.files.example/");
        assertEquals("u", Authenticator.requestPasswordAuthentication("127.0.0.1", null, 80, "http", "", "basic", url, Authenticator.RequestorType.PROXY).getUserName());
        assertNull(Authenticator.requestPasswordAuthentication("cdn.files.example", null, 80, "http", "", "basic", url, Authenticator.RequestorType.SERVER));
    }
}
