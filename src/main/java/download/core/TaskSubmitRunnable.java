/*
 * Runs on the manager's submit pool and deduplicates submissions by key while holding the
 * waitingQueue lock. A new key is registered in taskMap, appended to waitingQueue and offered to
 * startNext. A repeated key starts no second download.
 */
package download.core;

public class TaskSubmitRunnable implements Runnable {

    public final DownloadManager manager;
    public final DownloadTask task;

    public TaskSubmitRunnable(DownloadManager manager, DownloadTask task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void run() {
        synchronized (manager.waitingQueue) {
            DownloadTask existingTask = manager.taskMap.get(task.key);
            if (existingTask == null) {
                FileLoaderLog.logDebug("下载任务不存在，新建个任务！");
                manager.taskMap.put(task.key, task);
                manager.waitingQueue.add(task);
                manager.startNext();
            } else {
                // The latest submitter's listener replaces the earlier one. If that listener is
                // non-null, it gets a replay of the start and the current progress on the main
                // handler.
                existingTask.listener = task.listener;
                if (existingTask.listener != null) {
                    manager.mainHandler.post(new ExistingTaskRunnable(this, existingTask));
                }
            }
        }
    }
}
