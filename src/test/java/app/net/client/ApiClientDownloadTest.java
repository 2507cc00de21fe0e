/*
 * Drives ApiClient against one local BackendServer shared by the whole class: a single download
 * with per-file progress, two downloads with overall progress, and two failures. await idles the
 * main looper while polling, so callbacks posted there run before the checks. Downloaded files are
 * compared byte for byte with the files under stubs/replacement/data/files, which the assertions
 * expect to match what the server serves.
 */
package app.net.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;

import app.net.download.DownloadCallback;
import app.net.download.ProgressObserver;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.backend.BackendServer;

/** NET-1: ApiClient downloads from the replacement server with progress; a missing file fails. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientDownloadTest {

    /**
     * Started once for all tests and stopped after the last one.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * A path in the app cache's net1 folder; mkdirs makes the folder, and delete removes any file
     * left from an earlier run so each download starts from nothing.
     */
    private static File target(String name) {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "net1/" + name);
        f.getParentFile().mkdirs();
        f.delete();
        return f;
    }

    private static byte[] data(String path) throws Exception {
        // Resolved against the working directory.
        return Files.readAllBytes(new File("stubs/replacement/data/files/" + path).toPath());
    }

    /**
     * Polls for up to 20 s without asserting, idling the main looper each round; the final idle
     * flushes callbacks posted just as the condition turned true. Each test checks the result
     * itself.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A download callback that keeps the last data or error and records each progress report as a
     * whole percent.
     */
    static class Recorder extends DownloadCallback<Pair<String, String>> {
        final AtomicReference<Pair<String, String>> data = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();
        final List<Long> progress = new ArrayList<>();

        @Override
        public void onData(Pair<String, String> d) {
            data.set(d);
        }

        @Override
        public void onFail(Throwable throwable) {
            error.set(throwable);
        }

        @Override
        public void onProgress(Object tag, long total, long current) {
            // Integer percent, for example 512 of 2048 bytes gives 25.
            progress.add(current * 100 / total);
        }

        /**
         * True once either terminal callback has run.
         */
        boolean done() {
            return data.get() != null || error.get() != null;
        }
    }

    @Test
    public void NET1_oneFileArrivesWithItsBytesAndProgress() throws Exception {
        File target = target("font.ttf");
        Recorder cb = new Recorder();
        cb.setTag("m1001");
        ApiClient.getInstance().download("net1", server.url() + "/files/fonts/DejaVuSansMono-Oblique.ttf", target.getPath(), cb);
        await(cb::done);
        assertNull(cb.error.get());
        // The pair's second element is the local target path.
        assertEquals(target.getPath(), cb.data.get().second);
        assertArrayEquals(data("fonts/DejaVuSansMono-Oblique.ttf"), Files.readAllBytes(target.toPath()));
        assertFalse(cb.progress.isEmpty());
        // The last percent need not reach 100; it must only not exceed it.
        assertTrue(cb.progress.get(cb.progress.size() - 1) <= 100);
    }

    @Test
    public void severalFilesArriveAndTheirProgressReachesOne() throws Exception {
        File a = target("m1002.png");
        File b = target("m1003.png");
        AtomicReference<List<Pair<String, String>>> result = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        List<Float> progress = new ArrayList<>();
        ProgressObserver<List<Pair<String, String>>> observer = new ProgressObserver<List<Pair<String, String>>>() {
            @Override
            public void onData(List<Pair<String, String>> data) {
                result.set(data);
            }

            @Override
            public void onProgress(float p) {
                progress.add(p);
            }

            @Override
            public void onFail(Throwable throwable) {
                error.set(throwable);
            }
        };
        // The Recorder serves as the per-file callback, while the observer gets the list of pairs
        // and the overall progress as a fraction.
        ApiClient.getInstance().downloadFiles("net1-many",
                Arrays.asList(server.url() + "/files/images/m1002.png", server.url() + "/files/images/m1003.png"),
                Arrays.asList(a.getPath(), b.getPath()), observer, new Recorder());
        await(() -> result.get() != null || error.get() != null);
        assertNull(error.get());
        // One pair for each URL.
        assertEquals(2, result.get().size());
        assertArrayEquals(data("images/m1002.png"), Files.readAllBytes(a.toPath()));
        assertArrayEquals(data("images/m1003.png"), Files.readAllBytes(b.toPath()));
        // Overall progress ends at exactly 1.
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
    }

    @Test
    public void aMissingFileAndADroppedServerFail() throws Exception {
        Recorder missing = new Recorder();
        File target = target("none.zip");
        ApiClient.getInstance().download("net1-missing", server.url() + "/files/none.zip", target.getPath(), missing);
        await(missing::done);
        // A missing file ends in onFail with no data.
        assertNotNull(missing.error.get());
        assertNull(missing.data.get());

        BackendServer gone = BackendServer.start();
        String url = gone.url() + "/files/images/m1001.png";
        // Stopped before the request, so the address refuses connections.
        gone.stop();
        Recorder dropped = new Recorder();
        ApiClient.getInstance().download("net1-dropped", url, target("dropped.png").getPath(), dropped);
        await(dropped::done);
        assertNotNull(dropped.error.get());
        // A failed download may leave an empty file behind, but never any content.
        assertTrue(!new File(target.getParentFile(), "dropped.png").exists()
                || new File(target.getParentFile(), "dropped.png").length() == 0);
    }
}
