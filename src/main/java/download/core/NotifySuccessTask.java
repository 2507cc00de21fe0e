/*
 * Posted by notifySuccess. It reads the task's listener only when run, so a listener cleared by
 * cancel since posting receives nothing.
 */
package download.core;

public class NotifySuccessTask implements Runnable {
    public final String path;
    public final String message;
    public final DownloadTask task;

    public NotifySuccessTask(DownloadTask task, String path, String message) {
        this.task = task;
        this.path = path;
        this.message = message;
    }

    @Override
    public void run() {
        DownloadListener l = task.listener;
        if (l != null) l.onSuccess(path, message);
    }
}
