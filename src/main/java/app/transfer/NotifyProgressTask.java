/*
 * Delivers a progress percent on the handler thread to the task's current listener, if there is
 * one.
 */
package app.transfer;

public class NotifyProgressTask implements Runnable {

    public final FileTask task;
    public final String key;
    public final int percent;

    public NotifyProgressTask(FileTask task, String key, int percent) {
        this.task = task;
        this.key = key;
        this.percent = percent;
    }

    @Override
    public void run() {
        DownloadListener listener = task.listener;
        if (listener != null) {
            listener.onProgress(key, percent);
        }
    }
}
