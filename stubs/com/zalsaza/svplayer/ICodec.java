// Stand-in for com.zalsaza.svplayer.ICodec (not served): the decoder calls, as MediaCodec has them.
package com.zalsaza.svplayer;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

public interface ICodec {
    void configure(MediaFormat mediaFormat, Surface surface, MediaCrypto crypto, int flags);

    int dequeueInputBuffer(long timeoutUs);

    int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs);

    void flush();

    ByteBuffer getInputBuffer(int index);

    ByteBuffer[] getInputBuffers();

    MediaFormat getOutputFormat();

    String getName();

    void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags);

    void release();

    void releaseOutputBuffer(int index, boolean render);

    void start();

    void stop();
}
