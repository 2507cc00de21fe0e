/*
 * Runs on the main handler after a duplicate submission. It replays onStart and the current
 * progress to the listener that the new submission brought, keyed by the task's URL.
 */
package download.core;

public class ExistingTaskRunnable implements Runnable {

    public final TaskSubmitRunnable _this;
    public final DownloadTask exitingTask;

    public ExistingTaskRunnable(TaskSubmitRunnable _this, DownloadTask exitingTask) {
        this._this = _this;
        this.exitingTask = exitingTask;
    }

    @Override
    public void run() {
        FileLoaderLog.logDebug("下载任务已经存在，当前进度：" + exitingTask.progress);
        exitingTask.listener.onStart(exitingTask.key);
        exitingTask.listener.onProgress(exitingTask.key, exitingTask.progress);
    }
}
