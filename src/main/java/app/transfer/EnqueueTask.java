/*
 * Registers a task with the manager on the enqueue pool, under the queue lock. A new key is stored
 * in tasks, appended to the waiting queue and offered to startNext. For a known key, the incoming
 * task is dropped and its listener replaces the existing task's listener. A ResumeTask is then
 * posted to replay the start event and the current progress to that listener.
 */
package app.transfer;

import com.ai.fly.fileloader.FileLoader;

public class EnqueueTask implements Runnable {

    public final DownloadManager manager;
    public final FileTask task;

    public EnqueueTask(DownloadManager manager, FileTask task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void run() {

        synchronized (manager.getQueue(manager)) {
            FileTask exists = (FileTask) manager.getTasks(manager).get(task.key);
            if (exists == null) {
                FileLoader.log("下载任务不存在，新建个任务！");
                manager.getTasks(manager).put(task.key, task);
                //添加到等待队列
                manager.getQueue(manager).add(task);
                manager.startNext();
            } else {
                // 此处需要更新下回调
                exists.listener = task.listener;
                if (exists.listener != null) {
                    manager.getHandler(manager).post(new ResumeTask(this, exists));
                }
            }
        }
    }
}
