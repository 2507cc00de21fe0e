/*
 * Processes a HandlerThreadExecutor's two message kinds on its looper thread. Message 1 runs the
 * posted Runnable and resets the executor's task count; message 0 is an idle check that re-posts
 * itself every 15 seconds until the count, bumped on each check, exceeds 2, then detaches the
 * thread from the executor and quits it.
 */
package thread.executor;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class ExecutorHandler extends Handler {
  public final HandlerThreadExecutor executor;

  public ExecutorHandler(HandlerThreadExecutor executor, Looper looper) {
    super(looper);

    this.executor = executor;
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  @Override
  public void handleMessage(Message message) {
    switch (message.what) {
      case 0: {
        synchronized (executor) {
          // Example: after a reset to 0, checks return 0, 1 and 2 and re-post; the fourth returns
          // 3 and quits, so the thread ends about 60 seconds after its last task.
          if (HandlerThreadExecutor.getAndIncrementTaskCount(executor) > 2) {
            HandlerThreadExecutor.getHandler(executor);
            HandlerThread thread = HandlerThreadExecutor.getThread(executor);

            // Nulling these under the executor lock makes the next execute start a new thread.
            HandlerThreadExecutor.setThread(executor, null);
            HandlerThreadExecutor.setHandler(executor, null);

            Log.i("","Handler Thread Executor sevice quit: "+thread.getThreadId() + " " +
              "threadname=" + HandlerThreadExecutor.getName(executor));

            thread.quitSafely();

            return;
          }
        }

        Handler handler = HandlerThreadExecutor.getHandler(executor);
        handler.sendMessageDelayed(handler.obtainMessage(0), 15000);
        break;
      }

      case 1: {
        ((Runnable) message.obj).run();
         //at least one is finished

        HandlerThreadExecutor.setTaskCount(executor, 0L);
        break;
      }
    }
  }
}
