// Stand-in for com.zalsaza.svplayer.MediaCodecWrapperCompositor (not served): a decoder that follows
// a compositor's sources. It decodes through the host's MediaCodec (MediaCodecWrapper) for the
// current MIME type and makes a new codec when the MIME type changes.
package com.zalsaza.svplayer;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import com.zalsaza.svplayer.surface.InputSurface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class MediaCodecWrapperCompositor implements ICodec, MediaExtractorCompositorListener {
    public final MediaDecoder.CodecType codecType;
    public final Map<String, MediaCodecWrapper> codecs = new HashMap<>();
    public MediaCodecWrapper current;
    public String currentMime;
    public boolean cacheDisabled = false;

    public MediaCodecWrapperCompositor() {
        codecType = MediaDecoder.CodecType.VIDEO;
    }

    public MediaCodecWrapperCompositor(String mime, MediaDecoder.CodecType codecType) throws IOException {
        this.codecType = codecType;
        makeCodec(mime);
        makeCurrent(mime);
    }

    public MediaCodecWrapper makeCodec(String mime) throws IOException {
        MediaCodecWrapper codec = codecs.get(mime);
        if (codec == null) {
            codec = new MediaCodecWrapper(mime);
            codecs.put(mime, codec);
        }
        return codec;
    }

    /** Makes a codec for each source's video (or audio) MIME type. */
    public void initCodecs(MediaExtractorCompositor compositor) throws IOException {
        String prefix = codecType == MediaDecoder.CodecType.VIDEO ? "video" : "audio";
        for (MediaExtractor extractor : compositor.extractors.values()) {
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith(prefix)) {
                    makeCodec(mime);
                }
            }
        }
    }

    public void makeCurrent(String mime) {
        currentMime = mime;
        current = codecs.get(mime);
    }

    public void disableCacheCodec(boolean disable) {
        cacheDisabled = disable;
    }

    public void configure(MediaFormat format, InputSurface surface, MediaCrypto crypto, int flags) {
        configure(format, surface.getSurface(), crypto, flags);
    }

    @Override
    public void onExtractorChanged(String path, MediaFormat format) {
        if (format != null) {
            makeCurrent(format.getString(MediaFormat.KEY_MIME));
        }
    }

    @Override
    public void configure(MediaFormat mediaFormat, Surface surface, MediaCrypto crypto, int flags) {
        current.configure(mediaFormat, surface, crypto, flags);
    }

    @Override
    public int dequeueInputBuffer(long timeoutUs) {
        return current.dequeueInputBuffer(timeoutUs);
    }

    @Override
    public int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        return current.dequeueOutputBuffer(info, timeoutUs);
    }

    @Override
    public void flush() {
        current.flush();
    }

    @Override
    public ByteBuffer getInputBuffer(int index) {
        return current.getInputBuffer(index);
    }

    @Override
    public ByteBuffer[] getInputBuffers() {
        return current.getInputBuffers();
    }

    @Override
    public MediaFormat getOutputFormat() {
        return current.getOutputFormat();
    }

    @Override
    public String getName() {
        return current == null ? "none" : current.getName();
    }

    @Override
    public void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
        current.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
    }

    @Override
    public void release() {
        for (MediaCodecWrapper codec : codecs.values()) {
            codec.release();
        }
        codecs.clear();
        current = null;
    }

    @Override
    public void releaseOutputBuffer(int index, boolean render) {
        current.releaseOutputBuffer(index, render);
    }

    @Override
    public void start() {
        current.start();
    }

    @Override
    public void stop() {
        current.stop();
    }
}
