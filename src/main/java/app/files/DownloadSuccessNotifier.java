/*
 * Posted to the main handler after a download is fully written; it passes the written file's
 * absolute path to the task's listener.
 */
package app.files;

import java.io.File;

public class DownloadSuccessNotifier implements Runnable {

    public final FileUtils.DownloadTask task;
    public final File file;

    public DownloadSuccessNotifier(FileUtils.DownloadTask task, File file) {
        this.task = task;
        this.file = file;
    }

    @Override
    public void run() {
        if (FileUtils.DownloadTask.getListener(task) != null) {
            // The listener is checked and read through the static accessor, so a null listener
            // just skips the callback.
            FileUtils.DownloadTask.getListener(task).onSuccess(file.getAbsolutePath());
        }
    }
}
