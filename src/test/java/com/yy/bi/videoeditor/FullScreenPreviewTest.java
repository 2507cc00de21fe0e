/*
 * Opens VideoPreviewActivity and ImagePreviewActivity on files written to the app cache. The tests
 * check playback, pausing, a missing file and the back button. Each video file holds 64 zero
 * bytes; its length comes only from the duration registered with the shadow metadata retriever,
 * and playback moves forward as the tests advance the main looper's clock. Host.prepare runs
 * before each test.
 */
package com.yy.bi.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;

import com.bi.baseui.imageview.xuanimageview.XuanImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** SHARE-9 and SHARE-10: the editor module's full-screen video and image previews of a file. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenPreviewTest {

    @Before
    public void device() throws Exception {
        com.ai.fly.Host.prepare();
    }

    /**
     * Files live in the application's cache dir and are picked by name alone.
     */
    private static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    /**
     * Passes the path in the video_url extra and runs the activity through setup. It then idles
     * the main looper once so work posted during setup runs. The controller is returned so tests
     * can pause and resume the activity.
     */
    private static ActivityController<VideoPreviewActivity> openVideo(File video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity.class)
                .putExtra("video_url", video.getPath());
        ActivityController<VideoPreviewActivity> controller =
                Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Finds the fragment by the tag video_preview_fragment; under any other tag the lookup gives
     * null and the tests fail on it.
     */
    private static VideoPreviewFragment preview(VideoPreviewActivity activity) {
        return (VideoPreviewFragment) activity.getSupportFragmentManager().findFragmentByTag("video_preview_fragment");
    }

    @Test
    public void share9_theVideoPlaysOnceThenStopsAndBackCloses() throws Exception {
        File video = file("preview.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        // A duration of 1000 ms, so the 1100 ms idle below runs past the end.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        VideoPreviewActivity activity = openVideo(video).get();
        VideoPreviewFragment fragment = preview(activity);

        assertEquals(video.getPath(), fragment.previewFragment.videoPath);
        assertEquals(1000, fragment.getDuration());
        assertTrue(fragment.isPlaying());
        // While the video plays, the control container is INVISIBLE.
        assertEquals(View.INVISIBLE, fragment.previewFragment.operatorContainer.getVisibility());

        // Played to its end, it does not loop: playback stops and the play control shows again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(fragment.isPlaying());
        assertEquals(View.VISIBLE, fragment.previewFragment.operatorContainer.getVisibility());

        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.video_preview_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void share9_leavingTheScreenPausesAndComingBackResumes() throws Exception {
        File video = file("pause.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        // At 5000 ms the video is longer than the 1000 ms idled, so the pause lands mid-video.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ActivityController<VideoPreviewActivity> controller = openVideo(video);
        VideoPreviewFragment fragment = preview(controller.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        controller.pause();
        assertFalse(fragment.isPlaying());
        int position = fragment.getVideoView().getCurrentVideoPostion();
        // After the idle, at least 1000 ms has played.
        assertTrue(position >= 1000);

        controller.resume();
        assertTrue(fragment.isPlaying());
        // Resuming continues from the paused position rather than from 0.
        assertEquals(position, fragment.getVideoView().getCurrentVideoPostion());
    }

    @Test
    public void share9_aMissingFileDoesNotPlay() {
        // With no file and no metadata, nothing plays and the duration is 0.
        VideoPreviewActivity activity = openVideo(file("missing.mp4")).get();
        VideoPreviewFragment fragment = preview(activity);
        assertFalse(fragment.isPlaying());
        assertEquals(0, fragment.getDuration());
    }

    @Test
    public void share10_theImageFileShowsZoomableAndBackCloses() throws Exception {
        File image = file("preview.png");
        // A 40×30 red PNG. Pixel (5, 5) is later checked for red, which shows the file was decoded
        // into the view.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class)
                .putExtra("image_url", image.getPath());
        ImagePreviewActivity activity = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        XuanImageView view = activity.findViewById(R.id.preview_image);
        // The image loads asynchronously, so the test polls up to 200 × 20 ms until a
        // BitmapDrawable appears.
        for (int i = 0; i < 200 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        assertEquals(Color.RED, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5));

        assertFalse(activity.isFinishing());
        // The image screen uses the same back button id as the video screen.
        activity.findViewById(R.id.video_preview_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
