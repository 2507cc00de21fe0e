/*
 * Offers shared threading entry points: a main-thread Handler, a cached thread pool, and a Handler
 * bound to a background HandlerThread started when the class loads. submit wraps work in
 * SafeRunnable before handing it to the pool, and postValue pairs a consumer with its value in a
 * ConsumerRunnable posted to the main thread. All state is static and built during class
 * initialization, so the worker thread already exists before any method here returns.
 */
package app.concurrent;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** 线程辅助类 */
public class ThreadUtils {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static ExecutorService executor = Executors.newCachedThreadPool();

    public interface Consumer<T> {
        void accept(T t);
    }

    public interface BiConsumer<T1, T2> {
        void accept(T1 t1, T2 t2);
    }

    public interface TriConsumer<T1, T2, T3> {
        void accept(T1 t1, T2 t2, T3 t3);
    }

    public static Handler workHandler = null;
    public static Looper workLooper = null;

    static {
        HandlerThread mThread = new HandlerThread("workThread");
        mThread.start();
        // getLooper blocks until the started thread has prepared its looper; workHandler then runs
        // posted work on that single worker thread.
        workLooper = mThread.getLooper();
        workHandler = new Handler(workLooper);
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static boolean postToMain(Runnable runnable) {
        return mainHandler.post(runnable);
    }

    public static TaskFuture submit(Runnable runnable) {
        // Exceptions from the task are printed by SafeRunnable, so the Future completes normally
        // instead of reporting them through get.
        Future<?> task = executor.submit(new SafeRunnable(runnable));
        return new TaskFuture(task);
    }

    /**
     * consumer操作 value 到 main 线程
     */
    public static <T> Runnable postValue(final Consumer<T> consumer, final T value) {
        // A null consumer posts nothing and returns null; otherwise the returned runnable is the
        // posted instance, usable with mainHandler.removeCallbacks.
        if (consumer != null) {
            ConsumerRunnable postValueRunnable = new ConsumerRunnable(consumer, value);
            postToMain(postValueRunnable);
            return postValueRunnable;
        }
        return null;
    }

    public static class TaskFuture {
        public Future<?> task;

        public TaskFuture(Future<?> task) {
            this.task = task;
        }
    }
}
