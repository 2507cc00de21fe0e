/*
 * Schedules file transfers so that at most maxConcurrent tasks run at once. enqueue hands each
 * FileTask to an EnqueueTask on one pool, which registers it in tasks and in the waiting queue.
 * startNext then moves the head of the queue into running and runs it on a second pool.
 * DownloadTask and UploadTask call remove and startNext when they finish, which frees their slot
 * and starts the next waiting task. tasks holds every waiting or running task by key and serves
 * getProgress, contains and cancel.
 */
package app.transfer;

import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DownloadManager {

    public Executor enqueueExecutor;
    public Executor workExecutor;
    public Handler handler;
    public final int maxConcurrent = 5; //最大并发

    public ArrayList<FileTask> queue = new ArrayList<FileTask>();
    public HashMap<String, FileTask> running = new HashMap<String, FileTask>();
    public HashMap<String, FileTask> tasks = new HashMap<String, FileTask>();

    public static ArrayList getQueue(DownloadManager manager) {
        return manager.queue;
    }

    public static HashMap getTasks(DownloadManager manager) {
        return manager.tasks;
    }

    public static Handler getHandler(DownloadManager manager) {
        return manager.handler;
    }

    public DownloadManager(final Handler handler) {
        enqueueExecutor = Executors.newFixedThreadPool(maxConcurrent);
        workExecutor = Executors.newFixedThreadPool(maxConcurrent);
        this.handler = handler;
    }

    public void remove(String key) {

        // Takes the queue lock before the running lock, the same order that startNext and
        // EnqueueTask use.
        synchronized (queue) {
            synchronized (running) {
                running.remove(key);
                tasks.remove(key);
            }
        }
    }

    public void enqueue(FileTask task) {
        enqueueExecutor.execute(new EnqueueTask(this, task));
    }

    public int getProgress(String key) {

        FileTask task = tasks.get(key);
        // -1 marks a key with no known task.
        return task != null ? task.progress : -1;
    }

    public boolean contains(String key) {
        return !TextUtils.isEmpty(key) && tasks.get(key) != null;
    }

    public void startNext() {

        synchronized (queue) {
            synchronized (running) {
                // Starts at most one task per call. For example, with five tasks running, a sixth
                // waits in the queue until a finishing task calls startNext.
                if (running.size() < maxConcurrent && queue.size() > 0) {
                    FileTask next = queue.remove(0);
                    if (next != null) {
                        running.put(next.key, next);
                        workExecutor.execute(next);
                    }
                }
            }
        }
    }

    public void cancel(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        synchronized (running) {
            FileTask task = tasks.get(key);
            if (task != null) {
                // The listener is cleared before the flag is set, so later callbacks find no
                // listener. This includes callbacks already posted to the handler, because those
                // runnables read the listener only when they run.
                task.listener = null;
                task.cancel();
            }
        }
    }
}
