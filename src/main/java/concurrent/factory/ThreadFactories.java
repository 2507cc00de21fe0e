package concurrent.factory;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factories that name their threads after a pool.
 */
public final class ThreadFactories {

    private ThreadFactories() {
    }

    /**
     * Threads named "name-1", "name-2", ..., daemon or not as asked.
     */
    public static ThreadFactory newFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
                thread.setDaemon(daemon);
                return thread;
            }
        };
    }
}
