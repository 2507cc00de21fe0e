package app.tailor.frames;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A base class for thread-safe ref-counted resources that are automatically
 * recycled when the count drops to zero.
 */
public abstract class RefCountedResource implements Recyclable {
    /**
     * Starts at 1 for the creator. When it reaches 0, the resource is recycled.
     */
    public final AtomicInteger refCount = new AtomicInteger();

    public RefCountedResource() {
        refCount.set(1);
    }

    public final void release() {
        final int result = refCount.decrementAndGet();

        if (result == 0) {
            this.recycle();
        } else {
            // Going below zero means release was called more times than the resource was held.
            Preconditions.checkGreater(result, 0);
        }
    }

    public void acquire() {
        // Only a resource whose count has dropped to zero, one that came back from its pool, may
        // be re-acquired.
        Preconditions.checkEquals(0, refCount.get());
        refCount.set(1);
    }

    public abstract void recycle();
}
