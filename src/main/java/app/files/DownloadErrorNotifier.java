/*
 * Posted to the main handler by DownloadTask.download when the download throws; it reports the
 * exception text to the task's listener, if one is set.
 */
package app.files;

public class DownloadErrorNotifier implements Runnable {

    public final FileUtils.DownloadTask task;
    public final Exception error;
    public final boolean canWrite;

    public DownloadErrorNotifier(FileUtils.DownloadTask task, Exception error, boolean canWrite) {
        this.task = task;
        this.error = error;
        this.canWrite = canWrite;
    }

    @Override
    public void run() {
        if (FileUtils.DownloadTask.getListener(task) != null) {
            // The message joins the exception's toString with the write flag, for example
            // "java.io.IOException: msg, file canWrite:false".
            FileUtils.DownloadTask.getListener(task).onError(error.toString() + ", file canWrite:" + canWrite);
        }
    }
}
