/*
 * Posted by notifyStart. It reads the task's listener when run and skips the call if cancel
 * cleared it.
 */
package download.core;

public class NotifyStartTask implements Runnable {
    public final DownloadTask task;
    public final String path;

    public NotifyStartTask(DownloadTask task, String path) {
        this.task = task;
        this.path = path;
    }

    @Override
    public void run() {
        DownloadListener l = task.listener;
        if (l != null) l.onStart(path);
    }
}
