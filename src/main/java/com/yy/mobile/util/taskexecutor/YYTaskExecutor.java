/*
 * Runs Runnables on a shared priority pool, either at once or after a delay that is timed on the
 * main-thread handler, and posts an optional callback to the main thread after the task succeeds.
 * Three static caches map the caller's Runnable to whatever wrapper is currently scheduled for it
 * (delayed main-thread post, pooled wrapper, idle handler), so removeTask can cancel the task at
 * whichever stage it is in. Pool wrappers are ExecutorRunnable instances reused through a bounded
 * free list. QueueRunnableExcuter builds a serial queue on top of the same pool by submitting only
 * its head task, and CustomIdelHandler runs work when the main queue goes idle or after a timeout.
 */
package com.yy.mobile.util.taskexecutor;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;

import collection.compat.TaskMap;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.glideadapter.GlideExecutorAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import concurrent.factory.ThreadFactories;

import log.util.KLog;

public class YYTaskExecutor {
  public static final int THREAD_PRIORITY_BACKGROUND = 10;
  public static final int THREAD_PRIORITY_HIGH = 0;
  public static final int THREAD_PRIORITY_NORMAL = 5;
  public static final int THREAD_PRIORITY_LOW = 14;
  public static final String TAG = "YYTaskExecutor";
  /**
   * With more than 4 cores the pool gets sizes 10 and 30, otherwise 6 and 20.
   */
  public static final int MIN_THREADPOOL_SIZE = HardwareUtil.getCpuCoreCount() > 4 ? 10 : 6;
  public static final int MAX_THREADPOOL_SIZE = HardwareUtil.getCpuCoreCount() > 4 ? 30 : 20;
  /**
   * Volatile so the double-checked lazy creation in getMainThreadHandler publishes a fully built
   * handler.
   */
  public static volatile HandlEx sMainThreadHandler;
  /**
   * Debug builds use the THROW strategy and release builds LOG; destroy can set this to null,
   * after which execute drops tasks.
   */
  public static FifoPriorityThreadPoolExecutor sThreadPool = new FifoPriorityThreadPoolExecutor(
      MIN_THREADPOOL_SIZE, MAX_THREADPOOL_SIZE,
      BasicConfig.getInstance().isDebuggable() ?
          FifoPriorityThreadPoolExecutor.UncaughtThrowableStrategy.THROW
          : FifoPriorityThreadPoolExecutor.UncaughtThrowableStrategy.LOG
  );
  /**
   * No core threads, at most 100, and idle threads end after 60 s; a SynchronousQueue holds
   * nothing, so each task needs a free or new thread, and with 100 busy the default handler
   * rejects the task.
   */
  public static ThreadPoolExecutor sIOThreadPool = new ThreadPoolExecutor(
      0, 100, 60L, TimeUnit.SECONDS,
      new SynchronousQueue<Runnable>(), ThreadFactories.newFactory("Biugo-IO-Pool", false)
  );

  /**
   * Keyed by caller task; a second delayed submission of the same task replaces the entry, so
   * removeTask finds only the latest post.
   */
  public static final HashMap<Runnable, Runnable> sDelayExecutorRunnableCache = new HashMap<Runnable, Runnable>();
  /**
   * Holds the wrapper from submission until it starts running or is removed, letting removeTask
   * pull a queued wrapper out of the pool.
   */
  public static final HashMap<Runnable, Runnable> sExecutorRunnableCache = new HashMap<Runnable, Runnable>();
  public static final HashMap<Runnable, CustomIdelHandler> sMainThreadIdelRunnableCache = new HashMap<Runnable, CustomIdelHandler>();

  public static Thread sMainThread = null;

  public static IQueueTaskExecutor createAQueueExcuter() {
    return new QueueRunnableExcuter();
  }

  /**
   * The pool is never recreated, so every later execute call is dropped and getThreadPool returns
   * null.
   */
  public synchronized static void destroy() {
    if (sThreadPool != null) {
      try {
        sThreadPool.shutdown();
      }catch (Throwable e) {
        KLog.errorWithCause(TAG, "Empty Catch on destroy", e);
      }
      sThreadPool = null;
    }
  }

  public static void execute(Runnable task) {
    execute(task, 0);
  }

  public static void execute(Runnable task, long delayTime) {
    execute(task, null, delayTime, YYTaskExecutor.THREAD_PRIORITY_BACKGROUND);
  }

  public static void execute(Runnable task, long delayTime, int priority) {
    execute(task, null, delayTime, priority);
  }

  public static void execute(Runnable task, Runnable callBack) {
    execute(task, callBack, 0);
  }

