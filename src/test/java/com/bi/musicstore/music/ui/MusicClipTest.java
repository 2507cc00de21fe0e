/*
 * Downloads the first track of menu 1 through IMusicStoreCore, opens MusicClipCompoent on it as a
 * dialog, presses its action button, and checks that a clipped file reaches the listener's
 * onMusicProgress and that the dialog is removed. ShadowMediaPlayer is told that the downloaded
 * file lasts 1000 ms, so the dialog has a duration to show. setNeedRealClip(true) is set before
 * the dialog opens. The io scheduler is swapped for trampoline only just before the click and
 * restored in tearDown, so the download and server calls earlier in the test run on ordinary io
 * threads.
 */
package com.bi.musicstore.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.musicstore.R;
import com.bi.musicstore.music.repo.MusicDataRepositoryImpl;

import app.common.callback.MusicSelectListener;
import app.service.ServiceLocator;
import e.o.a.repository.RepositoryManager;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import replacement.backend.BackendServer;

/**
 * MUSIC-6: a downloaded store track clipped to the record length in the clip dialog; the
 * confirm button hands the clipped file back to the picker's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicClipTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        System.setProperty("vfly.backend", server.url());
        RepositoryManager.repositories.clear();
    }

    @After
    public void tearDown() {
        // The scheduler override is global static state, so it is reset first in teardown to keep
        // the trampoline from leaking into other tests.
        RxJavaPlugins.reset();
        System.clearProperty("vfly.backend");
        RepositoryManager.repositories.clear();
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each 10 ms sleep, so a condition that is already true
        // returns at once; otherwise the loop tries at most 1000 times, about 10 s.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Rechecking the condition after the loop turns a timeout into an assertion failure.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void music6ClipToRecordLengthAndHandBack() throws Exception {
        IMusicStoreCore core = ServiceLocator.INSTANCE.getService(IMusicStoreCore.class);
        MusicStoreInfoData track = MusicDataRepositoryImpl.getInstance().requestTabMusicListData(1, 0)
                .blockingFirst().getMusicList().get(0);
        core.startDownloadMusic(track);
        // The test watches state on the same track object it handed to startDownloadMusic, so it
        // relies on the download updating that instance.
        await(() -> track.state == IMusicStoreClient.DownLoadState.FINISH);
        // The 1000 ms registered here for the downloaded path is what makes the end-time label
        // read "00:01".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.musicPath), new ShadowMediaPlayer.MediaInfo(1000, 0));
        core.setNeedRealClip(true);

        List<MusicStoreInfoData> picked = new ArrayList<>();
        // Only onMusicProgress records anything, because the clip dialog hands its result back
        // through that callback; onMusicSelected is left empty.
        MusicSelectListener listener = new MusicSelectListener() {
            @Override
            public void onMusicSelected(MusicStoreInfoData info, int musicFrom) {
            }

            @Override
            public void onMusicProgress(MusicStoreInfoData info, int start, int duration, int tabId) {
                picked.add(info);
            }
        };
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MusicClipCompoent clip = MusicClipCompoent.newInstance(track, 1, listener, true, 0);
        clip.show(activity.getSupportFragmentManager(), "MusicClipCompoent");
        // Idling the looper lets the dialog's view be created before findViewById runs on it.
        ShadowLooper.idleMainLooper();
        assertEquals("00:01", ((android.widget.TextView) clip.getView().findViewById(R.id.music_clip_end_time)).getText().toString());

        // The dialog hands the clipper its listener on an io thread while the clip starts at once:
        // run that subscription in place so a fast clip can't finish before it is listened to.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        clip.getView().findViewById(R.id.music_clip_action).performClick();
        await(() -> !picked.isEmpty());
        // The info object passed back carries musiClipPath, which must name a file that was
        // written.
        File clipped = new File(picked.get(0).musiClipPath);
        assertTrue(clipped.exists());
        // track_1.wav is 4044 bytes: a 44-byte header and 4000 bytes of sound a second.
        assertTrue(clipped.length() > 44 && clipped.length() <= 4044);
        // isAdded is false once the dialog has dismissed itself after handing the result back.
        assertFalse(clip.isAdded());
    }
}
