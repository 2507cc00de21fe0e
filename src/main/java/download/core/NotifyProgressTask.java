/*
 * Posted by notifyProgress. It reads the task's listener when run, so a listener cleared by cancel
 * in between gets no progress.
 */
package download.core;

public class NotifyProgressTask implements Runnable {
    public final DownloadTask task;
    public final String path;
    public final int progress;

    public NotifyProgressTask(DownloadTask task, String path, int progress) {
        this.task = task;
        this.path = path;
        this.progress = progress;
    }

    @Override
    public void run() {
        DownloadListener l = task.listener;
        if (l != null) l.onProgress(path, progress);
    }
}
