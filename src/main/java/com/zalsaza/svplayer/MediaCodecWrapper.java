/*
 * Adapts a MediaCodec decoder to ICodec: the constructor creates one decoder for a MIME type, and
 * every method forwards to that shared instance. Callers must follow MediaCodec's own order:
 * configure, then start, then queue and dequeue buffers, then stop and release.
 */
package com.zalsaza.svplayer;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
* @brief Wrapper to MediaCodec to facilitate use of latest API across different platforms.
*/
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MediaCodecWrapper implements ICodec {
    /**
     * Public so callers can reach MediaCodec calls that this class does not forward.
     */
    public final MediaCodec mCodec;

    public MediaCodecWrapper(String type) throws IOException {
        // Throws IOException when no decoder for the type can be created.
        mCodec = MediaCodec.createDecoderByType(type);
    }

    public void configure(MediaFormat mediaFormat, Surface surface, MediaCrypto crypto, int flags) {
        mCodec.configure(mediaFormat, surface, crypto, flags);
    }

    public int dequeueInputBuffer(long timeoutUs) {
        // Returns a negative value instead of an index when no input buffer frees up within the
        // timeout.
        return mCodec.dequeueInputBuffer(timeoutUs);
    }

    public int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        // Negative results are status codes, such as output format changed, not buffer indices.
        return mCodec.dequeueOutputBuffer(info, timeoutUs);
    }

    public void flush() {
        mCodec.flush();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MediaCodecInfo getCodecInfo() {
        return mCodec.getCodecInfo();
    }

    /**
     * Per-index buffer access needs Lollipop; getInputBuffers is the older array form.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ByteBuffer getInputBuffer(int index) {
        return mCodec.getInputBuffer(index);
    }

    public ByteBuffer[] getInputBuffers() {
        return mCodec.getInputBuffers();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ByteBuffer getOutputBuffer(int index) {
        return mCodec.getOutputBuffer(index);
    }

    public ByteBuffer[] getOutputBuffers() {
        return mCodec.getOutputBuffers();
    }

    public MediaFormat getOutputFormat() {
        return mCodec.getOutputFormat();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public String getName(){
        return mCodec.getName();
    }

    public void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
        mCodec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
    }

    public void release() {
        mCodec.release();
    }

    public void releaseOutputBuffer(int index, boolean render) {
        // With render true, the frame goes to the Surface passed to configure.
        mCodec.releaseOutputBuffer(index, render);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void reset() {
        // Leaves the codec unconfigured, so configure must run again before start.
        mCodec.reset();
    }

    public void start() {
        mCodec.start();
    }

    public void stop() {
        mCodec.stop();
    }
}
