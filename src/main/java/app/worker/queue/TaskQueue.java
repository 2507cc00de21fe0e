/*
 * Runs posted tasks in order on one HandlerThread, started by the first init or post call.
 */
package app.worker.queue;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A named worker thread that runs posted tasks one after another.
 */
public class TaskQueue {
    private final String name;
    private Handler handler;

    public TaskQueue(String name) {
        this.name = name;
    }

    /**
     * Synchronized so that concurrent first calls start only one thread; later calls do nothing.
     */
    public synchronized void init() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public void post(Runnable task) {
        init();
        handler.post(task);
    }
}
