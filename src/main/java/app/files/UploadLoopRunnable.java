/*
 * Polls the shared state of a MultiPicUploadTask until the task is aborted. Under the task's lock
 * it looks first for a recorded failure result, which it hands to notifyResult, and otherwise for
 * an empty upload queue, which triggers postCompletion. Either outcome marks the task aborted and
 * ends the loop.
 */
package app.files;

import com.ai.fly.utils.MultiPicUploadTask;

/**
 * 发送完成 与 发送结果 检测 循环
 */
public class UploadLoopRunnable implements Runnable{

    public final MultiPicUploadTask task;

    public UploadLoopRunnable(MultiPicUploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        // If another thread sets the aborted flag, the loop ends without calling either
        // notifyResult or postCompletion.
        while(!MultiPicUploadTask.isAborted(task)) {
            boolean finished = false;
            synchronized (task) {
                // Failure is checked before completion, so a recorded error takes precedence even
                // when the queue has also emptied.
                if (MultiPicUploadTask.getUploadResult(task) != null) {
                    // 出现异常
                    MultiPicUploadTask.notifyResult(task, MultiPicUploadTask.getUploadResult(task));
                    // 结束执行
                    MultiPicUploadTask.setAborted(task, true);
                    finished = true;
                } else if (MultiPicUploadTask.isUploadQueueEmpty(task)) {
                    // 当前所有图片上传完成
                    MultiPicUploadTask.postCompletion(task);
                    // 结束执行
                    MultiPicUploadTask.setAborted(task, true);
                    finished = true;
                }
            }
            if (finished) {
                break;
            }
        }
    }

}
