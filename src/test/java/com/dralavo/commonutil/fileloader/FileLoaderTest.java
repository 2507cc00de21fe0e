/*
 * Checks the shared FileLoader singleton against a BackendServer running on this machine.
 * Downloads go to files under the app cache's sdkmaterial folder, and each download gets its own
 * Recorder listener that captures start, progress, error and saved path. Each test queues its
 * downloads and then polls the recorders with await, which also drives the main looper so
 * callbacks posted there are delivered. One server serves the whole class: it is started before
 * the first test and stopped after the last.
 */
package com.dralavo.commonutil.fileloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import download.core.DownloadListener;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.backend.BackendServer;

/**
 * NET-6: the SDK-material file loader (on the client the Application gives it) queues downloads
 * from the replacement server, reports progress on the main thread and leaves the files with
 * their bytes; a missing file, a bad url and a dropped server report errors.
 */
@RunWith(RobolectricTestRunner.class)
public class FileLoaderTest {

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
     * Holds what one download reported; the fields are written only by the callbacks and read
     * after await returns.
     */
    static class Recorder implements DownloadListener {
        /**
         * Every progress value, in the order it arrived.
         */
        final List<Integer> progress = new ArrayList<>();
        String started;
        String path;
        String error;

        public void onStart(String url) {
            started = url;
        }

        public void onProgress(String url, int p) {
            progress.add(p);
        }

        /**
         * A null errorInfo becomes an empty string, so done() still sees the failure.
         */
        public void onError(String url, String errorInfo) {
            error = errorInfo == null ? "" : errorInfo;
        }

        public void onSuccess(String url, String filePath) {
            path = filePath;
        }

        /**
         * True once either final callback has run; this is the condition await polls.
         */
        boolean done() {
            return path != null || error != null;
        }
    }

    /**
     * Polls for up to 20 seconds and idles the main looper each round so posted callbacks run. On
     * timeout it returns without a signal, and the assertions that follow report the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Creates the parent folder and deletes any file left by an earlier run, so existence checks
     * and byte comparisons see only this download's result.
     */
    private static File target(String name) {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdkmaterial/" + name);
        f.getParentFile().mkdirs();
        f.delete();
        return f;
    }

    @Test
    public void NET6_queuedDownloadsArriveWithProgress() throws Exception {
        // All three downloads are queued before any is awaited, so the loader must carry several
        // pending requests at once.
        String[] names = {"m1001.zip", "m1002.zip", "m1003.zip"};
        Recorder[] recorders = new Recorder[names.length];
        for (int i = 0; i < names.length; i++) {
            recorders[i] = new Recorder();
            FileLoader.INSTANCE.downloadFile(target(names[i]).getPath(),
                    server.url() + "/files/materials/" + names[i], recorders[i]);
        }
        for (int i = 0; i < names.length; i++) {
            Recorder r = recorders[i];
            await(r::done);
            assertNull(r.error);
            assertEquals(server.url() + "/files/materials/" + names[i], r.started);
            // The last progress value must be 100: reports of [12, 57, 100] pass, while [12, 57]
            // fails.
            assertEquals(100, (int) r.progress.get(r.progress.size() - 1));
            // The saved bytes must equal the file of the same name under
            // stubs/replacement/data/files/materials.
            assertArrayEquals(Files.readAllBytes(new File("stubs/replacement/data/files/materials/" + names[i]).toPath()),
                    Files.readAllBytes(new File(r.path).toPath()));
        }
        // Once finished, the url is no longer reported as loading.
        assertTrue(!FileLoader.INSTANCE.isLoading(server.url() + "/files/materials/m1001.zip"));
    }

    @Test
    public void aMissingFileABadUrlAndADroppedServerFail() throws Exception {
        Recorder missing = new Recorder();
        FileLoader.INSTANCE.downloadFile(target("none.zip").getPath(), server.url() + "/files/none.zip", missing);
        await(missing::done);
        assertNotNull(missing.error);
        // A failed download must not leave a file at the target path.
        assertTrue(!target("none.zip").exists());

        Recorder bad = new Recorder();
        FileLoader.INSTANCE.downloadFile(target("bad.zip").getPath(), "ftp://nowhere/bad.zip", bad);
        await(bad::done);
        // The ftp url must fail with this exact error text.
        assertEquals("参数有误", bad.error);

        // A server is started and stopped at once to get a url on which nothing listens, so the
        // request fails when it connects.
        BackendServer gone = BackendServer.start();
        String url = gone.url() + "/files/materials/m1004.zip";
        gone.stop();
        Recorder dropped = new Recorder();
        FileLoader.INSTANCE.downloadFile(target("m1004.zip").getPath(), url, dropped);
        await(dropped::done);
        assertNotNull(dropped.error);
        assertNull(dropped.path);
    }
}
