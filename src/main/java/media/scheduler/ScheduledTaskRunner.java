/*
 * Starts a background thread named "ScheduledTask" at construction and exposes a Handler on its
 * Looper, so posted work runs one task at a time there.
 */
package media.scheduler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class ScheduledTaskRunner {

    public volatile Handler handler;
    public volatile Looper looper;
    public HandlerThread thread = new HandlerThread("ScheduledTask");

    public ScheduledTaskRunner() {
        // The thread must be started before getLooper, which waits until the looper exists.
        thread.start();
        this.looper = thread.getLooper();
        this.handler = new Handler(this.looper);
    }
}
