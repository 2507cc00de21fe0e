/*
 * Uses a local HttpServer whose first /slow request blocks, so the one-slot
 * PriorityDownloadDispatcher stays busy while two more downloads are queued. The order in which
 * the three downloads report done shows which ran first. The count of /slow requests shows that
 * the preempted download was requested a second time.
 */
package com.yy.mobile.http.download;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * NET-8 (priority half): with one download slot, a high-priority download preempts the running
 * normal one, which goes back to the queue and runs before the waiting low one.
 */
@RunWith(RobolectricTestRunner.class)
public class PriorityDispatcherTest {

    @Test
    public void NET8_higherPriorityPreemptsAndRunsFirst() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // Counts the requests for /slow; only the first one blocks, so the re-run after preemption
        // is answered at once.
        AtomicInteger slowCalls = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets the other paths be served while the first /slow handler is blocked.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            // the first request for /slow hangs until the test ends; every other one answers
            if (ex.getRequestURI().getPath().equals("/slow") && slowCalls.incrementAndGet() == 1) {
                try {
                    release.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // Each reply's body is the request path itself, for example the four bytes of /low.
            byte[] body = ex.getRequestURI().getPath().getBytes();
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "net8");
        List<String> finished = new CopyOnWriteArrayList<>();
        CountDownLatch all = new CountDownLatch(3);
        // With one slot, only one download can run at a time.
        PriorityDownloadDispatcher dispatcher = new PriorityDownloadDispatcher(1);
        try {
            // The priorities are slow 5, low 3 and high 9, so high outranks the running slow, and
            // slow outranks the waiting low.
            for (String[] d : new String[][] {{"slow", "5"}, {"low", "3"}, {"high", "9"}}) {
                dispatcher.download(base + "/" + d[0], new File(dir, d[0]).getPath(), Integer.parseInt(d[1]))
                        .filter(info -> info.mIsDone)
                        .subscribe(info -> {
                            finished.add(d[0]);
                            all.countDown();
                        }, e -> all.countDown());
                if (d[0].equals("slow")) {
                    // Waiting until the server has the first /slow request makes slow hold the
                    // slot before low and high are queued; without it, low could take the slot
                    // first.
                    while (slowCalls.get() == 0) {
                        Thread.sleep(10);
                    }
                }
            }
            // The await result is ignored; a timeout shows up as a shorter finished list in the
            // next check.
            all.await(30, TimeUnit.SECONDS);
            assertEquals(Arrays.asList("high", "slow", "low"), finished);
            assertEquals(2, slowCalls.get());
        } finally {
            // Releases the blocked first /slow handler so the server can stop.
            release.countDown();
            server.stop(0);
        }
    }
}
