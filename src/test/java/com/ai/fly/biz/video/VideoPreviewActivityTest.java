/*
 * Drives the popular-video list into the video preview screen under Robolectric, against a local
 * backend server started once for the whole class. A shared helper opens the list, waits for its
 * adapter to fill, lays the list out so a row view exists, clicks the first row, and starts the
 * preview screen from the intent that click recorded. Media players created during a test are
 * collected through a shadow listener, so assertions can pick the newest one and check that it
 * plays the posted video's URL. A third test starts the screen with an empty intent and checks the
 * toast it shows.
 */
package com.ai.fly.biz.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.R;
import com.ai.fly.base.wup.VF.MomentWrap;
import com.ai.fly.biz.popularvideo.PopularVideoListActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.home.HomeFragmentTest;
import e.o.a.repository.RepositoryManager;
import replacement.backend.BackendServer;

/** SHARE-5 and SHARE-6: a posted video opened from the popular list plays, and "make the same" opens its template. */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {

    /**
     * Shared by all tests in the class. It is started before the first test and stopped after the
     * last, so its URL stays fixed for the class.
     */
    private static BackendServer server;
    /**
     * Holds every MediaPlayer created while a test runs, in creation order. JUnit makes a new
     * instance for each test method, so each test starts with an empty list.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
        // The app reads this property as its backend address, so it is set before the repositories
        // are reset.
        System.setProperty("vfly.backend", server.url());
        HomeFragmentTest.freshRepositories();
    }

    @AfterClass
    public static void stopServer() {
        // Drops cached repositories so that a later test class does not reuse ones created while
        // this server's URL was set.
        RepositoryManager.repositories.clear();
        server.stop();
    }

    @Before
    public void device() {
        // The host's player knows every source as a 3 s video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The create listener is static, so it is registered again before each test and points at
        // that test's own list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, idling the main looper and sleeping 20 ms each time, so about 4 s
        // at most. On timeout it returns without failing and leaves the caller's assertions to
        // fail.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Taps the first popular video and opens the screen its route starts. */
    private VideoPreviewActivity openFirstPopular() throws Exception {
        PopularVideoListActivity list = Robolectric.buildActivity(PopularVideoListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.mRv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        await(() -> adapter.getData().size() > 0);
        // A RecyclerView makes no child views until it is measured and laid out. A 1080 by 1920
        // pass gives getChildAt(0) a row to click.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.getChildAt(0).performClick();
        // Under Robolectric the click only records the intent, so the preview activity is built by
        // hand from that intent below.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VideoPreviewActivity> controller = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup();
        // Runs the work the screen posted during setup, so the caller sees its views filled in.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void share5_thePostedVideoPlaysWithItsAuthorAndMusic() throws Exception {
        VideoPreviewActivity activity = openFirstPopular();
        MomentWrap wrap = activity.getMomentWrap();
        assertNotNull(wrap);
        assertEquals(wrap.tUserInfo.sNickname, ((TextView) activity.findViewById(R.id.userNameTv)).getText().toString());
        // The music line must contain the track name when there is a non-empty one, and otherwise
        // the author's nickname.
        assertTrue(((TextView) activity.findViewById(R.id.musicTv)).getText().toString().contains(
                wrap.tMusic != null && wrap.tMusic.sMusicName != null && !wrap.tMusic.sMusicName.isEmpty()
                        ? wrap.tMusic.sMusicName : wrap.tUserInfo.sNickname));
        // Both the status view and the back button are expected to be hidden once the moment is
        // shown.
        assertEquals(View.GONE, activity.findViewById(R.id.multiStatusView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.back).getVisibility());

        // Playback may start after setup returns, so this waits for the newest player, not the
        // first, to report playing.
        await(() -> !players.isEmpty() && players.get(players.size() - 1).isPlaying());
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        // The player's source must be the moment's video URL, compared as Robolectric DataSource
        // values.
        assertEquals(DataSource.toDataSource(wrap.tVideo.sVideoUrl), shadowOf(player).getDataSource());
    }

    @Test
    public void share6_makeTheSameTemplateOpensTheEditor() throws Exception {
        VideoPreviewActivity activity = openFirstPopular();
        // The make-the-same button must start the editor. The target is checked by its class name
        // string.
        activity.findViewById(R.id.videoMakeIv).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals("com.ai.fly.biz.material.edit.MaterialEditActivity", intent.getComponent().getClassName());
    }

    @Test
    public void share5_withoutAMomentItAsksForOne() {
        // An intent with no extras gives the screen neither a moment nor a moment id.
        Robolectric.buildActivity(VideoPreviewActivity.class, new Intent()).setup();
        assertEquals("A moment or moment id is needed", ShadowToast.getTextOfLatestToast());
    }
}
