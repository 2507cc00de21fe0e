/*
 * Delivers the start event to the task's listener as it stands when run; message carries the key
 * passed to notifyStart.
 */
package app.transfer;

public class NotifyStartTask implements Runnable {

    public final FileTask task;
    public final String message;

    public NotifyStartTask(FileTask task, String message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public void run() {
        DownloadListener listener = task.listener;
        if (listener != null) {
            listener.onStart(message);
        }
    }
}