  public static void execute(Runnable task, Runnable callBack,
      long delayMills) {
    execute(task, callBack, delayMills, THREAD_PRIORITY_BACKGROUND);
  }

  /**
   * Clamps the delay to at least 0 and the priority into 0..14, e.g. 20 becomes 14 and -3 becomes
   * 0.
   */
  public static void execute(final Runnable task, final Runnable callBack,
      long delayMills, int priority) {
    if (task == null) {
      return;
    }
    if (delayMills < 0) {
      delayMills = 0;
    }
    if (priority < 0) {
      priority = 0;
    } else if (priority > 14) {
      priority = 14;
    }
    // obtain returns null when the free list is empty; only the anonymous subclass below recycles
    // itself, so the list holds only such instances.
    ExecutorRunnable er = ExecutorRunnable.obtain();
    if (er == null) {
      er = new ExecutorRunnable() {

        @Override
        public void run() {
          try {
            KLog.debug(TAG, "run begin " + this.task);
            // The background level is treated as the thread's default, so only other priorities
            // are set, and they are restored after the task.
            if (this.priority != THREAD_PRIORITY_BACKGROUND) {
              android.os.Process.setThreadPriority(this.priority);
            }
            // Removed before running so a removeTask during the run no longer tries to pull it
            // from the pool.
            synchronized (sExecutorRunnableCache) {
              sExecutorRunnableCache.remove(this.task);
            }
            long startTimestamp = System.currentTimeMillis();
            // Queue latency beyond the requested delay: submitted at 1000 with delay 2000 and
            // started at 9000 gives 6000 ms, above the 5000 ms warning threshold.
            long delayTime = startTimestamp - this.startTaskTimeStamp - this.delayTime;
            if (delayTime > 5000L) {
              KLog.warn(TAG, "Task %s Had Bean delayed %d ms", this.task, delayTime);
            }
            this.task.run();
            long spendTime = System.currentTimeMillis() - startTimestamp;
            if (spendTime > 5000L) {
              KLog.warn(TAG, "Task %s Spend Too much Time, Suggest use IO Executor", this.task, System.currentTimeMillis() - startTimestamp);
            }
            // The callback goes to the main thread only when the task returned normally.
            if (this.callBack != null) {
              getMainThreadHandler().post(this.callBack);
            }
            KLog.debug(TAG, "run end " + this.task);
          } catch (final Throwable t) {
            try {
              synchronized (sExecutorRunnableCache) {
                sExecutorRunnableCache.remove(this.task);
              }
              MLog.error(TAG + " execute error one:", t);
              if (BasicConfig.getInstance().isDebuggable()) {
                YYTaskExecutor.getMainThreadHandler().post(new Runnable() {
                  @Override
                  public void run() {
                    throw new RuntimeException(Log.getStackTraceString(t), t);
                  }
                });
              }
            }finally {
              if (this.priority != THREAD_PRIORITY_BACKGROUND) {
                try {
                  android.os.Process.setThreadPriority(THREAD_PRIORITY_BACKGROUND);
                } catch (Throwable e) {
                  KLog.error(TAG, " error ignore: " + e.getMessage());
                }
              }
              recycle();
            }
            // Leaves here so the priority restore and recycle below, already done in finally, do
            // not run twice.
            return;
          }
          if (this.priority != THREAD_PRIORITY_BACKGROUND) {
            try {
              android.os.Process.setThreadPriority(THREAD_PRIORITY_BACKGROUND);
            } catch (Throwable e) {
              KLog.error(TAG, " error ignore: " + e.getMessage());
            }
          }
          recycle();
        }
      };
    }
    er.task = task;
    er.callBack = callBack;
    er.priority = priority;
    er.delayTime = delayMills;
    // Submission time, used later to measure queue latency.
    er.startTaskTimeStamp = System.currentTimeMillis();
    // Delayed tasks wait on the main-thread handler and enter the pool only when postRunnable
    // fires; recording postRunnable lets removeTask cancel it before then.
    if (delayMills > 0) {
      final ExecutorRunnable executorRunnable = er;
      Runnable postRunnable = new Runnable() {
        @Override
        public void run() {
          synchronized (sDelayExecutorRunnableCache) {
            sDelayExecutorRunnableCache.remove(task);
          }
          execute(executorRunnable);
        }
      };
      synchronized (sDelayExecutorRunnableCache) {
        sDelayExecutorRunnableCache.put(task, postRunnable);
      }
      postToMainThread(postRunnable, delayMills);
    } else {
      execute(er);
    }
  }

