/*
 * Drives RemoteConfigSource.getConfigs against a BackendServer started fresh for each test, whose
 * URL is published through the "vfly.backend" system property. Each test calls the blocking fetch
 * helper, which waits on a one-shot latch until either the success or the error callback has
 * stored its result, then checks which of the two references was filled. The cases cover a plain
 * query, a request carrying extend info, and a server stopped before the call, which must end in
 * an IOException.
 */
package config.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import replacement.backend.BackendServer;
import tv.athena.config.manager.data.ConfigResponse;

/**
 * The config fetch (ConfigFetcher through the IHttpService the Application registers) against the
 * running replacement server: GET with the query params, POST when there is extend info, and the
 * failure when the config host does not answer.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigSourceTest {

    private BackendServer server;
    /**
     * Set on the callback thread and read by the test thread once the latch opens, so the value is
     * visible after await returns.
     */
    private final AtomicReference<ConfigResponse> response = new AtomicReference<>();
    private final AtomicReference<Throwable> error = new AtomicReference<>();
    /**
     * A count of one means whichever callback fires first releases the test.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // Gives the fetch this test's server URL through the system property.
        System.setProperty("vfly.backend", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Blocks for up to 60 seconds; a fetch that never calls back fails the assertion instead of
     * hanging the run. The lambdas return Unit.INSTANCE because the callbacks are Kotlin function
     * types called from Java.
     */
    private void fetch(RequestParams params) throws InterruptedException {
        new RemoteConfigSource().getConfigs(params, r -> {
            response.set(r);
            done.countDown();
            return kotlin.Unit.INSTANCE;
        }, e -> {
            error.set(e);
            done.countDown();
            return kotlin.Unit.INSTANCE;
        });
        assertTrue(done.await(60, TimeUnit.SECONDS));
    }

    private static RequestParams params() {
        RequestParams params = new RequestParams();
        params.bssCode = "vfly";
        params.bssMode = "all";
        params.params.put("bssCode", "vfly");
        params.params.put("bssMode", "all");
        return params;
    }

    @Test
    public void getFetchesTheServersConfigs() throws Exception {
        fetch(params());
        assertNull(error.get());
        ConfigResponse r = response.get();
        assertEquals("vfly", r.getBssCode());
        assertEquals(3L, r.getBssVersion());
        assertEquals("75", r.getConfigs().get("bitmap_scale_size"));
        assertEquals("2048", r.getConfigs().get("upload_big_file_size"));
        assertTrue(r.getExtendInfo().isEmpty());
    }

    @Test
    public void extendInfoGoesAsAJsonPost() throws Exception {
        RequestParams params = params();
        params.extendInfo = "{\"region\":\"US\"}";
        fetch(params);
        assertNull(error.get());
        assertEquals("US", response.get().getExtendInfo().get("region"));
        assertEquals("all", response.get().getBssMode());
    }

    @Test
    public void aHostThatDoesNotAnswerIsAnError() throws Exception {
        // Stopping the server first leaves nothing listening at the URL, so the fetch must end in
        // the error callback with no response stored.
        server.stop();
        fetch(params());
        assertNull(response.get());
        assertNotNull(error.get());
        assertTrue(error.get() instanceof IOException);
    }
}
