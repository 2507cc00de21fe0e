package com.ai.fly;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What a device's media framework reads from an MP4 file, which Robolectric's does not (its retriever
 * and extractor know only what is registered with them, its muxer writes the raw samples). knowVideo
 * reads the file's boxes (length, the video track's size and codec) and registers them: the metadata,
 * one track whose sample is the whole file (so the host's muxer writes the same MP4 back), and a plain
 * frame each second (no decoder). File descriptors read as the file they are open on. As the host's
 * muxer (registered in robolectric.properties), a finished MP4 is known in the same way.
 */
@Implements(MediaMuxer.class)
public class HostMedia extends ShadowMediaMuxer {

    private static final Map<Long, String> outputs = new ConcurrentHashMap<>();

    public static void knowVideo(File mp4) throws IOException {
        byte[] data = Files.readAllBytes(mp4.toPath());
        ByteBuffer b = ByteBuffer.wrap(data);
        long[] found = new long[5]; // timescale, duration, width, height, sample entry
        try {
            boxes(b, 0, data.length, found);
        } catch (IndexOutOfBoundsException e) {
            return;
        }
        if (found[4] == 0 || found[0] == 0) {
            return;
        }
        String path = mp4.getPath();
        long ms = found[1] * 1000 / found[0];
        String[][] meta = {{"" + MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + found[2]},
                {"" + MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + found[3]},
                {"" + MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0"},
                {"" + MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms},
                {"" + MediaMetadataRetriever.METADATA_KEY_BITRATE, "" + (ms == 0 ? 0 : data.length * 8000L / ms)}};
        for (String[] m : meta) {
            ShadowMediaMetadataRetriever.addMetadata(path, Integer.parseInt(m[0]), m[1]);
        }
        Bitmap frame = Bitmap.createBitmap((int) found[2], (int) found[3], Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        for (long s = 0; s * 1000 < ms; s++) {
            ShadowMediaMetadataRetriever.addFrame(path, s * 1000000, frame);
        }
        String mime = found[4] == fourCC("avc1") ? MediaFormat.MIMETYPE_VIDEO_AVC
                : found[4] == fourCC("hvc1") ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_MPEG4;
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                MediaFormat.createVideoFormat(mime, (int) found[2], (int) found[3]), data);
        DataSource.setFileDescriptorTransform((fd, offset) -> pathOf(fd));
    }

    private static void boxes(ByteBuffer b, int from, int to, long[] found) {
        for (int at = from; at + 8 <= to; ) {
            int size = b.getInt(at);
            int type = b.getInt(at + 4);
            if (size < 8 || at + size > to) {
                return;
            }
            if (type == fourCC("moov") || type == fourCC("trak") || type == fourCC("mdia")
                    || type == fourCC("minf") || type == fourCC("stbl")) {
                boxes(b, at + 8, at + size, found);
            } else if (type == fourCC("mvhd")) {
                boolean v1 = b.get(at + 8) == 1;
                found[0] = b.getInt(at + (v1 ? 28 : 20));
                found[1] = v1 ? b.getLong(at + 32) : b.getInt(at + 24) & 0xFFFFFFFFL;
            } else if (type == fourCC("tkhd") && found[2] == 0) {
                found[2] = b.getInt(at + size - 8) >>> 16;
                found[3] = b.getInt(at + size - 4) >>> 16;
            } else if (type == fourCC("stsd") && found[4] == 0) {
                found[4] = b.getInt(at + 20);
            }
            at += size;
        }
    }

    private static int fourCC(String s) {
        return ByteBuffer.wrap(s.getBytes()).getInt();
    }

    private static String pathOf(FileDescriptor fd) {
        try {
            Field field = FileDescriptor.class.getDeclaredField("fd");
            field.setAccessible(true);
            return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + field.getInt(fd))).toString();
        } catch (ReflectiveOperationException | IOException e) {
            return fd.toString();
        }
    }

    @RealObject
    private MediaMuxer real;

    @Override
    @Implementation
    protected void __constructor__(String path, int format) throws IOException {
        super.__constructor__(path, format);
        outputs.put(ReflectionHelpers.getField(real, "mNativeObject"), path);
    }

    @Implementation
    protected static void nativeStop(long muxer) {
        ShadowMediaMuxer.nativeStop(muxer);
        String path = outputs.remove(muxer);
        if (path != null) {
            try {
                knowVideo(new File(path));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
