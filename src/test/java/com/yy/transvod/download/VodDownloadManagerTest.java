/*
 * Builds a transvod DownloadManager over a cache directory under the app cache, with a
 * BackendServer started for each test, and records every event its listener receives. Each test
 * starts a media download and polls the recorded events with await until one of the given end
 * types arrives. It then checks the progress figures, the file at TransVodNative.cacheFile, or the
 * error code. tearDown releases the manager before it stops the server.
 */
package com.yy.transvod.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yy.transvod.download.downloadevent.DownloadManagerEventBase;
import com.yy.transvod.download.downloadevent.DownloadManagerEventDownloadError;
import com.yy.transvod.download.downloadevent.DownloadManagerEventDownloadProgress;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.backend.BackendServer;
import replacement.transvod.TransVodNative;

/**
 * NET-8 (VOD half): the transvod cache downloader fills its cache dir from the replacement server
 * with size, progress and a finish event; removeCache empties it; a missing file is an error.
 */
@RunWith(RobolectricTestRunner.class)
public class VodDownloadManagerTest {

    private BackendServer server;
    private File cacheDir;
    private DownloadManager manager;
    /**
     * The listener adds events while await iterates over them, and a copy-on-write list lets both
     * happen without a ConcurrentModificationException.
     */
    private final List<DownloadManagerEventBase> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        cacheDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "vod");
        manager = new DownloadManager(new IDownloadManager.DownloadManagerConfigure("vfly", "dev", "",
                cacheDir.getPath(), RuntimeEnvironment.getApplication(), null));
        manager.setEventListener((id, event) -> events.add(event));
    }

    @After
    public void tearDown() {
        manager.release();
        server.stop();
    }

    /**
     * Polls every 10 ms for up to 20 s and returns the first recorded event, in arrival order,
     * whose eventType matches any given type; on timeout it fails with an AssertionError.
     */
    private DownloadManagerEventBase await(int... types) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (DownloadManagerEventBase e : events) {
                for (int t : types) {
                    if (e.eventType == t) {
                        return e;
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no event");
    }

    @Test
    public void NET8_vodMediaIsCachedWithProgress() throws Exception {
        String url = server.url() + "/files/materials/m1001.zip";
        byte[] bytes = Files.readAllBytes(new File("stubs/replacement/data/files/materials/m1001.zip").toPath());
        manager.startDownloadMedia(url, null);
        // Types 2 and 3 both end the wait, and a successful download must end with type 2.
        assertEquals(2, await(2, 3).eventType);
        // The loop keeps the last progress event, since the list holds events in the order they
        // were added.
        DownloadManagerEventDownloadProgress last = null;
        for (DownloadManagerEventBase e : events) {
            if (e instanceof DownloadManagerEventDownloadProgress) {
                last = (DownloadManagerEventDownloadProgress) e;
            }
        }
        // The final progress event reports the file's full length both as loaded and as total.
        assertEquals(bytes.length, last.loaded);
        assertEquals(bytes.length, last.total);
        File cached = TransVodNative.cacheFile(cacheDir, url);
        assertArrayEquals(bytes, Files.readAllBytes(cached.toPath()));

        // The loop that follows waits up to 5 s for the cached file to disappear before the final
        // check.
        manager.removeCache(url);
        long end = System.currentTimeMillis() + 5000;
        while (cached.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertFalse(cached.exists());
    }

    @Test
    public void aMissingFileAndADroppedServerAreErrors() throws Exception {
        manager.startDownloadMedia(server.url() + "/files/none.mp4", null);
        // A 404 from the server arrives as an error event whose errorCode is that status.
        assertEquals(404, ((DownloadManagerEventDownloadError) await(2, 3)).errorCode);

        // Clearing the list stops the next await from returning the first error again.
        events.clear();
        // A server that is gone (a fresh one, so no kept-alive connection of the first call is reused).
        BackendServer gone = BackendServer.start();
        String url = gone.url() + "/files/materials/m1002.zip";
        // The server is stopped before the download starts, so the url names a port with no server
        // behind it; the error code is then -1 and no cache file is left.
        gone.stop();
        manager.startDownloadMedia(url, null);
        assertEquals(-1, ((DownloadManagerEventDownloadError) await(2, 3)).errorCode);
        assertTrue(!TransVodNative.cacheFile(cacheDir, url).exists());
    }
}
