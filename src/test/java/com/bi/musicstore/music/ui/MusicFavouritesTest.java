package com.bi.musicstore.music.ui;

import static com.bi.musicstore.music.ui.MusicStoreTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.base.repository.UserRepository;
import com.ai.fly.biz.login.LoginActivity;
import com.bi.musicstore.R;

import e.o.a.repository.RepositoryManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import replacement.backend.BackendServer;

/**
 * MUSIC-8: in the store as the editor's music input opens it, a signed-in user's heart on a
 * featured track turns on, then off again; signed out, it asks for a login.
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

    /** The heart of the first row of the store's featured tab. */
    static ImageView firstHeart(MusicStoreActivity store) throws Exception {
        MusicFeaturedFragment featured = (MusicFeaturedFragment) store.pagerAdapter.getItem(1);
        await(() -> featured.adapter != null && featured.adapter.getItemCount() > 0);
        RecyclerView list = featured.getView().findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        int row = 0;
        while (!(list.getChildAt(row).getTag() instanceof MusicFeaturedAdapter.MusicViewHolder)) {
            row++; // past the header
        }
        return ((MusicFeaturedAdapter.MusicViewHolder) list.getChildAt(row).getTag()).collectImage;
    }

    @Test
    public void music8HeartOnThenOff() throws Exception {
        RepositoryManager.getRepository(UserRepository.class).login(2, "google-mia", "id-token", null).blockingFirst();
        MusicStoreActivity store = MusicStoreTest.openStore(15);
        ImageView heart = firstHeart(store);
        Thread.sleep(500); // past the tap throttle an earlier tap in this JVM may have started

        heart.performClick();
        await(heart::isSelected);
        assertEquals(store.getString(R.string.favor_music_success), ShadowToast.getTextOfLatestToast());
        // Taps within 500 ms of the last one are ignored.
        Thread.sleep(500);
        heart.performClick();
        await(() -> !heart.isSelected());
        assertEquals(store.getString(R.string.unfavor_music_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutHeartAsksForALogin() throws Exception {
        MusicStoreActivity store = MusicStoreTest.openStore(15);
        ImageView heart = firstHeart(store);
        // Past the tap throttle's 500 ms, which an earlier tap in this JVM may have started.
        Thread.sleep(500);
        heart.performClick();
        Intent next = shadowOf(store).getNextStartedActivity();
        while (next != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(store).getNextStartedActivity();
        }
        assertNotNull(next);
    }

    /**
     * The favourites page (placed by nothing in the store, so set on its screen here) turns to its login
     * prompt on a logout; logged in again from the heart, the prompt goes and the favourite is listed.
     */
    @Test
    public void music8FavouritesPageReloadsOnLogin() throws Exception {
        UserRepository users = RepositoryManager.getRepository(UserRepository.class);
        users.login(2, "google-mia", "id-token", null).blockingFirst();
        MusicStoreActivity store = MusicStoreTest.openStore(15);
        ImageView heart = firstHeart(store);
        Thread.sleep(500);
        heart.performClick();
        await(heart::isSelected);
        MusicCollectionFragment favourites = new MusicCollectionFragment();
        store.getSupportFragmentManager().beginTransaction().add(android.R.id.content, favourites).commitNow();

        users.logout();
        await(() -> favourites.getNoLoginLayout().getVisibility() == View.VISIBLE);
        Thread.sleep(500);
        heart.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        users.login(2, "google-mia", "id-token", null).blockingFirst();
        await(() -> favourites.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, favourites.getStatusContainer().getVisibility());
        assertEquals(View.GONE, favourites.getNoLoginLayout().getVisibility());
    }

    /** Signed in with no favourites the page says so; after a heart, a pull to refresh lists the track and the status goes. */
    @Test
    public void music8EmptyFavouritesStatusGoesWhenAPageBringsRows() throws Exception {
        RepositoryManager.getRepository(UserRepository.class).login(2, "google-mia", "id-token", null).blockingFirst();
        MusicStoreActivity store = MusicStoreTest.openStore(15);
        ImageView heart = firstHeart(store);
        MusicCollectionFragment favourites = new MusicCollectionFragment();
        store.getSupportFragmentManager().beginTransaction().add(android.R.id.content, favourites).commitNow();
        favourites.refreshLayout.autoRefresh();
        await(() -> store.getString(R.string.music_no_collect).equals(favourites.getStatusTv().getText().toString()));
        assertEquals(View.VISIBLE, favourites.getStatusContainer().getVisibility());

        Thread.sleep(500);
        heart.performClick();
        await(heart::isSelected);
        favourites.refreshLayout.autoRefresh();
        await(() -> favourites.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, favourites.getStatusContainer().getVisibility());
    }
}
