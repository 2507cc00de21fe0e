/*
 * Queues and runs downloads on two thread pools. submit hands each task to the first pool, where
 * TaskSubmitRunnable records it in taskMap and waitingQueue. startNext then moves the head of the
 * queue into runningTasks and runs it on the second pool. Each finished task removes itself and
 * calls startNext again. Locks are taken in the order waitingQueue, then runningTasks.
 */
package download.core;

import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DownloadManager {

    public ArrayList<DownloadThread> waitingQueue = new ArrayList<>();
    public HashMap<String, DownloadThread> runningTasks = new HashMap<>();
    /**
     * Holds each submitted task by URL until it finishes, so that repeat submissions are detected.
     */
    public HashMap<String, DownloadTask> taskMap = new HashMap<>();
    public final int maxConcurrent = 5;
    public Executor submitExecutor = Executors.newFixedThreadPool(maxConcurrent);
    public Executor workerExecutor = Executors.newFixedThreadPool(maxConcurrent);
    public Handler mainHandler;

    public DownloadManager(Handler handler) {
        this.mainHandler = handler;
    }

    public void submit(DownloadTask task) {
        submitExecutor.execute(new TaskSubmitRunnable(this, task));
    }

    public int getProgress(String url) {
        DownloadThread task = taskMap.get(url);
        if (task != null) {
            return task.progress;
        }
        return -1;
    }

    public boolean isDownloading(String url) {
        return !TextUtils.isEmpty(url) && taskMap.get(url) != null;
    }

    public void startNext() {
        synchronized (runningTasks) {
            // Starts at most one queued task per call, taking tasks first in, first out.
            if (runningTasks.size() <= maxConcurrent && waitingQueue.size() > 0) {
                DownloadThread task = waitingQueue.remove(0);

                if (task != null) {
                    runningTasks.put(task.key, task);

                    workerExecutor.execute(task);
                }
            }
        }
    }

    /**
     * 取消下载
     *
     * @param url：下载的地址
     */
    public void cancel(String url) {
        if (TextUtils.isEmpty(url)) return;
        synchronized (runningTasks) {
            DownloadTask task = taskMap.get(url);
            if (task != null) {
                // Posted callbacks read the listener only when they run, so clearing it first
                // silences them. The flag stops the download after its current chunk.
                task.listener = null;
                task.cancel();
            }
        }
    }

    public void remove(String url) {
        synchronized (waitingQueue) {
            synchronized (runningTasks) {
                runningTasks.remove(url);
                taskMap.remove(url);
            }
        }
    }
}
