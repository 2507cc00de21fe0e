// Stand-in for com.zalsaza.svplayer.CodecBufferCompatWrapper (not served): input buffers by index,
// from the per-index call on API 21 and later, else from the buffer array.
package com.zalsaza.svplayer;

import android.os.Build;

import java.nio.ByteBuffer;

public class CodecBufferCompatWrapper {
    public final ICodec codec;
    public final ByteBuffer[] inputBuffers;

    public CodecBufferCompatWrapper(ICodec codec) {
        this.codec = codec;
        inputBuffers = Build.VERSION.SDK_INT >= 21 ? null : codec.getInputBuffers();
    }

    public ByteBuffer getInputBuffer(int index) {
        return inputBuffers == null ? codec.getInputBuffer(index) : inputBuffers[index];
    }
}
