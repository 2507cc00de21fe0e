/*
 * Delivers the collected URLs: when a listener exists it passes a copy of the uploaded-URL map,
 * taken under the task's lock so concurrent writes cannot interleave with the copy, then cancels
 * the task in every case.
 */
package app.files;

import com.ai.fly.utils.MultiPicUploadTask;

import java.util.HashMap;

public class UploadSuccessRunnable implements Runnable {
    public final MultiPicUploadTask task;

    public UploadSuccessRunnable(MultiPicUploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (MultiPicUploadTask.getListener(task) != null) {
            synchronized (task) {
                MultiPicUploadTask.getListener(task).onUrlsReady(new HashMap<String, String>(MultiPicUploadTask.getUploadedUrls(task)));
            }
        }
        task.cancel();
    }
}
