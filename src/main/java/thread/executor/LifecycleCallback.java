/*
 * Routes handler messages to a LifecycleTarget: codes -10001 and -10002 call create and destroy,
 * -10003 and -10004 pause and resume its delegate, and any other code goes to the delegate.
 */
package thread.executor;

import android.os.Handler;
import android.os.Message;

public class LifecycleCallback implements Handler.Callback {
  public final LifecycleTarget target;

  public LifecycleCallback(LifecycleTarget target) {
    this.target = target;
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case -10001: {
        LifecycleTarget.create(target);
        break;
      }
      case -10002: {
        LifecycleTarget.destroy(target);
        break;
      }

      case -10003: {
        LifecycleTarget.getDelegate(target).onPause();
        break;
      }

      case -10004: {
        LifecycleTarget.getDelegate(target).onResume();
        break;
      }

      default: {
        LifecycleTarget.getDelegate(target).handleMessage(msg);
      }
    }
    // Returning false lets the Handler still run its own handleMessage afterwards.
    return false;
  }
}
