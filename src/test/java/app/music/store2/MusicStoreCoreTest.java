/*
 * Starts a local BackendServer for each test and points the app's clients at it through the
 * vfly.backend property, then drives the music store core through downloads and playback. The work
 * finishes off the test thread, so each check polls with await while idling the main looper. The
 * repository cache is cleared before and after each test, so every test builds its repositories
 * afresh. The second test also checks that a new core instance restores finished downloads from
 * the cache file an earlier instance wrote.
 */
package app.music.store2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.musicstore.music.repo.MusicDataRepositoryImpl;

import app.service.ServiceLocator;
import e.o.a.repository.RepositoryManager;
import java.io.File;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import replacement.backend.BackendServer;

/**
 * The music store core (MUSIC-4 play/stop, MUSIC-5 download) as the Application binds it in
 * ServiceLocator, against the replacement server; its download cache kept through the file
 * requests.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicStoreCoreTest {

    /**
     * A new server for each test, stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // Set before any repository is built, so the repositories reach this server.
        System.setProperty("vfly.backend", server.url());
        RepositoryManager.repositories.clear();
    }

    @After
    public void tearDown() {
        System.clearProperty("vfly.backend");
        RepositoryManager.repositories.clear();
        server.stop();
    }

    /**
     * Polls up to 1000 times, 10 ms apart, idling the main looper between checks, then fails if
     * the condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** MUSIC-5 then MUSIC-4: a store track and its beat config are downloaded, played and stopped. */
    @Test
    public void music5DownloadThenMusic4PlayAndStop() throws Exception {
        // The instance the app registered, cast so the test can read mediaPlayer and playState.
        MusicStoreCoreImpl core = (MusicStoreCoreImpl) ServiceLocator.INSTANCE.getService(IMusicStoreCore.class);
        // The first track of tab 1, page 0 from the server's list.
        MusicStoreInfoData track = MusicDataRepositoryImpl.getInstance().requestTabMusicListData(1, 0)
                .blockingFirst().getMusicList().get(0);

        core.startDownloadMusic(track);
        await(() -> track.state == IMusicStoreClient.DownLoadState.FINISH);
        assertEquals(4044, new File(track.musicPath).length());
        assertTrue(track.musicPath.endsWith("track_1.wav"));
        assertTrue(new File(track.beatConfigPath).exists());
        // The downloaded entry is the same object that was passed in.
        assertEquals(track, core.getDownloadedMusicInfo(track.id));
        assertNotNull(MusicDataRepositoryImpl.getInstance().getMusicBeatConfigFromCache(track.id));

        // ShadowMediaPlayer can only prepare a data source it has info for, here 1000 ms long with
        // no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.musicPath), new ShadowMediaPlayer.MediaInfo(1000, 0));
        core.playMusic(track.musicPath, true);
        await(() -> core.mediaPlayer != null && core.mediaPlayer.isPlaying());
        // 1 is the playing state.
        assertEquals(1, core.playState);

        // Stopping sets 2 after queueing the release, which sets 0: the two may land in either order.
        core.playMusic("", false);
        await(() -> core.mediaPlayer == null && core.playState != 1);
    }

    /** A track whose file the server doesn't have ends in ERROR; a finished one is restored from the cache file. */
    @Test
    public void failedDownloadAndCachedListRestored() throws Exception {
        MusicStoreCoreImpl core = new MusicStoreCoreImpl();
        MusicStoreInfoData missing = new MusicStoreInfoData();
        missing.id = 77;
        missing.name = "Gone";
        missing.musicUrl = server.url() + "/files/music/none.wav";
        core.startDownloadMusic(missing);
        // The server has no such file, so the download ends in ERROR and is not recorded as
        // downloaded.
        await(() -> missing.state == IMusicStoreClient.DownLoadState.ERROR);
        assertNull(core.getDownloadedMusicInfo(77));

        MusicStoreInfoData track = MusicDataRepositoryImpl.getInstance().requestTabMusicListData(2, 0)
                .blockingFirst().getMusicList().get(0);
        // With no beat config to fetch, only the music file is downloaded.
        track.beatConfigUrl = null;
        core.startDownloadMusic(track);
        await(() -> track.state == IMusicStoreClient.DownLoadState.FINISH);

        MusicStoreCoreImpl restarted = new MusicStoreCoreImpl();
        // The new instance reads the cache file asynchronously, so await polls for the entry.
        restarted.getCachedMusic();
        await(() -> restarted.getDownloadedMusicInfo(track.id) != null);
        // A lookup by URL gives the same local path as the original download.
        assertEquals(track.musicPath, restarted.getCacheMusicInfo(track.musicUrl).musicPath);
    }
}
