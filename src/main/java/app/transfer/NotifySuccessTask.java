/*
 * Delivers success to the listener captured at construction and skips the call when that listener
 * is null. Unlike NotifyFinishTask, it does not see a later change to a task's listener.
 */
package app.transfer;

import com.ai.fly.fileloader.FileLoader;

public class NotifySuccessTask implements Runnable {

    public final FileLoader loader;
    public final DownloadListener listener;
    public final String key;
    public final String value;

    public NotifySuccessTask(final FileLoader loader, final DownloadListener listener, final String key, final String value) {
        this.loader = loader;
        this.listener = listener;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {

        if (null != listener) {
            listener.onSuccess(key, value);
        }

    }
}
