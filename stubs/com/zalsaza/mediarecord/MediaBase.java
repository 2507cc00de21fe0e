/*
 * Stand-in for the media SDK's com.zalsaza.mediarecord.MediaBase (not served: a native ffmpeg runner).
 * executeCmd reads an ffmpeg command line and does the work with the host's plain means, on the caller's
 * thread: WAV in and out is cut by bytes (-ss/-t); an image (png/jpg/webp) output is a scaled (-vf scale=...)
 * image or a video frame at -ss; a GIF output is built from the input image or from frames of the input video;
 * any other single input without filters is re-muxed over [-ss, -ss + -t] with MediaExtractor/MediaMuxer
 * (-an leaves the audio out); the video cropper's crop/scale chain is re-muxed the same way (the picture keeps its size).
 * What needs an encoder (filters on video, image to video, overlays) ends in onError. The listener hears
 * onProgress/onEnd or onError.
 */
package com.zalsaza.mediarecord;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import media.process.MediaListener;

public class MediaBase {
    private volatile MediaListener listener;
    private volatile boolean cancelled;

    public void setMediaListener(MediaListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
    }

    public void release() {
        cancelled = true;
        listener = null;
    }

    public boolean executeCmd(String cmd) {
        cancelled = false;
        try {
            run(new Command(cmd));
            if (cancelled) {
                throw new IOException("cancelled");
            }
        } catch (Exception e) {
            MediaListener l = listener;
            if (l != null) {
                l.onError(-1, String.valueOf(e.getMessage()));
            }
            return false;
        }
        MediaListener l = listener;
        if (l != null) {
            l.onProgress(1f);
            l.onEnd();
        }
        return true;
    }

    private void progress(float rate) {
        MediaListener l = listener;
        if (l != null) {
            l.onProgress(rate);
        }
    }

    private void run(Command c) throws Exception {
        if (c.inputs.isEmpty() || c.output == null) {
            throw new IllegalArgumentException("no input or output: " + c.line);
        }
        String input = c.inputs.get(0);
        if (!new File(input).isFile()) {
            throw new FileNotFoundException(input);
        }
        File parent = new File(c.output).getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        String outExt = ext(c.output);
        if (outExt.equals("gif")) {
            writeGif(frames(c), c.output);
        } else if (isImage(outExt)) {
            Bitmap frame = scale(frame(c, input, c.ss), c.vf);
            try (OutputStream out = new FileOutputStream(c.output)) {
                frame.compress(outExt.equals("png") ? Bitmap.CompressFormat.PNG
                        : outExt.equals("webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG, 90, out);
            }
        } else if (outExt.equals("wav") && ext(input).equals("wav")) {
            cutWav(input, c.output, c.ss, c.t);
        } else if (c.inputs.size() == 1 && (c.vf == null || cropOrScaleOnly(c.vf)) && !c.loop) {
            remux(input, c.output, c.ss, c.t, c.noAudio);
        } else {
            throw new UnsupportedOperationException("the plain engine has no encoder for: " + c.line);
        }
    }

    /**
     * The video cropper's crop=w:h:x:y / scale=w=..:h=.. chain: with no encoder here, the trimmed
     * samples are copied as they are (the picture keeps its size), so the cropper's output exists.
     */
    private static boolean cropOrScaleOnly(String vf) {
        for (String filter : vf.split(",")) {
            if (!filter.trim().startsWith("crop=") && !filter.trim().startsWith("scale=")) {
                return false;
            }
        }
        return true;
    }

    private static String ext(String path) {
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
    }

    private static boolean isImage(String ext) {
        return ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg") || ext.equals("webp");
    }

    private static Bitmap frame(Command c, String input, double atSeconds) throws IOException {
        Bitmap bitmap;
        if (isImage(ext(input))) {
            byte[] bytes = java.nio.file.Files.readAllBytes(new File(input).toPath());
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } else {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(input);
                bitmap = retriever.getFrameAtTime((long) (atSeconds * 1000000L), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } finally {
                retriever.release();
            }
        }
        if (bitmap == null) {
            throw new IOException("no picture in " + input);
        }
        return bitmap;
    }

    private List<Bitmap> frames(Command c) throws IOException {
        String input = c.inputs.get(0);
        List<Bitmap> frames = new ArrayList<>();
        if (isImage(ext(input))) {
            frames.add(scale(frame(c, input, 0), c.vf));
            return frames;
        }
        double length = c.t;
        if (length <= 0) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(input);
                String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                length = ms == null ? 0 : Long.parseLong(ms) / 1000.0 - c.ss;
            } finally {
                retriever.release();
            }
        }
        int count = Math.max(1, Math.min(10, (int) (length * 10)));
        for (int i = 0; i < count && !cancelled; i++) {
            frames.add(scale(frame(c, input, c.ss + length * i / count), c.vf));
            progress(0.9f * (i + 1) / count);
        }
        return frames;
    }