  /**
   * Registers the wrapper under its task before handing it to the pool; a null or shut-down pool
   * drops it without recycling, and a throw from the pool is logged and, in debug builds, rethrown
   * on the main thread.
   */
  public static void execute(ExecutorRunnable er) {
    if (er == null || er.task == null) return;
    try {
      FifoPriorityThreadPoolExecutor pool = sThreadPool;
      if (pool != null && !pool.isShutdown()) {
        synchronized (sExecutorRunnableCache) {
          sExecutorRunnableCache.put(er.task, er);
        }
        pool.execute(er);
      }
    } catch (final Throwable e) {
      if (BasicConfig.getInstance().isDebuggable()) {
        YYTaskExecutor.getMainThreadHandler().post(new Runnable() {
          @Override
          public void run() {
            throw new RuntimeException(Log.getStackTraceString(e), e);
          }
        });
      }
      MLog.error(TAG, "execute error two:", e);
    }
  }

  public static Executor getIOThreadPool() {
    return sIOThreadPool;
  }

  /**
   * Double-checked locking on the class so only one handler is created even under concurrent first
   * calls.
   */
  public static HandlEx getMainThreadHandler() {
    if (sMainThreadHandler == null) {
      synchronized (YYTaskExecutor.class) {
        if (sMainThreadHandler == null) {
          sMainThreadHandler = new HandlEx("MainThreadHandler + 8",
              Looper.getMainLooper());
        }
      }
    }
    return sMainThreadHandler;
  }

  public static String getStackTraceString(Throwable e) {
    return Log.getStackTraceString(e);
  }

  public static Executor getThreadPool() {
    return sThreadPool;
  }

  public static boolean isMainThread() {
    Thread thread = Thread.currentThread();
    // The main thread is looked up once and cached; later calls compare by identity.
    if (sMainThread == null) {
      Looper looper = Looper.getMainLooper();
      if (looper != null) {
        sMainThread = looper.getThread();
      }
    }
    return sMainThread == thread;
  }

  /**
   * Registering the handler under the runnable lets removeRunnableFromMainThread cancel it;
   * posting the same runnable twice keeps only the newer handler in the map.
   */
  public static void postIdleRunnableToMainThread(Runnable runnable) {
    CustomIdelHandler customIdelHandler = new CustomIdelHandler(runnable);
    synchronized (sMainThreadIdelRunnableCache) {
      sMainThreadIdelRunnableCache.put(runnable, customIdelHandler);
    }
    customIdelHandler.post();
  }

  public static void postToMainThread(Runnable runnable) {
    postToMainThread(runnable, 0);
  }

  public static void postToMainThread(Runnable runnable, long delayMills) {
    if (runnable == null) {
      return;
    }
    YYTaskExecutor.getMainThreadHandler().postDelayed(runnable,
        delayMills);
  }

  /**
   * Cancels both plain handler posts and a pending idle registration for the same runnable.
   */
  public static void removeRunnableFromMainThread(Runnable runnable){
    if (runnable  == null) {
      return;
    }
    getMainThreadHandler().removeCallbacks(runnable);
    CustomIdelHandler customIdelHandler = null;
    synchronized (sMainThreadIdelRunnableCache) {
     customIdelHandler= sMainThreadIdelRunnableCache.remove(runnable);
    }
    if (customIdelHandler != null) {
      customIdelHandler.stop();
    }
  }

  /**
   * Cancels the task at every stage: the pending delayed post, the pool wrapper not yet started,
   * and any main-thread or idle post; a task already running is not interrupted.
   */
  public static void removeTask(Runnable task) {
    if (task == null) {
      return;
    }
    Runnable post = null;
    synchronized (sDelayExecutorRunnableCache) {
      post = sDelayExecutorRunnableCache.remove(task);
    }
    if (post != null) {
      getMainThreadHandler().removeCallbacks(post);
    }
    post = null;
    synchronized (sExecutorRunnableCache) {
      post = sExecutorRunnableCache.remove(task);
    }
    removeRunnableFromMainThread(task);
    if (post != null) {
      try {
        if (sThreadPool != null)
          sThreadPool.remove(post);
      } catch (Throwable e) {
        KLog.error(TAG, " error ignore: " + e.getMessage());
      }
    }
  }

  public static void resetImageExecutor() {
    GlideExecutorAdapter.resetImageExecutor(sThreadPool);
  }

  /**
   * Serial queue: mTasks keeps submission order, the map holds each task's wrapper, mRunning marks
   * a submitted head, and mSubmitted is that head's wrapper.
   */
  private static class QueueRunnableExcuter implements IQueueTaskExecutor {
    public ArrayList<Runnable> mTasks;

