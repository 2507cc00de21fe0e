/*
 * Delivers success on the handler thread to the task's listener as it stands when run, if there is
 * one.
 */
package app.transfer;

public class NotifyFinishTask implements Runnable {

    public final FileTask task;
    public final String key;
    public final String value;

    public NotifyFinishTask(FileTask task, String key, String value) {
        this.task = task;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        DownloadListener listener = task.listener;
        if (listener != null) {
            listener.onSuccess(key, value);
        }
    }
}
