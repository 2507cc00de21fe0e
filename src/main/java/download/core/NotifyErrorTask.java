/*
 * Posted by notifyError. It reads the task's listener only when run, so a listener cleared by
 * cancel in the meantime receives nothing.
 */
package download.core;

public class NotifyErrorTask implements Runnable {
    public final String path;
    public final String message;
    public final DownloadTask task;

    public NotifyErrorTask(DownloadTask task, String path, String message) {
        this.task = task;
        this.path = path;
        this.message = message;
    }

    @Override
    public void run() {
        DownloadListener l = task.listener;
        if (l != null) l.onError(path, message);
    }
}
