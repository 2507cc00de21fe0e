package com.bi.musicstore.music.ui;

import static com.bi.musicstore.music.ui.MusicStoreTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.ai.fly.base.repository.UserRepository;
import com.bi.musicstore.R;
import com.bi.musicstore.music.repo.MusicDataRepositoryImpl;

import e.o.a.repository.RepositoryManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import replacement.backend.BackendServer;

/**
 * MUSIC-8: a signed-in user favourites a track and finds it in the favourites screen, then takes
 * it out again; signed out, the server refuses favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicFavouritesTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        System.setProperty("vfly.backend", server.url());
        RepositoryManager.repositories.clear();
    }

    @After
    public void tearDown() {
        System.clearProperty("vfly.backend");
        RepositoryManager.repositories.clear();
        server.stop();
    }

    @Test
    public void music8FavouriteThenListThenRemove() throws Exception {
        RepositoryManager.getRepository(UserRepository.class).login(2, "google-mia", "id-token", null).blockingFirst();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MusicCollectionFragment favourites = new MusicCollectionFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, favourites).commitNow();

        favourites.getViewModel().collect(2, true);
        await(() -> host.getString(R.string.favor_music_success).equals(ShadowToast.getTextOfLatestToast()));
        favourites.loadData();
        await(() -> favourites.adapter.getItemCount() == 1);
        assertEquals(2, favourites.adapter.getMusicList().get(0).id);
        assertTrue(favourites.adapter.getMusicList().get(0).isCollected());

        favourites.getViewModel().collect(2, false);
        await(() -> host.getString(R.string.unfavor_music_success).equals(ShadowToast.getTextOfLatestToast()));
        favourites.loadData();
        await(() -> favourites.adapter.getItemCount() == 0
                && host.getString(R.string.music_no_collect).equals(favourites.getStatusTv().getText().toString()));
    }

    @Test
    public void signedOutFavouriteIsRefused() throws Exception {
        assertEquals(-3, MusicDataRepositoryImpl.getInstance().emptyCollectResult(2, 1).blockingFirst().code);
        assertTrue(MusicDataRepositoryImpl.getInstance().emptyMusicListData(0, "", 20).materialize().blockingFirst().isOnError());
    }
}
