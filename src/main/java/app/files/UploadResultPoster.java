/*
 * Runs an UploadTask's upload on whichever thread calls run, then passes the ImageUploadResult to
 * the callback through ThreadUtils.postValue.
 */
package app.files;

import app.concurrent.ThreadUtils;

public class UploadResultPoster implements Runnable {

    public FileUtils.UploadTask task;
    public ThreadUtils.Consumer callback;

    @Override
    public void run() {
        // runUpload calls upload directly, so start's single-run check does not apply here.
        ThreadUtils.postValue(callback, FileUtils.UploadTask.runUpload(task));
    }
}
