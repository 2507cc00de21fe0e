/*
 * Turns byte counts into a truncated percent and sends it through the task's notifyProgress on
 * every write. For example, 300 of 1,200 bytes gives 25.
 */
package app.transfer;

public class UploadProgressForwarder implements UploadTask.UploadProgressListener {

    public final UploadTask task;
    public final String url;

    public UploadProgressForwarder(UploadTask task, String url) {
        this.task = task;
        this.url = url;
    }

    @Override
    public void onProgress(long bytesWritten, long totalLength, boolean done) {
        int progress = (int) (1.0f * (bytesWritten) / totalLength * 100);
        task.notifyProgress(url, progress);
    }
}
