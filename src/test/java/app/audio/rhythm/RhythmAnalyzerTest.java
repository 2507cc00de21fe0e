/*
 * Builds WAV files with loud noise bursts at known times and checks that
 * RhythmAnalyzer.Companion.analyzeFile reports beats near those times through its listener. The
 * analyzer answers with a list of gaps, which assertBeatsAt sums back into times. A CountDownLatch
 * in Result lets the test wait for whichever callback comes first. Missing and non-audio files
 * must end in onError instead.
 */
package app.audio.rhythm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** UTIL-6: beats found in decoded audio, as the music input's handler asks for them. */
public class RhythmAnalyzerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A 16-bit stereo WAV: quiet hum with a loud 30 ms noise burst at each beat time. */
    static File wav(File file, int rate, float seconds, float[] beats) throws Exception {
        // Frame count is seconds times rate: 10 s at 44100 Hz gives 441000 frames of 4 bytes each
        // (two 16-bit channels).
        int frames = (int) (seconds * rate);
        ByteBuffer pcm = ByteBuffer.allocate(frames * 4).order(ByteOrder.LITTLE_ENDIAN);
        // The fixed seed keeps the noise, and so the analyzer's input, the same on every run.
        Random random = new Random(1);
        for (int i = 0; i < frames; i++) {
            double v = 0.02 * Math.sin(2 * Math.PI * 220 * i / rate);
            for (float beat : beats) {
                int start = (int) (beat * rate);
                // Each burst lasts rate × 0.03 frames, 1323 at 44100 Hz, and is added on top of
                // the 0.02-amplitude 220 Hz hum.
                if (i >= start && i < start + rate * 0.03) {
                    v += 0.8 * (random.nextDouble() * 2 - 1);
                }
            }
            // The value is clamped to [-1, 1] before scaling, so loud noise saturates instead of
            // wrapping around the short range; the same sample goes to both channels.
            short s = (short) (Math.max(-1, Math.min(1, v)) * 32767);
            pcm.putShort(s).putShort(s);
        }
        ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the 36 header bytes after this field plus the data. The fmt chunk gives
        // PCM format 1, two channels, byte rate rate × 4 and block align 4 for 16-bit stereo.
        head.put("RIFF".getBytes()).putInt(36 + frames * 4).put("WAVE".getBytes());
        head.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 2).putInt(rate)
                .putInt(rate * 4).putShort((short) 4).putShort((short) 16);
        head.put("data".getBytes()).putInt(frames * 4);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(head.array());
        out.write(pcm.array());
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    /**
     * Either callback counts the latch down once, so beats stays null after an error and error
     * stays null after a result.
     */
    static class Result implements RhythmAnalyzer.RhythmListener {
        final CountDownLatch done = new CountDownLatch(1);
        List<Float> beats;
        String error;

        @Override
        public void onBeatsFound(ArrayList<Float> beatResults) {
            beats = beatResults;
            done.countDown();
        }

        @Override
        public void onError(String e) {
            error = e;
            done.countDown();
        }
    }

    @Test
    public void util6_beatsAreFoundAtTheBursts() throws Exception {
        float[] bursts = {1.5f, 3.5f, 5.5f, 7.5f};
        assertBeatsAt(wav(tmp.newFile("beats.wav"), 44100, 10f, bursts), bursts, 10f);
    }

    /** A click track at another rate (22.05 kHz, a click every 500 ms over 4 s) is timed as at 44.1 kHz. */
    @Test
    public void util6_clickTrackAtAnotherRate() throws Exception {
        float[] clicks = {0.25f, 0.75f, 1.25f, 1.75f, 2.25f, 2.75f, 3.25f, 3.75f};
        assertBeatsAt(wav(tmp.newFile("clicks.wav"), 22050, 4f, clicks), clicks, 4f);
    }

    static void assertBeatsAt(File music, float[] bursts, float seconds) throws Exception {
        Result result = new Result();
        RhythmAnalyzer.Companion.analyzeFile(music.getPath(), result);
        assertTrue(result.done.await(30, TimeUnit.SECONDS));
        assertTrue(result.beats.size() >= 2);

        // The results are gaps: each beat's time minus the previous one; the last gap runs to the end.
        float time = 0;
        // Example: if all four bursts of the first test are found, gaps near 1.5, 2, 2 and 2 put
        // the running times near 1.5, 3.5, 5.5 and 7.5, each within 0.05 s of a burst.
        for (int i = 0; i < result.beats.size() - 1; i++) {
            time += result.beats.get(i);
            boolean nearBurst = false;
            for (float burst : bursts) {
                nearBurst |= Math.abs(time - burst) < 0.05f;
            }
            assertTrue("beat at " + time + " in " + result.beats, nearBurst);
        }
        // The last gap, about 2.5 s in that example, must bring the sum to the file's length.
        time += result.beats.get(result.beats.size() - 1);
        assertEquals(seconds, time, 0.05f);
    }

    @Test
    public void util6_missingOrUndecodableFile() throws Exception {
        Result missing = new Result();
        RhythmAnalyzer.Companion.analyzeFile(new File(tmp.getRoot(), "none.mp3").getPath(), missing);
        // This is asserted without waiting on the latch, so a missing file's error is delivered
        // before analyzeFile returns.
        assertEquals("MP3 File Not Found", missing.error);

        File text = tmp.newFile("notes.txt");
        Files.write(text.toPath(), "not audio".getBytes());
        Result bad = new Result();
        RhythmAnalyzer.Companion.analyzeFile(text.getPath(), bad);
        assertTrue("a file that does not decode is reported", bad.done.await(30, TimeUnit.SECONDS));
        assertNull(bad.beats);
        assertNotNull(bad.error);
    }
}
