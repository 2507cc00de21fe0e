/*
 * Reports a failed multi-image upload: when the task has a listener, it replaces the result's
 * message with a network hint if no network is available, then passes the result to onResult. The
 * task is cancelled afterwards whether or not a listener exists.
 */
package app.files;

import com.ai.fly.base.bean.ImageUploadResult;
import com.ai.fly.utils.MultiPicUploadTask;
import com.dralavo.commonutil.system.RuntimeContext;

import app.util3.NetworkUtils2;

public class UploadFailRunnable implements Runnable {

    public final MultiPicUploadTask task;
    public final ImageUploadResult result;

    public UploadFailRunnable(MultiPicUploadTask task, ImageUploadResult result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        if (MultiPicUploadTask.getListener(task) != null) {
            if (!NetworkUtils2.isNetworkAvailable(RuntimeContext.getContext())) {
                result.msg = "已中断\n请检查网络链接";
            }

            MultiPicUploadTask.getListener(task).onResult(result);
        }
        task.cancel();
    }

}
