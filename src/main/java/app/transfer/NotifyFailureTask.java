/*
 * Delivers a failure to the listener captured at construction rather than a task's current one;
 * run expects that listener to be non-null.
 */
package app.transfer;

import com.ai.fly.fileloader.FileLoader;

public class NotifyFailureTask implements Runnable {

    public final FileLoader loader;
    public final DownloadListener listener;
    public final String key;
    public final String value;

    public NotifyFailureTask(final FileLoader loader, final DownloadListener listener, final String key, final String value) {
        this.loader = loader;
        this.listener = listener;
        this.key = key;
        this.value = value;
    }
    @Override
    public void run() {
        listener.onFailure(key, value);
    }
}
