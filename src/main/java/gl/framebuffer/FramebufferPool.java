/*
 * Reuses offscreen framebuffers by size and reference count. obtain hands out a queued buffer with
 * the same width and height whose count is zero, or allocates and enqueues a new one, then
 * increments its count. recycle decrements the count so the buffer can be handed out again. Queued
 * buffers are deleted only by releaseAll.
 */
package gl.framebuffer;

import app.log.Logger;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class FramebufferPool {
    public ConcurrentLinkedQueue<PooledBuffer> pool = new ConcurrentLinkedQueue<>();

    public FramebufferPool() {
    }

    public void releaseAll() {
        for (PooledBuffer data : pool) {
            data.buffer.release();
        }
        pool.clear();
    }

    public PooledBuffer obtain(int w, int h) {
        PooledBuffer rv = null;
        try {
            for (PooledBuffer data : pool) {
                if (data.buffer.getWidth() == w && data.buffer.getHeight() == h && data.refCount.get() == 0) {
                    rv = data;
                    break;
                }
            }
        } catch (NoSuchElementException e) {
            Logger.info(this, "fail allocate a sample buffer, no buffer in pool, e="+e.toString());
        }
        // With no free match, such as a 720 by 1280 request while every buffer of that size is
        // held, a new framebuffer and texture are made and stay queued.
        if (rv == null) {
            rv = new PooledBuffer();
            rv.buffer = new FramebufferWrapper(w, h);
            pool.add(rv);
            Logger.info(this, "add more framebuffer");
        }

        rv.refCount.incrementAndGet();
        return rv;
    }

    /**
     * 重新输入到Pool
     */
    public void recycle(PooledBuffer data) {
        if (data != null) {
            data.refCount.decrementAndGet();
        }
    }

    public class PooledBuffer {
        public FramebufferWrapper buffer = null;
        public AtomicInteger refCount = new AtomicInteger(0);
    }

}
