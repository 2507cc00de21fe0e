/*
 * Runs a DownloadTask's download on whichever thread calls run, then passes the DownloadResult to
 * the callback through ThreadUtils.postValue.
 */
package app.files;

import app.concurrent.ThreadUtils;

public class DownloadResultPoster implements Runnable {

    public FileUtils.DownloadTask task;
    public ThreadUtils.Consumer callback;

    @Override
    public void run() {
        // Both fields must be set before run; the download completes before the result is posted.
        ThreadUtils.postValue(callback, FileUtils.DownloadTask.executeDownload(task));
    }
}