    /** scale=W:H with numbers, -1 (keep the aspect) or iw/ih times a factor. */
    private static Bitmap scale(Bitmap bitmap, String vf) {
        if (vf == null || !vf.contains("scale")) {
            return bitmap;
        }
        String spec = vf.substring(vf.indexOf("scale") + 5).replace(" ", "").replace("'", "");
        if (spec.startsWith("=")) {
            spec = spec.substring(1);
        }
        int end = spec.indexOf(',');
        String[] sides = (end < 0 ? spec : spec.substring(0, end)).split(":");
        int iw = bitmap.getWidth();
        int ih = bitmap.getHeight();
        int w = side(sides[0], iw, ih);
        int h = sides.length > 1 ? side(sides[1], iw, ih) : -1;
        if (w <= 0 && h <= 0) {
            return bitmap;
        }
        if (w <= 0) {
            w = Math.max(1, iw * h / ih);
        } else if (h <= 0) {
            h = Math.max(1, ih * w / iw);
        }
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    private static int side(String expr, int iw, int ih) {
        double base = 1;
        String factor = expr;
        if (expr.startsWith("iw")) {
            base = iw;
            factor = expr.substring(2);
        } else if (expr.startsWith("ih")) {
            base = ih;
            factor = expr.substring(2);
        }
        if (factor.startsWith("*")) {
            return (int) Math.round(base * Double.parseDouble(factor.substring(1)));
        }
        if (factor.isEmpty()) {
            return (int) base;
        }
        return (int) Math.round(Double.parseDouble(factor));
    }

    private static void cutWav(String input, String output, double ss, double t) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(input, "r")) {
            byte[] head = new byte[12];
            in.readFully(head);
            if (!new String(head, 0, 4, "US-ASCII").equals("RIFF") || !new String(head, 8, 4, "US-ASCII").equals("WAVE")) {
                throw new IOException("not a WAV file: " + input);
            }
            byte[] fmt = null;
            long dataStart = -1;
            long dataSize = 0;
            while (in.getFilePointer() + 8 <= in.length()) {
                byte[] chunk = new byte[8];
                in.readFully(chunk);
                String id = new String(chunk, 0, 4, "US-ASCII");
                long size = le(chunk, 4, 4);
                if (id.equals("fmt ")) {
                    fmt = new byte[(int) size];
                    in.readFully(fmt);
                } else if (id.equals("data")) {
                    dataStart = in.getFilePointer();
                    dataSize = Math.min(size, in.length() - dataStart);
                    break;
                } else {
                    in.seek(in.getFilePointer() + size + (size & 1));
                }
            }
            if (fmt == null || fmt.length < 16 || dataStart < 0) {
                throw new IOException("no fmt/data chunk in " + input);
            }
            long sampleRate = le(fmt, 4, 4);
            int blockAlign = (int) le(fmt, 12, 2);
            long from = Math.min(dataSize, (long) (ss * sampleRate) * blockAlign);
            long length = t > 0 ? Math.min(dataSize - from, (long) (t * sampleRate) * blockAlign) : dataSize - from;
            byte[] data = new byte[(int) length];
            in.seek(dataStart + from);
            in.readFully(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write("RIFF".getBytes("US-ASCII"));
            writeLe(out, 4 + 8 + fmt.length + 8 + length, 4);
            out.write("WAVEfmt ".getBytes("US-ASCII"));
            writeLe(out, fmt.length, 4);
            out.write(fmt);
            out.write("data".getBytes("US-ASCII"));
            writeLe(out, length, 4);
            out.write(data);
            try (OutputStream file = new FileOutputStream(output)) {
                out.writeTo(file);
            }
        }
    }

    private static long le(byte[] b, int off, int n) {
        long v = 0;
        for (int i = n - 1; i >= 0; i--) {
            v = (v << 8) | (b[off + i] & 0xFF);
        }
        return v;
    }

    private static void writeLe(OutputStream out, long v, int n) throws IOException {
        for (int i = 0; i < n; i++) {
            out.write((int) (v >> (8 * i)) & 0xFF);
        }
    }

