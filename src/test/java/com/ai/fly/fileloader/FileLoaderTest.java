/*
 * Checks FileLoader's download and upload entry points with a recording listener that turns each
 * callback into a string, in call order. Invalid requests are checked for which failures arrive at
 * once and which arrive only after the main looper is idled. Real downloads run against a local
 * backend and are polled for up to about 10 s. A file already on disk is reported as a success
 * without any transfer. Progress callbacks are ignored, so the event counts stay small and
 * predictable.
 */
package com.ai.fly.fileloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.transfer.DownloadListener;
import replacement.backend.BackendServer;

/** The fileloader's FileLoader and its app/transfer engine: bad requests fail on the main thread, a missing upload file fails, a download reports its outcome. */
@RunWith(RobolectricTestRunner.class)
public class FileLoaderTest {

    /**
     * Shared local backend that serves the files the download test fetches.
     */
    private static BackendServer server;

    /**
     * A fresh directory for each test, removed afterwards, used for download targets and cached
     * files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
        System.setProperty("vfly.backend", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Records start, success and failure as strings, in the order they arrive. A failure also
     * records the reason passed as value.
     */
    private static DownloadListener recorder(List<String> events) {
        return new DownloadListener() {
            @Override
            public void onStart(String key) {
                events.add("start " + key);
            }

            @Override
            public void onProgress(String key, int percent) {
            }

            @Override
            public void onSuccess(String key, String value) {
                events.add("success " + key);
            }

            @Override
            public void onFailure(String key, String value) {
                events.add("failure " + key + " " + value);
            }
        };
    }

    @Test
    public void invalidRequestsFailWithTheirReason() throws Exception {
        List<String> events = new ArrayList<>();
        FileLoader.instance.downloadFile(tmp.getRoot() + "/a.mp4", "ftp://x/a.mp4", recorder(events));
        File missing = new File(tmp.getRoot(), "missing.jpg");
        FileLoader.instance.uploadFile(missing.getPath(), "http://127.0.0.1/upload", false, recorder(events));
        // the upload asked for no main-thread callback: it fails at once; the download's failure is posted
        assertEquals("failure " + missing.getPath() + " The file does not exist", events.get(0));
        // Runs the download's posted failure. This is why that failure ends up second in the list
        // although the download was requested first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failure ftp://x/a.mp4 The file path is not valid", events.get(1));
    }

    @Test
    public void aDownloadIsReportedByItsOutcome() throws Exception {
        // A thread-safe list is used because, with the last flag false, callbacks are not posted
        // to the main looper, and this test never idles that looper.
        List<String> events = new CopyOnWriteArrayList<>();
        File target = new File(tmp.getRoot(), "avatar.png");
        String url = server.url() + "/files/images/avatar_1.png";
        FileLoader.instance.downloadFile(target.getPath(), url, false, false, recorder(events));
        String missing = server.url() + "/files/images/none.png";
        FileLoader.instance.downloadFile(new File(tmp.getRoot(), "none.png").getPath(), missing, false, false, recorder(events));
        // Expects two events per download, a start and an outcome. Waits up to 500 times 20 ms,
        // about 10 s; with fewer events it simply waits the full time.
        for (int i = 0; i < 500 && events.size() < 4; i++) {
            Thread.sleep(20);
        }
        assertTrue(events.toString(), events.contains("success " + url));
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("failure " + missing)));
        // The downloaded file must have the same byte count as the server's source file, which is
        // read from the stubs directory relative to the working directory.
        assertEquals(new File("stubs/replacement/data/files/images/avatar_1.png").length(), target.length());
    }

    @Test
    public void aCachedFileIsASuccessWithoutDownload() throws Exception {
        List<String> events = new ArrayList<>();
        File cached = tmp.newFile("cached.mp4");
        // With the first flag true, the existing empty file made by newFile is taken as done.
        // Success is reported synchronously even though this URL does not exist on the server.
        FileLoader.instance.downloadFile(cached.getPath(), server.url() + "/files/none.mp4", true, false, recorder(events));
        assertEquals("success " + server.url() + "/files/none.mp4", events.get(0));
        // Nothing may be left marked as loading for that URL after the cached success.
        assertTrue(!FileLoader.instance.isLoading(server.url() + "/files/none.mp4"));
    }
}
