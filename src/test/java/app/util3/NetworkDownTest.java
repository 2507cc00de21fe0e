/*
 * Drives NetworkUtils2 and RetryInterceptor through Robolectric's ConnectivityManager shadow,
 * swapping the active NetworkInfo to emulate Wi-Fi, mobile and no network. Each test starts a
 * fresh BackendServer and stops it afterwards. The retry test requests a path the server answers
 * with 404. It counts how often the request reached the network, first with the network as it
 * starts and then with no active network.
 */
package app.util3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import replacement.backend.BackendServer;
import tv.athena.http.interceptor.RetryInterceptor;

/**
 * Network state as NetworkUtils2 reports it, and RetryInterceptor, which repeats a failed call
 * against the replacement server only while the network is up.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkDownTest {

    private BackendServer server;
    private ConnectivityManager connectivity;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void stateFollowsTheActiveNetwork() {
        // Wi-Fi maps to state 1, mobile to 2, and no active network to -1 for both state and type.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtils2.isNetworkAvailable(AppContext.get()));
        assertEquals(1, NetworkUtils2.getNetworkState());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, NetworkUtils2.getNetworkState());

        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils2.isNetworkAvailable(AppContext.get()));
        assertEquals(-1, NetworkUtils2.getNetworkState());
        assertEquals(-1, NetworkUtils2.getNetworkType());
    }

    @Test
    public void failedCallIsRetriedOnlyWhileConnected() throws Exception {
        // With the emulated network left as Robolectric starts it, the interceptor treats the
        // device as connected and the 404 request goes out 3 times in all.
        assertEquals(3, attemptsForMissingFile());

        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network the first 404 is returned at once: one attempt and no retry.
        assertEquals(1, attemptsForMissingFile());
    }

    private int attemptsForMissingFile() throws Exception {
        // An AtomicInteger gives the lambda below a mutable counter it can capture.
        AtomicInteger attempts = new AtomicInteger();
        RetryInterceptor retry = new RetryInterceptor();
        retry.setMaxRetryCount(3);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(retry)
                .addNetworkInterceptor(chain -> {
                    attempts.incrementAndGet();
                    return chain.proceed(chain.request());
                })
                .build();
        // After the retries the caller still gets the 404 as a response, not an exception;
        // try-with-resources closes its body.
        try (Response rsp = client.newCall(new Request.Builder().url(server.url() + "/files/no-such-file").build()).execute()) {
            assertEquals(404, rsp.code());
        }
        return attempts.get();
    }
}
