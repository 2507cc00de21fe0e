/*
 * Exercises MusicDataRepositoryImpl's data calls against a BackendServer started fresh for each
 * test, with the vfly.backend property pointing at it and the static repository cache emptied
 * before and after every test. Menus and tab pages are read synchronously with blockingFirst, and
 * the tab walk feeds each page's nextCursor back in as the next request's cursor. The unknown-tab
 * and beat-config cases subscribe with TestObserver instead, because they may end in an error or
 * finish later. The beat cases poll their observer while idling Robolectric's main looper, so
 * results posted to the main thread get delivered.
 */
package com.bi.musicstore.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bi.baseapi.music.service.MusicListData;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.musicstore.music.repo.MusicBeatConfig;
import com.bi.musicstore.music.repo.MusicDataRepositoryImpl;
import com.yy.mobile.file.FileNotFoundException;
import com.yy.mobile.http.download.DownloadMgr;

import app.common.callback.MusicNavItem;
import e.o.a.repository.RepositoryManager;
import io.reactivex.observers.TestObserver;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import replacement.backend.BackendServer;

/**
 * The music data calls (MUSIC-10) through the app's MusicDataRepositoryImpl against the running
 * replacement server: menus, a tab paged to its end, search found and empty, beat configs.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicDataTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // Set before any repository is fetched, because the URL assertions below expect every
        // served link to start with server.url().
        System.setProperty("vfly.backend", server.url());
        // Repositories are cached statically; each test binds them to its own server.
        RepositoryManager.repositories.clear();
    }

    @After
    public void tearDown() {
        // Teardown clears the property and the cache before the server stops, so a later test
        // cannot reuse a repository bound to this stopped server.
        System.clearProperty("vfly.backend");
        RepositoryManager.repositories.clear();
        server.stop();
    }

    /** MUSIC-10: the menus become nav items, and a tab's list pages with the cursor until isEnd. */
    @Test
    public void music10MenusAndTabPagedToTheEnd() {
        // blockingFirst waits on the test thread for the first emission and rethrows any error it
        // gets, so a failed call fails the test here.
        List<MusicNavItem> nav = MusicDataRepositoryImpl.getInstance().requestNavData().blockingFirst();
        assertEquals(3, nav.size());
        assertEquals(1, nav.get(0).id);
        assertEquals("Hot", nav.get(0).name);
        assertTrue(nav.get(0).iconUrl.startsWith(server.url()));

        List<String> names = new ArrayList<>();
        // Cursor 0 asks for the first page, and each page then supplies the cursor for the next.
        long cursor = 0;
        int pages = 0;
        MusicListData page;
        do {
            page = MusicDataRepositoryImpl.getInstance().requestTabMusicListData(1, cursor).blockingFirst();
            for (MusicStoreInfoData m : page.getMusicList()) {
                names.add(m.name);
            }
            cursor = page.nextCursor;
            pages++;
        } while (!page.isEnd && pages < 10);
        // Five tracks come back in two pages: three on page one with isEnd false, then two with
        // isEnd true and nextCursor -1, which the loop leaves in cursor.
        assertEquals(2, pages);
        assertEquals(-1L, cursor);
        // Names are appended in page order, so this also checks the order across the page
        // boundary.
        assertEquals("[Morning, Evening, Party, Holiday, Rain]", names.toString());
        // A fresh first-page request is used to check track 1's fields, including its audio and
        // lyric links under the server's /files/music path.
        MusicStoreInfoData first = MusicDataRepositoryImpl.getInstance().requestTabMusicListData(1, 0)
                .blockingFirst().getMusicList().get(0);
        assertEquals(1L, first.id);
        assertEquals(server.url() + "/files/music/track_1.wav", first.musicUrl);
        assertEquals(server.url() + "/files/music/track_1.lrc", first.lyricUrl);
    }

    /** An unknown tab fails; a search is one page, found by name or singer, and empty for no match. */
    @Test
    public void searchAndUnknownTab() {
        // The upper-case query "PARTY" still finds the track named "Party", and the whole result
        // arrives as a single page.
        MusicListData found = MusicDataRepositoryImpl.getInstance().requestSearchMusicListData("PARTY", 0).blockingFirst();
        assertTrue(found.isEnd);
        assertEquals(1, found.getMusicList().size());
        assertEquals("Party", found.getMusicList().get(0).name);

        // A query that matches nothing gives an empty, finished page rather than an error.
        MusicListData none = MusicDataRepositoryImpl.getInstance().requestSearchMusicListData("zzz", 0).blockingFirst();
        assertTrue(none.isEnd);
        assertTrue(none.getMusicList().isEmpty());

        // test() subscribes without blocking, so an error ends the observer instead of being
        // thrown the way blockingFirst would throw it.
        TestObserver<MusicListData> unknown = MusicDataRepositoryImpl.getInstance().requestTabMusicListData(99, 0).test();
        // awaitTerminalEvent returns false on timeout, which fails the test here rather than
        // letting it read an unfinished observer.
        assertTrue(unknown.awaitTerminalEvent(20, TimeUnit.SECONDS));
        // The server refuses the menu (-2): an error, or at most an empty page.
        assertTrue(unknown.errors().size() == 1 || unknown.values().get(0).getMusicList().isEmpty());
    }

    /** A downloaded beat config parses and is cached by id; a missing file fails with FileNotFoundException. */
    @Test
    public void beatConfigFromDownloadedFile() throws Exception {
        // The file goes under the app's cache dir in a beat subfolder, and the same path is then
        // handed to getMusicBeatConfig.
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beat/track_1.beat.json");
        // The config can only be read after the download has finished writing the file, so the
        // test waits up to 20 s for it and requires no error.
        TestObserver<?> download = DownloadMgr.getIns()
                .downloadWithProgress(server.url() + "/files/music/track_1.beat.json", target.getPath()).test();
        assertTrue(download.awaitTerminalEvent(20, TimeUnit.SECONDS));
        download.assertNoErrors();

        MusicDataRepositoryImpl repo = MusicDataRepositoryImpl.getInstance();
        TestObserver<MusicBeatConfig> beat = repo.getMusicBeatConfig(1, target.getPath()).test();
        // This loop runs at most 200 times, sleeping 10 ms each time and idling the main looper,
        // which is about 2 s in all; it stops as soon as a value or an error arrives.
        for (int i = 0; i < 200 && beat.values().isEmpty() && beat.errors().isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        beat.assertNoErrors();
        MusicBeatConfig config = beat.values().get(0);
        // The downloaded JSON holds four beats (the second at time 125) and two pcm entries.
        assertEquals(4, config.beatList.size());
        assertEquals(125, config.beatList.get(1).time);
        assertEquals(2, config.pcmList.size());
        // After the load, the cache lookup for id 1 returns an equal config without reading the
        // file again.
        assertEquals(config, repo.getMusicBeatConfigFromCache(1));

        // Appending ".none" gives a path with no file behind it, and id 2 keeps this request apart
        // from the config already cached for id 1.
        TestObserver<MusicBeatConfig> missing = repo.getMusicBeatConfig(2, target.getPath() + ".none").test();
        // This case waits only for an error, because no value is expected.
        for (int i = 0; i < 200 && missing.errors().isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The expected type is com.yy.mobile.file.FileNotFoundException, not java.io's class of
        // that name.
        missing.assertError(FileNotFoundException.class);
    }
}
