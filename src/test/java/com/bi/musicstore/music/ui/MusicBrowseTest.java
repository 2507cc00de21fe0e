/*
 * Drives the store's category and search screens and the IMusicStoreService data calls against a
 * BackendServer started for each test. A plain FragmentActivity built in setUp acts as the
 * launcher, and each screen's static start method starts an activity for result from it. started()
 * reads that intent back from Robolectric's shadow, checks the target class and builds that
 * activity with the same intent. Lists fill asynchronously, so assertions wait through
 * MusicStoreTest.await, which idles the main looper between checks.
 */
package com.bi.musicstore.music.ui;

import static com.bi.musicstore.music.ui.MusicStoreTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bi.baseapi.music.service.IMusicStoreService;
import com.bi.baseapi.music.service.MusicListData;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.musicstore.R;

import app.common.callback.MusicNavItem;
import app.service.ServiceLocator;
import e.o.a.repository.RepositoryManager;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import replacement.backend.BackendServer;

/**
 * MUSIC-2 (a category page, paged to its end), MUSIC-3 (search, and a search that finds nothing)
 * and MUSIC-10 (the store's public data calls), against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicBrowseTest {

    private BackendServer server;
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        System.setProperty("vfly.backend", server.url());
        RepositoryManager.repositories.clear();
        // The host is built only after the cache is cleared, so anything it creates fetches
        // repositories bound to this test's server.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("vfly.backend");
        RepositoryManager.repositories.clear();
        server.stop();
    }

    private <T extends FragmentActivity> T started(Class<T> type) {
        // Robolectric returns null when nothing was started, so this line fails at once if the
        // start call launched no activity.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume with the captured intent, so the extras written by
        // the start method reach the screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void music2CategoryPagedToTheEnd() throws Exception {
        // The nav item for menu 1, named "Hot", supplies the title the category screen shows.
        MusicStoreCategoryActivity.start(host, 33, "music_from_template", 15, new MusicNavItem(1, "Hot", ""));
        MusicStoreCategoryActivity category = started(MusicStoreCategoryActivity.class);
        MusicStoreTypeFragment type = (MusicStoreTypeFragment) category.getSupportFragmentManager()
                .findFragmentByTag(MusicStoreTypeFragment.TAG);
        assertEquals("Hot", type.titleBarCenter.getText().toString());
        // Menu 1 holds five tracks, served three a page.
        await(() -> type.adapter.getItemCount() == 3);
        assertTrue(!type.noMoreData);
        // loadMore is called directly to fetch the second page, instead of relying on a scroll.
        type.loadMore();
        await(() -> type.adapter.getItemCount() == 5);
        // The count goes from 3 to 5 with the second page, and only then is noMoreData set.
        assertTrue(type.noMoreData);
        assertEquals(5, type.adapter.getMusicList().get(4).id);
    }

    @Test
    public void music3SearchAndNothingFound() throws Exception {
        MusicStoreSearchActivity.start(host, 33, "music_from_template", 15);
        MusicStoreSearchActivity search = started(MusicStoreSearchActivity.class);
        MusicStoreSearchFragment fragment = (MusicStoreSearchFragment) search.getSupportFragmentManager()
                .findFragmentByTag("MusicStoreSearchFragment");
        // The mixed-case "rAiN" is expected to match "Rain". Running searchRunnable directly
        // starts the search now, without waiting for it to be posted.
        fragment.searchInput.setText("rAiN");
        fragment.searchRunnable.run();
        await(() -> fragment.adapter.getItemCount() == 1);
        assertEquals("Rain", fragment.adapter.getMusicList().get(0).name);

        fragment.searchInput.setText("no such song");
        fragment.searchRunnable.run();
        // A query with no match must clear the earlier row, leaving the count at 0.
        await(() -> fragment.adapter.getItemCount() == 0);
    }

    @Test
    public void music10PublicDataCalls() {
        // The service comes from ServiceLocator, the same lookup the app's callers use.
        IMusicStoreService store = ServiceLocator.INSTANCE.getService(IMusicStoreService.class);
        List<MusicNavItem> nav = store.requestMusicNav().blockingFirst();
        assertEquals(3, nav.size());
        assertEquals("Happy", nav.get(1).name);
        // Menu 2, named "Happy", is requested from cursor 0 and holds two tracks, so the first
        // page is also its last.
        MusicListData page = store.requestMusicList(2, 0, "").blockingFirst();
        List<MusicStoreInfoData> happy = page.getMusicList();
        assertEquals(2, happy.size());
        assertEquals("Party", happy.get(0).name);
        assertTrue(page.isEnd);
        // A menu the server does not know lists nothing.
        assertTrue(store.requestMusicList(9, 0, "").blockingFirst().getMusicList().isEmpty());
    }
}
