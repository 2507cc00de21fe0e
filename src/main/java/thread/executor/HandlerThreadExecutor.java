/*
 * Executor that runs commands one at a time on a lazily started HandlerThread. execute resets the
 * idle count, starts the thread when no handler exists and posts the command as message 1.
 * startThread also schedules the first message-0 idle check, which ExecutorHandler keeps
 * re-posting and uses to quit the thread once idle. The static accessors let ExecutorHandler read
 * and write these fields, and both classes lock on the executor instance around count and field
 * changes.
 */
package thread.executor;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * An Executor implementation build on HandlerThreads.
 *
 *
 */
public class HandlerThreadExecutor implements Executor {

  public static Map<String, HandlerThreadExecutor> instances = new HashMap<>();

  public String name;
  public Handler handler;
  public HandlerThread thread;

  public long taskCount;

  @Override
  public void execute(Runnable command) {
    Log.i("","Handler Thread Executor sevice: execute a task : "+name);
    synchronized (this) {
      taskCount = 0L;

      if (handler == null)
        startThread();

      if (handler != null) {
        handler.sendMessage(handler.obtainMessage(1, 0, 0, command));
      }
    }
  }

  public void startThread(){
    taskCount=0;
    thread = new HandlerThread("" + name);
    thread.start();
    // getLooper blocks until the started thread has created its looper, so thread.start must come
    // first.
    handler = new ExecutorHandler(this, thread.getLooper());
    handler.sendMessageDelayed(handler.obtainMessage(0), 15000);
  }

  public static long getAndIncrementTaskCount(HandlerThreadExecutor executor) {
    return executor.taskCount++;
  }

  public static Handler getHandler(HandlerThreadExecutor executor) {
    return executor.handler;
  }

  public static HandlerThread setThread(HandlerThreadExecutor executor, HandlerThread thread) {
    executor.thread = thread;

    return thread;
  }

  public static HandlerThread getThread(HandlerThreadExecutor executor) {
    return executor.thread;
  }

  public static Handler setHandler(HandlerThreadExecutor executor, Handler handler) {
    executor.handler = handler;

    return handler;
  }

  public static long setTaskCount(HandlerThreadExecutor executor, long taskCount) {
      executor.taskCount = taskCount;

      return taskCount;
  }

  public static String getName(HandlerThreadExecutor executor) {
    return executor.name;
  }
}
