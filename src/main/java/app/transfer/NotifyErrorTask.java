/*
 * Delivers a failure on the handler thread, reading the task's listener only when run and skipping
 * the call if it is cleared.
 */
package app.transfer;

public class NotifyErrorTask implements Runnable {

    public final FileTask task;
    public final String key;
    public final String error;

    public NotifyErrorTask(FileTask task, String key, String error) {
        this.task = task;
        this.key = key;
        this.error = error;
    }

    @Override
    public void run() {
        DownloadListener listener = task.listener;
        if (listener != null) {
            listener.onFailure(key, error);
        }
    }
}