    public TaskMap<Runnable, QueueExecutorRunnable> mQueueExecutorRunnables;

    public boolean mRunning;
    public QueueExecutorRunnable mSubmitted;

    public QueueRunnableExcuter() {
      mTasks = new ArrayList<Runnable>();
      mQueueExecutorRunnables = new TaskMap<Runnable, QueueExecutorRunnable>();
      mRunning = false;
    }

    /**
     * Runs at most one task at a time, always the head of mTasks; mRunning is the guard and is
     * cleared by the finishing or failing task, or when the waiting head is removed.
     */
    private void executeNext() {
      QueueExecutorRunnable queueExecutorRunnable = null;
      synchronized (this) {
        if (this.mRunning) {
          return;
        }
        // Only the head is submitted, with its own delay and priority; the submit happens outside
        // the lock so the pool is not called while holding this monitor.
        if ((!this.mRunning) && (this.mTasks.size() > 0)) {
          queueExecutorRunnable = this.mQueueExecutorRunnables.get(mTasks.get(0));
          mSubmitted = queueExecutorRunnable;
          mRunning = true;
        }
      }
      if (queueExecutorRunnable != null) {
        YYTaskExecutor.execute(queueExecutorRunnable, null,
            queueExecutorRunnable.delayMills,
            queueExecutorRunnable.priority);
      }
    }

    @Override
    public void execute(Runnable runnable, long delayMills) {
      execute(runnable, delayMills, THREAD_PRIORITY_BACKGROUND);
    }

    @Override
    public void execute(Runnable runnable, long delayMills, int priority) {
      execute(runnable, null, delayMills, priority);
    }

    @Override
    public void execute(Runnable runnable, Runnable callBack,
        long delayMills) {
      execute(runnable, callBack, delayMills, THREAD_PRIORITY_BACKGROUND);
    }

    @Override
    public void execute(final Runnable task, final Runnable callBack,
        long delayMills,
        int priority) {
      if (task == null) {
        return;
      }
      QueueExecutorRunnable runnableAndTask = new QueueExecutorRunnable() {

        @Override
        public void run() {
          // Leaving the list and map on start means a later removeTask finds nothing and cannot
          // clear mRunning for a task that is running.
          synchronized (QueueRunnableExcuter.this) {
            mTasks.remove(task);
            mQueueExecutorRunnables.remove(task);
          }
          try {
            task.run();
          } catch (Throwable t) {
            // Frees the guard and starts the next task before rethrowing, so one failure does not
            // stall the queue; the rethrow reaches the outer wrapper's catch.
            synchronized (QueueRunnableExcuter.this) {
              QueueRunnableExcuter.this.mRunning = false;
            }
            executeNext();
            throw t;
          }
          synchronized (QueueRunnableExcuter.this) {
            QueueRunnableExcuter.this.mRunning = false;
          }
          // The callback is posted after the guard is cleared and before the next task is started.
          if (this.callBack != null) {
            getMainThreadHandler().post(this.callBack);
          }
          executeNext();
        }
      };
      runnableAndTask.task = task;
      runnableAndTask.callBack = callBack;
      runnableAndTask.delayMills = delayMills;
      runnableAndTask.priority = priority;
      // Removing first makes a resubmitted task move to the tail with a new wrapper, e.g. [A, B]
      // plus A gives [B, A].
      synchronized (this) {
        mTasks.remove(task);
        mTasks.add(task);
        mQueueExecutorRunnables.put(task, runnableAndTask);
      }
      executeNext();
    }

    @Override
    public void removeTask(Runnable runnable) {
      if (runnable == null) {
        return;
      }
      ExecutorRunnable executorRunnable = null;
      boolean wasHead = false;
      synchronized (this) {
        mTasks.remove(runnable);
        executorRunnable = mQueueExecutorRunnables.remove(runnable);
        // Only the submitted wrapper that has not started holds mRunning; a started one has left the map.
        wasHead = mRunning && executorRunnable != null && executorRunnable == mSubmitted;
      }
      // Drops the wrapper from the shared executor's caches and pool so a not-yet-started head
      // never runs.
      if (executorRunnable != null) {
        YYTaskExecutor.removeTask(executorRunnable);
      }
      if (wasHead) {
        synchronized (this) {
          mRunning = false;
        }
        executeNext();
      }
    }
  }

  /**
   * A Runnable that carries one untyped argument through getArg and setArg.
   */
  public static abstract class RunnableEx implements Runnable {
    public Object mArg;

