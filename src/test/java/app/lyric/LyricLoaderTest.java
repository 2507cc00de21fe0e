/*
 * Runs LyricLoader against the local test backend and parses the saved file with LyricParser. The
 * backend system property is set before each test and cleared after it. The loader reports a local
 * path through a callback, so a helper polls for it while draining the main looper. A second load
 * of the same track name from an unreachable address returns the first path. A missing file, a URL
 * ending in a parent reference and an empty URL each give an empty path.
 */
package app.lyric;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import replacement.backend.BackendServer;

/**
 * UTIL-5: a track's lyric downloaded by LyricLoader from the replacement server and parsed by
 * LyricParser; a missing file and an unsafe name give an empty path.
 */
@RunWith(RobolectricTestRunner.class)
public class LyricLoaderTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        System.setProperty("vfly.backend", server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty("vfly.backend");
        server.stop();
    }

    private String load(String url) throws InterruptedException {
        AtomicReference<String> path = new AtomicReference<>();
        LyricLoader.getInstance().loadLyric(url, path::set);
        // At most 2000 rounds of 10 ms, about twenty seconds. If no path came by then, null is
        // returned.
        for (int i = 0; i < 2000 && path.get() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return path.get();
    }

    @Test
    public void util5DownloadAndParseLyric() throws Exception {
        String path = load(server.url() + "/files/music/track_2.lrc");
        LyricInfo info = LyricParser.INSTANCE.parseLyric(path);
        assertEquals(LyricInfo.ROLL_TYPE_ROW, info.getType());
        assertEquals(2, info.getLyricList().size());
        assertEquals("la la la", info.getLyricList().get(0).getLyric());
        assertEquals(250L, info.getLyricList().get(0).getEnd());
        assertEquals(250L, info.getLyricList().get(1).getStart());
        // A second load finds the cached file without the server.
        server.stop();
        // Port 1 on loopback is used as an address with nothing listening, so an equal path can
        // only come from what the first load saved.
        assertEquals(path, load("http://127.0.0.1:1/files/music/track_2.lrc"));
        // Restarted so tearDown has a running server to stop.
        server = BackendServer.start();
    }

    @Test
    public void failedOrUnsafeLyricGivesEmptyPath() throws Exception {
        assertEquals("", load(server.url() + "/files/music/none.lrc"));
        assertEquals("", load(server.url() + "/files/music/.."));
        assertEquals("", load(""));
    }
}
