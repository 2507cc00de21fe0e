/*
 * Builds small inputs on the fly and runs the media helpers against them: the audio clipper, the
 * image scaler, the synchronous ffmpeg runner, the transcoder, the GIF export and the smart clip
 * task. Robolectric runs with native graphics, so bitmaps really encode and decode. The helpers
 * report through a MediaListener or an Rx stream, so each test either waits on a latch or polls
 * while idling the main looper before it reads the output. The synthetic WAV holds a known value
 * in every sample, which lets the clip test compare exact byte ranges. Missing inputs are checked
 * to end in an error and to leave no output file.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import android.media.MediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.media2.FFmpegHelper;
import app.media2.SyncMediaBase;
import app.media2.TranscodeHelper;
import app.clip.ClipSegment;
import app.clip.ClipVideoConfig;
import com.yy.bi.videoeditor.cropper.SmartClipVideoTask;
import io.reactivex.observers.TestObserver;
import android.media.MediaFormat;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import java.util.ArrayList;
import e.z.d.b.watermark.ImageScaleTask;
import media.process.MediaListener;

/** The music clipper (MUSIC-6's MediaRecordWrapper) and the ffmpeg runners on the plain engine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaRecordWrapperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** 8 kHz mono 16-bit: sample i holds the value i. */
    private File wav(int seconds) throws Exception {
        // At 8 kHz one second is 8000 samples, so 3 seconds gives 24000 samples and 48000 data
        // bytes.
        int samples = 8000 * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes());
        // The RIFF chunk size is the whole file less its first 8 bytes, that is 36 header bytes
        // plus the data: 36 + 48000 = 48036 for 3 seconds.
        le(out, 36 + samples * 2);
        out.write("WAVEfmt ".getBytes());
        le(out, 16);
        out.write(new byte[]{1, 0, 1, 0});
        // Sample rate 8000, then byte rate 8000 × 2 bytes = 16000; with the fields around them the
        // header stays at the standard 44 bytes that the clip test skips.
        le(out, 8000);
        le(out, 16000);
        out.write(new byte[]{2, 0, 16, 0});
        out.write("data".getBytes());
        le(out, samples * 2);
        // Each sample is i written low byte first, so values wrap only every 65536 samples, which
        // a 3-second file (24000) never reaches.
        for (int i = 0; i < samples; i++) {
            out.write(i & 0xFF);
            out.write((i >> 8) & 0xFF);
        }
        // The name is fixed and TemporaryFolder.newFile fails on an existing file, so wav can be
        // called at most once per test.
        File file = tmp.newFile("track.wav");
        try (FileOutputStream f = new FileOutputStream(file)) {
            out.writeTo(f);
        }
        return file;
    }

    /**
     * Reads the whole file and lets BitmapFactory decode it; the result is null if the bytes are
     * not an image.
     */
    private static Bitmap decode(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Writes v as four little-endian bytes, low byte first: 8000 (0x1F40) becomes 40 1F 00 00.
     */
    private static void le(ByteArrayOutputStream out, int v) {
        for (int i = 0; i < 4; i++) {
            out.write((v >> (8 * i)) & 0xFF);
        }
    }

    /**
     * A listener that turns the first of onError or onEnd into a latch release and ignores
     * progress and extra info.
     */
    private static final class Outcome implements MediaListener {
        /**
         * It has one count, so whichever terminal callback comes first frees the waiting test; a
         * later one only sets its field.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * volatile, so a value set in a callback is visible to the test thread once the await
         * returns.
         */
        volatile boolean ended;
        volatile String error;

        @Override
        public void onProgress(float rate) {
        }

        @Override
        public void onExtraInfo(int code, String info) {
        }

        @Override
        public void onError(int code, String reason) {
            error = reason;
            done.countDown();
        }

        @Override
        public void onEnd() {
            ended = true;
            done.countDown();
        }
    }

    @Test
    public void configureClipsTheTrackFromStartForTheLengthAndEnds() throws Exception {
        File source = wav(3);
        File clipped = new File(tmp.getRoot(), "clip/track_clip.wav");
        MediaRecordWrapper clipper = new MediaRecordWrapper();
        Outcome outcome = new Outcome();
        clipper.setMediaListener(outcome);
        // 1500 / 1000f is a 1.5 s start, with a 1 s length; the clip directory is never created
        // here, so the test needs configure to make it.
        clipper.configure(source.getPath(), 1500 / 1000f, 1f, clipped.getPath());

        // Fails if neither callback arrives within 10 s.
        assertTrue(outcome.done.await(10, TimeUnit.SECONDS));
        // The reported reason becomes the failure message when ended is false.
        assertTrue(outcome.error, outcome.ended);
        byte[] in = Files.readAllBytes(source.toPath());
        byte[] out = Files.readAllBytes(clipped.toPath());
        assertEquals("RIFF", new String(out, 0, 4));
        // One second at 16000 bytes per second after a 44-byte header gives 16044 bytes.
        assertEquals(44 + 16000, out.length);
        // the clip starts at 1.5 s: sample 12000 (bytes 24000 of the data)
        assertArrayEquals(Arrays.copyOfRange(in, 44 + 24000, 44 + 40000), Arrays.copyOfRange(out, 44, out.length));
    }

    @Test
    public void clipOfAMissingTrackReportsTheError() throws Exception {
        MediaRecordWrapper clipper = new MediaRecordWrapper();
        Outcome outcome = new Outcome();
        clipper.setMediaListener(outcome);
        // The source does not exist; the start is 0 s and the length 1 s.
        clipper.configure(new File(tmp.getRoot(), "none.wav").getPath(), 0f, 1f, new File(tmp.getRoot(), "o.wav").getPath());

        assertTrue(outcome.done.await(10, TimeUnit.SECONDS));
        // The latch was released by onError, because ended stayed false.
        assertFalse(outcome.ended);
        // A failed clip leaves no output file behind.
        assertFalse(new File(tmp.getRoot(), "o.wav").exists());
    }

    @Test
    public void scaleTaskShrinksTheWatermarkAndRunSyncReportsTheOutcome() throws Exception {
        File image = tmp.newFile("mark.png");
        try (FileOutputStream f = new FileOutputStream(image)) {
            // A blank 500×200 PNG; only its size matters.
            Bitmap.createBitmap(500, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        File scaled = new File(tmp.getRoot(), "watermark_scale.png");
        ImageScaleTask task = new ImageScaleTask();
        Outcome outcome = new Outcome();
        task.setMediaListener(outcome);
        // Scale factors of 0.4 × 0.4 turn 500×200 into 200×80.
        task.scaleImage(image.getPath(), 0.4f, 0.4f, scaled.getPath());
        assertTrue(outcome.done.await(10, TimeUnit.SECONDS));
        assertTrue(outcome.error, outcome.ended);
        Bitmap result = decode(scaled);
        assertEquals(200, result.getWidth());
        assertEquals(80, result.getHeight());
        // Released only after the output has been read.
        task.release();

        SyncMediaBase sync = new SyncMediaBase();
        // scale=50:-1 keeps the aspect ratio, so the height is 200 × 50 / 500 = 20 pixels.
        assertTrue(sync.runSync("ffmpeg -i " + image.getPath() + " -vf scale=50:-1 " + tmp.getRoot() + "/small.jpg"));
        assertEquals(20, decode(new File(tmp.getRoot(), "small.jpg")).getHeight());
        // A missing input makes runSync return false rather than throw.
        assertFalse(sync.runSync("ffmpeg -i " + tmp.getRoot() + "/missing.mp4 -ss 1 -t 2 -c copy " + tmp.getRoot() + "/cut.mp4"));
        // an overlay needs an encoder the plain engine doesn't have
        assertFalse(sync.runSync("ffmpeg -loop 1 -i " + image.getPath() + " -t 1 " + tmp.getRoot() + "/still.mp4"));
    }

    @Test
    public void transcodeOfAMissingVideoFailsOnEveryPath() {
        TranscodeHelper helper = new TranscodeHelper();
        // The input does not exist, so every path below must fail.
        helper.setPaths(tmp.getRoot() + "/missing.mp4", tmp.getRoot() + "/out.mp4");
        helper.setTrim(1f, 2f);
        assertFalse(helper.transcodeSync());
        assertFalse(helper.transcodeWithFfmpeg());
        // transcode2 returns a stream; the timeout turns a stalled stream into a test failure
        // after 10 s instead of a hang, and its first value must be FALSE.
        assertEquals(Boolean.FALSE, helper.transcode2().timeout(10, TimeUnit.SECONDS).blockingFirst());
        // None of the three attempts leaves an output file.
        assertFalse(new File(tmp.getRoot(), "out.mp4").exists());
    }

    @Test
    public void videoToGifWritesALoopingGifOfTheVideosFrames() throws Exception {
        File video = tmp.newFile("export.mp4");
        // The retriever shadow knows only what is registered here, a duration of 1000 ms.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        for (int i = 0; i < 10; i++) {
            Bitmap frame = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
            frame.eraseColor(i % 2 == 0 ? Color.RED : Color.BLUE);
            // Ten frames 100000 µs apart cover the second, alternating red and blue and starting
            // with red.
            ShadowMediaMetadataRetriever.addFrame(video.getPath(), i * 100000L, frame);
        }
        File gif = new File(tmp.getRoot(), "export.gif");
        FFmpegHelper helper = new FFmpegHelper();
        Outcome outcome = new Outcome();
        helper.setMediaListener(outcome);
        helper.videoToGif(video.getPath(), gif.getPath());

        assertTrue(outcome.done.await(10, TimeUnit.SECONDS));
        assertTrue(outcome.error, outcome.ended);
        // The helper records the ffmpeg command it ran, with both paths quoted.
        assertEquals("ffmpeg -i \"" + video.getPath() + "\" \"" + gif.getPath() + "\"", helper.getLastCommand());
        byte[] out = Files.readAllBytes(gif.toPath());
        assertEquals("GIF89a", new String(out, 0, 6));
        // Bytes 6 and 7 hold the GIF logical screen width, little-endian, which must match the
        // 40-pixel frames.
        assertEquals(40, (out[6] & 0xFF) | (out[7] & 0xFF) << 8);
        // 0x3B is the GIF trailer, so the file was properly finished.
        assertEquals(0x3B, out[out.length - 1]);
        // The first frame is the one decoded, and frame 0 was red.
        assertEquals(Color.RED, decode(gif).getPixel(5, 5));
        helper.release();
    }

    /** UTIL-4: a picked video the template plays decoded is cut by SmartClipVideoTask through TranscodeHelper. */
    @Test
    public void util4_smartClipTranscodesTheDecodedVideoSegment() throws Exception {
        File video = tmp.newFile("picked.mp4");
        byte[] sample = {1, 2, 3, 4, 5, 6};
        // Registers one video track for this path whose only sample is these six bytes.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), MediaFormat.createVideoFormat("video/avc", 64, 48), sample);
        // Metadata for a 3000 ms, 64×48 clip with no rotation.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // Asks for one 1000 ms clip from the single input, with decoding turned on.
        ClipVideoConfig config = new ClipVideoConfig.ClipVideoConfigBuilder()
                .setInputList(Arrays.asList(video.getPath()))
                .setClipList(Arrays.asList(1000L))
                .setEnableDecorder(true)
                .build();

        TestObserver<ArrayList<ClipSegment>> result =
                new SmartClipVideoTask(RuntimeEnvironment.getApplication()).startClip(config, null, tmp.getRoot().getPath()).test();
        // Polls for about 10 s, idling the main looper each round so work posted there runs, until
        // a value or an error arrives.
        for (int i = 0; i < 1000 && result.valueCount() == 0 && result.errorCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        result.assertNoErrors();
        // The first segment of the first emitted list.
        ClipSegment clip = result.values().get(0).get(0);
        assertTrue(clip.getInputInfo().getReversed());
        // The clip range spans the requested 1000 ms.
        assertEquals(1000L, clip.getClipRange().getSecond() - clip.getClipRange().getFirst());
        // The output holds exactly the one sample the extractor served.
        assertArrayEquals(sample, Files.readAllBytes(new File(clip.getOutputPath()).toPath()));
    }
}
