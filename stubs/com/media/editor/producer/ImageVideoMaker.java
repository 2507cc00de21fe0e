/*
 * Stand-in for the clip engine's com.media.editor.producer.ImageVideoMaker (not served: a native encoder).
 * It can't encode: start() writes, on a worker thread, a real short MP4 at the output path (an ISO file with
 * ftyp and a moov whose mvhd holds the clips' total length; no tracks) and reports progress and end, or an
 * error when there is no clip, no output path or the file can't be written.
 */
package com.media.editor.producer;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.imagevideo.model.ImageClip;
import media.process.MediaListener;

public class ImageVideoMaker {
    private final List<ImageClip> clips = new ArrayList<>();
    private MediaListener listener;
    private String outputPath;
    private float fps;
    private int width;
    private int height;

    public ImageVideoMaker(Context context) {
    }

    public void setFps(float fps) {
        this.fps = fps;
    }

    public void setListener(MediaListener listener) {
        this.listener = listener;
    }

    public void setClips(List<ImageClip> clips) {
        this.clips.clear();
        this.clips.addAll(clips);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setOutputPath(String path) {
        this.outputPath = path;
    }

    public void start() {
        new Thread(this::make, "ImageVideoMaker").start();
    }

    private void make() {
        MediaListener l = listener;
        float seconds = 0f;
        for (ImageClip clip : clips) {
            if (clip.path == null || !new File(clip.path).isFile()) {
                if (l != null) {
                    l.onError(-1, "no image: " + clip.path);
                }
                return;
            }
            seconds += clip.duration;
        }
        if (clips.isEmpty() || outputPath == null) {
            if (l != null) {
                l.onError(-1, "no clip or no output path");
            }
            return;
        }
        try {
            writeMp4(outputPath, Math.round(seconds * 1000));
        } catch (IOException e) {
            if (l != null) {
                l.onError(-1, String.valueOf(e.getMessage()));
            }
            return;
        }
        if (l != null) {
            l.onProgress(1f);
            l.onEnd();
        }
    }

    /** ftyp + moov(mvhd): an MP4 of the given length in ms, without tracks. */
    public static void writeMp4(String path, long durationMs) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(24);
        out.writeBytes("ftypisom");
        out.writeInt(0x200);
        out.writeBytes("isommp41");
        out.writeInt(8 + 108);
        out.writeBytes("moov");
        out.writeInt(108);
        out.writeBytes("mvhd");
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(1000);
        out.writeInt((int) durationMs);
        out.writeInt(0x00010000);
        out.writeShort(0x0100);
        out.write(new byte[10]);
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int m : matrix) {
            out.writeInt(m);
        }
        out.write(new byte[24]);
        out.writeInt(1);
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(bytes.toByteArray());
        }
    }
}
