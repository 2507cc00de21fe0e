/*
 * Uploads one file for a MultiPicUploadTask and records the outcome. It returns early if the task
 * is aborted or isUploading rejects this callback, and otherwise calls callback.start. A result
 * with ret of zero or more counts as success: its original URL, with width and height appended,
 * goes into the task's uploaded-URL map under the file path, and the task is finished with true. A
 * null or negative result is stored as the task's failure result and the task is finished with
 * false.
 */
package app.files;

import android.text.TextUtils;

import com.ai.fly.base.bean.ImageUploadResult;
import com.ai.fly.utils.MultiPicUploadTask;

public class UploadResultRunnable implements Runnable {

    public final MultiPicUploadTask task;
    public final FileUtils.UploadTask callback;

    public UploadResultRunnable(MultiPicUploadTask task, FileUtils.UploadTask callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void run() {

        if (MultiPicUploadTask.isAborted(task)) {
            return;
        }

        if (MultiPicUploadTask.isUploading(task, callback)) {
            ImageUploadResult uploadResult = callback.start();
            // ret > -1 is the success test; a negative ret or a null result counts as failure.
            if (uploadResult != null && uploadResult.ret > -1) {
                // 上传结果记录
                String url = uploadResult.getOriginalUrl();
                // A success without a URL or file path is still finished as success, only without
                // a map entry.
                if (!TextUtils.isEmpty(url)) {
                    // Example: x.jpg with width 640 and height 480 becomes x.jpg?w=640&h=480.
                    url += "?w=" + uploadResult.width + "&h=" + uploadResult.height;
                    String filePath = callback.getFilePath();
                    if (!TextUtils.isEmpty(filePath)) {
                        // Map writes lock on the task, the same monitor used by the polling loop
                        // and the success reporter.
                        synchronized (task) {
                            MultiPicUploadTask.getUploadedUrls(task).put(filePath, url);
                        }
                    }
                }
                // 执行结束
                MultiPicUploadTask.finishTask(task, callback, true);
            } else {
                // 上传异常 结束
                synchronized (task) {
                    if (uploadResult == null) {
                        // An empty result stands in for null so the polling loop finds a non-null
                        // failure and stops.
                        uploadResult = new ImageUploadResult();
                    }
                    MultiPicUploadTask.setUploadResult(task, uploadResult);
                    MultiPicUploadTask.finishTask(task, callback, false);
                }
            }
        }
    }


}
