/*
 * Stand-in for the ffmpeg frame extractor media.ffmpeg.FrameExtractor (not served: native ffmpeg). extract()
 * takes frameCount frames evenly over [startMs, endMs] of the video with the host's MediaMetadataRetriever,
 * scales them to the size asked and writes them as JPEG files <prefix><index>.jpg (index of three digits) into
 * the output folder, then reports end; a video it can't read or a frame it can't get ends in onError.
 */
package media.ffmpeg;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import media.process.MediaListener;

public class FrameExtractor {
    private MediaListener listener;
    private String videoPath;
    private String outputDir;
    private String prefix = "";
    private int frameCount = 1;
    private int width;
    private int height;
    private int quality = 90;
    private volatile boolean released;

    public void setPath(String videoPath, String outputDir) {
        this.videoPath = videoPath;
        this.outputDir = outputDir;
    }

    public void setFilePrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setFrameCount(int count) {
        this.frameCount = count;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setMediaListener(MediaListener listener) {
        this.listener = listener;
    }

    public void extract(int startMs, int endMs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            new File(outputDir).mkdirs();
            int count = Math.max(1, frameCount);
            for (int i = 0; i < count && !released; i++) {
                long atUs = (startMs + (long) (endMs - startMs) * i / count) * 1000L;
                Bitmap frame = retriever.getFrameAtTime(atUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    throw new IOException("no frame at " + atUs + " us");
                }
                if (width > 0 && height > 0) {
                    frame = Bitmap.createScaledBitmap(frame, width, height, true);
                }
                File file = new File(outputDir, String.format(Locale.US, "%s%03d.jpg", prefix, i));
                try (FileOutputStream out = new FileOutputStream(file)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, quality, out);
                }
                if (listener != null) {
                    listener.onProgress((i + 1f) / count);
                }
            }
        } catch (IOException | RuntimeException e) {
            if (listener != null) {
                listener.onError(-1, String.valueOf(e.getMessage()));
            }
            return;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (listener != null) {
            listener.onEnd();
        }
    }

    public void release() {
        released = true;
    }
}
