/*
 * Opens MusicStoreActivity the way the editor does and checks what comes back to the caller. It
 * also holds helpers shared by the other store tests: await polls a condition while idling the
 * main looper, and openStore starts the music picker from a blank fragment, catches the intent it
 * started and builds the store from that intent. The main test starts the store through
 * IMusicStoreService from PickerFragment and waits for the featured list to fill from the server.
 * It then calls onMusicProgress as a pick would and passes the store's result intent back to the
 * fragment by hand.
 */
package com.bi.musicstore.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.media.IMediaPicker;
import com.bi.baseapi.music.service.IMusicStoreService;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.musicstore.R;

import app.service.ServiceLocator;
import e.o.a.repository.RepositoryManager;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import replacement.backend.BackendServer;

/**
 * MUSIC-1: the editor's fragment opens the store through IMusicStoreService as the Application
 * binds it; the store shows its local and featured tabs, the featured list comes from the
 * replacement server, and the picked track comes back in the fragment's onActivityResult.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicStoreTest {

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

    static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each 10 ms sleep, so a condition that is already true
        // costs nothing; otherwise the loop tries at most 1000 times, about 10 s of sleeping.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Ending with the condition still false fails the caller's test here.
        assertTrue(done.getAsBoolean());
    }

    /** The store as the editor's music input opens it: the media picker's music picker, for a clip of the given seconds. */
    static MusicStoreActivity openStore(int seconds) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment editor = new Fragment();
        // commitNow attaches the fragment synchronously, so it is in its host before the picker
        // starts an activity from it.
        host.getSupportFragmentManager().beginTransaction().add(editor, "editor").commitNow();
        // Seconds are passed on as milliseconds, so 15 becomes 15000, with request code 7.
        ServiceLocator.INSTANCE.getService(IMediaPicker.class).startMusicPickerForResult(editor, seconds * 1000, null, 7);
        // The start made from the fragment is recorded on its host activity's shadow, which is why
        // the intent is read from host.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MusicStoreActivity.class, started).setup().get();
    }

    /**
     * Keeps only results for request code 7 and ignores any others; result stays null and
     * resultCode 0 until such a call arrives.
     */
    public static class PickerFragment extends Fragment {
        Intent result;
        int resultCode;

        @Override
        public void onActivityResult(int requestCode, int code, Intent data) {
            if (requestCode == 7) {
                resultCode = code;
                result = data;
            }
        }
    }

    @Test
    public void music1OpenStoreAndHandBackTheChoice() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PickerFragment picker = new PickerFragment();
        host.getSupportFragmentManager().beginTransaction().add(picker, "picker").commitNow();

        ServiceLocator.INSTANCE.getService(IMusicStoreService.class)
                .launchMusicStoreActivityByFragment(picker, 7, 15, "music_from_template");
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(MusicStoreActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<MusicStoreActivity> controller = Robolectric.buildActivity(MusicStoreActivity.class, started).setup();
        MusicStoreActivity store = controller.get();
        // The 15 given to the launch call comes back unchanged as the store's record duration.
        assertEquals(15, store.getRecordDuration());
        // Two tabs, local at index 0 and featured at index 1.
        assertEquals(2, store.pagerAdapter.getCount());
        assertEquals(store.getString(R.string.local_music_tab_name), store.pagerAdapter.getPageTitle(0));
        // The featured tab (the default, index 1) lists the server's tracks of menu 1.
        MusicFeaturedFragment featured = (MusicFeaturedFragment) store.pagerAdapter.getItem(1);
        // Waits until the featured view exists and its list has at least one row from the server.
        await(() -> featured.getView() != null
                && ((RecyclerView) featured.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        MusicStoreInfoData track = featured.adapter.getMusicList().get(0);
        assertNotNull(track.musicUrl);

        // Start 0, duration 15 and tab 0 stand in for a user's pick; the store then sets its
        // result and finishes.
        store.onMusicProgress(track, 0, 15, 0);
        assertTrue(store.isFinishing());
        Intent data = shadowOf(store).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        // Robolectric does not route the finished activity's result to the fragment, so the result
        // intent is delivered by calling onActivityResult directly.
        picker.onActivityResult(7, Activity.RESULT_OK, data);
        // The result carries the picked track under "music_info" and the record duration under
        // "music_record_duration".
        assertEquals(track.id, ((MusicStoreInfoData) picker.result.getParcelableExtra("music_info")).id);
        assertEquals(15, picker.result.getIntExtra("music_record_duration", 0));
    }

}