    private void remux(String input, String output, double ss, double t, boolean noAudio) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(input);
            muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] tracks = new int[extractor.getTrackCount()];
            for (int i = 0; i < tracks.length; i++) {
                String mime = extractor.getTrackFormat(i).getString(android.media.MediaFormat.KEY_MIME);
                if (noAudio && mime != null && mime.startsWith("audio/")) {
                    continue;
                }
                extractor.selectTrack(i);
                tracks[i] = muxer.addTrack(extractor.getTrackFormat(i));
            }
            muxer.start();
            long startUs = (long) (ss * 1000000L);
            long endUs = t > 0 ? startUs + (long) (t * 1000000L) : Long.MAX_VALUE;
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(4 << 20);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int size;
            while (!cancelled && (size = extractor.readSampleData(buffer, 0)) >= 0) {
                long time = extractor.getSampleTime();
                if (time <= endUs) {
                    info.set(0, size, Math.max(0, time - startUs), extractor.getSampleFlags());
                    muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                    if (endUs != Long.MAX_VALUE) {
                        progress(Math.min(0.99f, (float) (time - startUs) / (endUs - startUs)));
                    }
                }
                extractor.advance();
            }
            muxer.stop();
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    /** A looping GIF on a fixed 6x6x6 colour cube, LZW codes kept at 9 bits (a clear code every 250). */
    private static void writeGif(List<Bitmap> frames, String output) throws IOException {
        if (frames.isEmpty()) {
            throw new IOException("no frames");
        }
        int w = frames.get(0).getWidth();
        int h = frames.get(0).getHeight();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("GIF89a".getBytes("US-ASCII"));
        writeLe(out, w, 2);
        writeLe(out, h, 2);
        out.write(new byte[]{(byte) 0xF7, 0, 0});
        for (int i = 0; i < 256; i++) {
            int index = Math.min(i, 215);
            out.write(index / 36 * 51);
            out.write(index / 6 % 6 * 51);
            out.write(index % 6 * 51);
        }
        out.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
        out.write("NETSCAPE2.0".getBytes("US-ASCII"));
        out.write(new byte[]{3, 1, 0, 0, 0});
        for (Bitmap frame : frames) {
            if (frame.getWidth() != w || frame.getHeight() != h) {
                frame = Bitmap.createScaledBitmap(frame, w, h, true);
            }
            out.write(new byte[]{0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0});
            out.write(0x2C);
            writeLe(out, 0, 4);
            writeLe(out, w, 2);
            writeLe(out, h, 2);
            out.write(0);
            out.write(8);
            ByteArrayOutputStream codes = new ByteArrayOutputStream();
            int[] acc = {0, 0};
            code(codes, acc, 256);
            int run = 0;
            int[] pixels = new int[w * h];
            frame.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int p : pixels) {
                if (run == 250) {
                    code(codes, acc, 256);
                    run = 0;
                }
                int r = ((p >> 16) & 0xFF) * 5 / 255;
                int g = ((p >> 8) & 0xFF) * 5 / 255;
                int b = (p & 0xFF) * 5 / 255;
                code(codes, acc, r * 36 + g * 6 + b);
                run++;
            }
            code(codes, acc, 257);
            if (acc[1] > 0) {
                codes.write(acc[0] & 0xFF);
            }
            byte[] data = codes.toByteArray();
            for (int off = 0; off < data.length; off += 255) {
                int n = Math.min(255, data.length - off);
                out.write(n);
                out.write(data, off, n);
            }
            out.write(0);
        }
        out.write(0x3B);
        try (OutputStream file = new FileOutputStream(output)) {
            out.writeTo(file);
        }
    }

    /** Appends a 9-bit code LSB first; acc holds the pending bits and their count. */
    private static void code(ByteArrayOutputStream out, int[] acc, int code) {
        acc[0] |= code << acc[1];
        acc[1] += 9;
        while (acc[1] >= 8) {
            out.write(acc[0] & 0xFF);
            acc[0] >>>= 8;
            acc[1] -= 8;
        }
    }

    /** The parts of an ffmpeg command line the plain runner reads. */
    private static final class Command {
        final String line;
        final List<String> inputs = new ArrayList<>();
        String output;
        String vf;
        double ss;
        double t;
        boolean loop;
        boolean noAudio;

        Command(String line) {
            this.line = line;
            List<String> tokens = tokens(line);
            int i = tokens.isEmpty() || !tokens.get(0).equals("ffmpeg") ? 0 : 1;
            for (; i < tokens.size(); i++) {
                String token = tokens.get(i);
                if (token.equals("-an")) {
                    noAudio = true;
                    continue;
                }
                if (token.equals("-y") || token.equals("-n") || !token.startsWith("-") || token.length() < 2) {
                    if (!token.startsWith("-")) {
                        output = token;
                    }
                    continue;
                }
                String value = i + 1 < tokens.size() ? tokens.get(++i) : "";
                switch (token) {
                    case "-i":
                        inputs.add(value);
                        break;
                    case "-ss":
                        ss = seconds(value);
                        break;
                    case "-t":
                        t = seconds(value);
                        break;
                    case "-vf":
                    case "-filter_complex":
                        vf = value;
                        break;
                    case "-loop":
                        loop = !value.equals("0");
                        break;
                    default:
                        break;
                }
            }
        }

        static double seconds(String value) {
            double total = 0;
            for (String part : value.split(":")) {
                total = total * 60 + Double.parseDouble(part);
            }
            return total;
        }

        static List<String> tokens(String line) {
            List<String> tokens = new ArrayList<>();
            StringBuilder current = null;
            char quote = 0;
            for (char ch : line.toCharArray()) {
                if (quote != 0) {
                    if (ch == quote) {
                        quote = 0;
                    } else {
                        current.append(ch);
                    }
                } else if (ch == '"' || ch == '\'') {
                    quote = ch;
                    if (current == null) {
                        current = new StringBuilder();
                    }
                } else if (Character.isWhitespace(ch)) {
                    if (current != null) {
                        tokens.add(current.toString());
                        current = null;
                    }
                } else {
                    if (current == null) {
                        current = new StringBuilder();
                    }
                    current.append(ch);
                }
            }
            if (current != null) {
                tokens.add(current.toString());
            }
            return tokens;
        }
    }
}
