/*
 * Replays onStart and the stored progress, on the handler thread, to a listener newly attached to
 * a known task; it reads task.listener when run.
 */
package app.transfer;

import com.ai.fly.fileloader.FileLoader;

public class ResumeTask implements Runnable {

    public final EnqueueTask enqueuer;
    public final FileTask task;

    public ResumeTask(EnqueueTask enqueuer, FileTask exists) {
        this.enqueuer = enqueuer;
        this.task = exists;
    }

    @Override
    public void run() {
        FileLoader.log("下载任务已经存在，当前进度：" + task.progress);
        task.listener.onStart(task.key);
        task.listener.onProgress(task.key, task.progress);
    }
}
