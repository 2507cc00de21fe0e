/*
 * Posted to the main handler as the first step of DownloadTask.download; it tells the listener the
 * download started and gives it the task's target path.
 */
package app.files;

public class DownloadStartNotifier implements Runnable {

    public final FileUtils.DownloadTask task;

    public DownloadStartNotifier(FileUtils.DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (FileUtils.DownloadTask.getListener(task) != null) {
            // The target path may be null or empty when the task saves into the cache temp
            // directory instead.
            FileUtils.DownloadTask.getListener(task).onStart(FileUtils.DownloadTask.getTargetPath(task));
        }
    }
}
