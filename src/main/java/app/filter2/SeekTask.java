/*
 * Seeks the owner's video decoder to targetTimeUs while holding the owner's lock. Once more than
 * one frame has been counted, it decodes forward frame by frame until the decoder's last
 * presentation time is within 20000 µs of the target. Otherwise it does a decoder seek and steps
 * the requested time back in 500000 µs steps while the compositor's sample time is more than
 * 100000 µs past the target. Each decode or seek result is stored as the owner's pending buffer
 * index.
 */
package app.filter2;

/**
 * 视频穿插 拖动seekto任务线程
 */
public class SeekTask implements Runnable {
    public final GLTransitionsFilter owner;
    public final long targetTimeUs;

    public SeekTask(GLTransitionsFilter owner, long targetTimeUs) {
        this.owner = owner;
        this.targetTimeUs = targetTimeUs;
    }

    @Override
    public void run() {
        synchronized (GLTransitionsFilter.getLock(owner)) {
            if (GLTransitionsFilter.getVideoDecoder(owner) != null
                    && !GLTransitionsFilter.getVideoDecoder(owner).isEndOfStream()) {
                if (GLTransitionsFilter.getFrameCounter(owner) > 1) {
                    while (targetTimeUs - GLTransitionsFilter.getVideoDecoder(owner).bufferInfo.presentationTimeUs > 20000) {
                        if (GLTransitionsFilter.getVideoDecoder(owner).isEndOfStream()) {
                            return;
                        }
                        GLTransitionsFilter.setPendingBufferIndex(owner,
                                GLTransitionsFilter.getVideoDecoder(owner).decodeNextFrame());
                    }
                } else {
                    GLTransitionsFilter.setPendingBufferIndex(owner,
                            GLTransitionsFilter.getVideoDecoder(owner).seekTo(targetTimeUs, 0));
                    long tmpTargetTime = targetTimeUs;
                    // step back until the extractor lands close enough to the target
                    while (GLTransitionsFilter.getCompositor(owner).getSampleTime() - targetTimeUs > 100000) {
                        tmpTargetTime -= 500000;
                        GLTransitionsFilter.setPendingBufferIndex(owner, GLTransitionsFilter.getVideoDecoder(owner).seekTo(
                                tmpTargetTime, 0));
                    }
                    GLTransitionsFilter.incrementFrameCounter(owner);
                }
                // Reached only when the decoder existed and was not at end of stream, and no early
                // return happened; it clears the owner's seek task.
                GLTransitionsFilter.setSeekTask(owner, null);
            }
        }
    }
}