    public Object getArg() {
      return mArg;
    }

    public void setArg(Object mArg) {
      this.mArg = mArg;
    }
  }

  // Recycled instances are kept in a linked free list of at most MAX_POOL_SIZE entries.
  private static abstract class ExecutorRunnable implements Runnable,
      Prioritized, Comparable<Prioritized> {
    /**
     * Caps the free list at 100; wrappers recycled beyond that are simply not kept.
     */
    public final static int MAX_POOL_SIZE = 100;
    public static final Object sPoolSync = new Object();
    public static ExecutorRunnable sPool;
    public static int sPoolSize = 0;
    public Runnable task;
    public Runnable callBack;
    public int priority;
    public ExecutorRunnable mNext;
    public long startTaskTimeStamp = 0;
    public long delayTime = 00;

    /**
     * Pops the head of the free list under sPoolSync and unlinks it before returning.
     */
    public static ExecutorRunnable obtain() {
      synchronized (sPoolSync) {
        if (sPool != null) {
          ExecutorRunnable er = sPool;
          sPool = sPool.mNext;
          er.mNext = null;
          sPoolSize--;
          return er;
        }
      }
      return null;
    }

    private void reset() {
      task = null;
      callBack = null;
      priority = THREAD_PRIORITY_BACKGROUND;
      startTaskTimeStamp = 0;
      delayTime = 0;
    }

    @Override
    public int getPriority() {
      return priority;
    }

    @Override
    public int hashCode() {
      // Wrappers with equal priority share a hash code.
      return priority;
    }

    /**
     * Clears the task and callback first, so a pooled wrapper does not keep them reachable.
     */
    public void recycle() {
      reset();
      synchronized (sPoolSync) {
        if (sPoolSize < MAX_POOL_SIZE) {
          mNext = sPool;
          sPool = this;
          sPoolSize++;
        }
      }
    }

    @Override
    public int compareTo(Prioritized another) {
      // this=0 and another=10 gives 10, so in ascending order the numerically larger priority
      // sorts first.
      return another.getPriority() - this.priority;
    }

  }

  private static abstract class QueueExecutorRunnable extends ExecutorRunnable {
    /**
     * Kept so executeNext can apply the delay when the task reaches the head, not when it is
     * enqueued.
     */
    public long delayMills;
  }

  // Runs the task when the main queue goes idle, or after mRunnableDelayTime at the latest.
  private static class CustomIdelHandler implements MessageQueue.IdleHandler {
    /**
     * Upper bound of 10 s before an idle task runs even if the main queue never goes idle.
     */
    public static final long mRunnableDelayTime = 10L * 1000L;
    public Runnable mRunnable;

    public static final MessageQueue mMainThreadQueue;
    public static final Handler mHandler;

    static {
      // The main Looper's queue is read from its mQueue field; if this yields null, post throws
      // Error and stop does nothing.
      mMainThreadQueue = (MessageQueue) ReflectionHelper.getFieldValue(Looper.getMainLooper(), "mQueue");
      mHandler = new HandlEx("IdleHandler", Looper.getMainLooper());
    }

    public final Runnable mPostRunnable = new Runnable() {
      @Override
      public void run() {
        // The timeout path unregisters the idle handler so the task does not run a second time.
        if (mMainThreadQueue != null) {
          mMainThreadQueue.removeIdleHandler(CustomIdelHandler.this);
        }
        mRunnable.run();
        synchronized (sMainThreadIdelRunnableCache) {
          sMainThreadIdelRunnableCache.remove(mRunnable);
        }
      }
    };

    public CustomIdelHandler(Runnable runnable) {
      mRunnable = runnable;
    }

    public void post() {
      if (mMainThreadQueue == null) {
        throw new Error("CustomIdelHandler main thread queue is null!");
      }
      // Both the timeout post and the idle registration are armed; whichever fires first cancels
      // the other.
      mHandler.postDelayed(mPostRunnable, mRunnableDelayTime);
      mMainThreadQueue.addIdleHandler(this);
    }

    @Override
    public boolean queueIdle() {
      mHandler.removeCallbacks(mPostRunnable);
      mRunnable.run();
      synchronized (sMainThreadIdelRunnableCache) {
        sMainThreadIdelRunnableCache.remove(mRunnable);
      }
      // Returning false unregisters this handler after a single run.
      return false;
    }

    public void stop() {
      if (mMainThreadQueue != null) {
        mMainThreadQueue.removeIdleHandler(CustomIdelHandler.this);
        mHandler.removeCallbacks(mPostRunnable);
      }
    }
  }
}
