/*
 * Turns one red PNG into video segments with SmartClipVideoTask. For each segment it checks the
 * index, the clip range, the output file and the duration stored in the MP4. The config asks for
 * 2000 ms and 1500 ms with audio removed. startClip returns an Rx observable, and its test
 * observer is polled while the main looper idles. mp4DurationMs reads the duration straight from
 * the file's header bytes.
 */
package com.yy.bi.videoeditor.cropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.clip.ClipSegment;
import app.clip.ClipVideoConfig;
import io.reactivex.observers.TestObserver;

/**
 * INPUT-12 (smart video): a picked image is cut by SmartClipVideoTask into one video per segment time of
 * the template, each of the asked length, in the template's order.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartClipVideoTaskTest {

    @Test
    public void input12ImageClippedIntoSegmentVideos() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File image = new File(context.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // One input and two lengths, so two segments are expected, in list order.
        ClipVideoConfig config = new ClipVideoConfig.ClipVideoConfigBuilder()
                .setInputList(Arrays.asList(image.getPath()))
                .setClipList(Arrays.asList(2000L, 1500L))
                .setRemoveAudio(true)
                .build();

        TestObserver<ArrayList<ClipSegment>> result =
                new SmartClipVideoTask(context).startClip(config, null, context.getFilesDir().getPath()).test();
        // Polls up to 1000 × 10 ms, about 10 s, idling the main looper each round, until a value
        // or an error arrives.
        for (int i = 0; i < 1000 && result.valueCount() == 0 && result.errorCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        result.assertNoErrors();
        ArrayList<ClipSegment> clips = result.values().get(0);
        assertEquals(2, clips.size());
        long[] asked = {2000L, 1500L};
        for (int i = 0; i < 2; i++) {
            ClipSegment clip = clips.get(i);
            // Indices start at 1: the first clip is 1 and the second is 2.
            assertEquals(i + 1, clip.getIndex());
            // The range width must equal the asked length: 2000 ms for the first clip and 1500 ms
            // for the second.
            assertEquals(asked[i], clip.getClipRange().getSecond() - clip.getClipRange().getFirst());
            File video = new File(clip.getOutputPath());
            assertTrue(video.isFile());
            assertEquals(asked[i], mp4DurationMs(video));
        }
    }

    /** The mvhd duration (timescale 1000) of the plain MP4 the engine stand-in writes. */
    private static long mp4DurationMs(File mp4) throws Exception {
        try (DataInputStream in = new DataInputStream(new FileInputStream(mp4))) {
            // Skips 56 bytes to the mvhd duration field. The count assumes a 24-byte ftyp box
            // followed directly by the moov header (8), the mvhd header (8), and then version and
            // flags, creation time, modification time and timescale at 4 bytes each.
            in.skipBytes(24 + 8 + 8 + 4 + 4 + 4 + 4);
            // Reads the duration as a big-endian 32-bit int; with timescale 1000 it is already in
            // milliseconds.
            return in.readInt();
        }
    }
}
