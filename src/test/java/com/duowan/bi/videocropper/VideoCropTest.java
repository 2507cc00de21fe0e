/*
 * Drives the video cropper through the IMediaPicker service. Each test asks it to start a crop for
 * a result from a fragment hosted in a plain activity. openCropper then builds VideoCropActivity
 * from the recorded intent and waits until the video's length is loaded. The video is a file of
 * 2048 zero bytes whose width, height, rotation, duration and bitrate are registered with the
 * shadow metadata retriever, so only that metadata matters. Results are read from the activity's
 * result code and result intent, with clip start and end times in milliseconds.
 */
package com.duowan.bi.videocropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bi.baseapi.media.IMediaPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import app.service.ServiceLocator;

/**
 * RES-6: IMediaPicker.startVideoCropperForResult opens VideoCropActivity on a video whose
 * metadata the host's retriever reports; the trim comes back as the chosen time range.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCropTest {

    /**
     * The fragment the crop is started from; its activity records the started intent.
     */
    private Fragment caller;
    private File video;

    @Before
    public void setUp() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        caller = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(caller, "caller").commitNow();
        video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        // The retriever is handed the file's descriptor: it stands for this one video.
        DataSource.setFileDescriptorTransform((fd, offset) -> video.getPath());
        // The 10000 ms duration below is the length the trims are checked against.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "800000");
    }

    @After
    public void tearDown() {
        // Resets the descriptor transform so later tests get the default file lookup.
        DataSource.reset();
    }

    private IMediaPicker picker() {
        return ServiceLocator.instance.get(IMediaPicker.class);
    }

    private VideoCropActivity openCropper(int requestCode) throws Exception {
        // Takes the intent the picker launched from the caller's activity.
        ShadowActivity.IntentForResult started = shadowOf(caller.requireActivity()).getNextStartedActivityForResult();
        assertNotNull(started);
        // Requests started from a fragment carry an index in the upper 16 bits, so only the low 16
        // are compared. For example, a recorded 0x10029 masks to 0x29, which is 41.
        assertEquals(requestCode, started.requestCode & 0xffff);
        // As Android does, a screen that finishes in onCreate is not started or resumed.
        ActivityController<VideoCropActivity> controller = Robolectric.buildActivity(VideoCropActivity.class, started.intent).create();
        VideoCropActivity activity = controller.get();
        // Only a screen that is still running moves on through start, resume and visible.
        if (!activity.isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        // Polls up to 200 rounds of 20 ms, about 4 s, idling the main looper, until the duration
        // is known or the screen finishes.
        for (int i = 0; i < 200 && activity.videoDurationMs == 0 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    @Test
    public void res6_trimKeepsTheAskedDuration() throws Exception {
        String out = new File(video.getParent(), "trimmed.mp4").getPath();
        picker().startVideoCropperForResult(caller, video.getPath(), out, 3000, 0, 0, 0, 0, 41);
        VideoCropActivity activity = openCropper(41);
        assertEquals(10000, activity.videoDurationMs);
        // With a 3000 ms output, the label reads whole seconds.
        assertEquals("Selected: 3s", activity.sliderTimeView.getText().toString());

        // The window keeps its length when moved along the video.
        activity.seekBar.setSelectedProgress(0.5f, 0.8f);
        activity.trimTextView.performClick();

        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        int start = result.getIntExtra("clip_start_time", -1);
        int end = result.getIntExtra("clip_end_time", -1);
        assertEquals(5000, start);
        assertEquals(3000, end - start);
        // The picker parses the result again and gives RESULT_OK for the matching request code 41.
        assertEquals(Activity.RESULT_OK, picker().parseVideoCropResult(41, shadowOf(activity).getResultCode(), result));
    }

    @Test
    public void outputLongerThanTheVideoIsCutToItsLength() throws Exception {
        // Asks for 30000 ms of output from a 10000 ms video.
        picker().startVideoCropperForResult(caller, video.getPath(), video.getPath() + ".out.mp4", 30000, 0, 0, 0, 0, 42);
        VideoCropActivity activity = openCropper(42);
        // The output length is cut to the video's 10000 ms, so the trim spans the whole video from
        // 0.
        assertEquals(10000, activity.outputDurationMs);
        activity.trimTextView.performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(0, result.getIntExtra("clip_start_time", -1));
        assertEquals(10000, result.getIntExtra("clip_end_time", -1));
    }

    @Test
    public void missingVideoOrNoDurationClosesWithoutResult() throws Exception {
        // A path with no file behind it.
        picker().startVideoCropperForResult(caller, video.getPath() + ".missing", "out.mp4", 3000, 0, 0, 0, 0, 43);
        VideoCropActivity missing = openCropper(43);
        assertTrue(missing.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Video not found"));
        // The result code may be canceled or unset; the test rules out only OK.
        assertFalse(shadowOf(missing).getResultCode() == Activity.RESULT_OK);

        // An output length of 0 on a real video is refused with its own message.
        picker().startVideoCropperForResult(caller, video.getPath(), "out.mp4", 0, 0, 0, 0, 0, 44);
        VideoCropActivity noDuration = openCropper(44);
        assertTrue(noDuration.isFinishing());
        assertEquals("The crop settings are not valid", ShadowToast.getTextOfLatestToast());
    }
}
