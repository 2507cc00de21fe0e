/*
 * Looks up android.app.ActivityThread and its currentActivityThread method by reflection through
 * Hack when the class loads. It also offers a Handler.Callback that publishes each message to a
 * shared MessageObservable before the wrapped handler processes it.
 */
package app.message;

import android.os.Handler;
import android.os.Message;

import com.bi.utils.Hack;
import com.yy.mobile.util.log.MLog;

public class HandlerHooker {

  public static MessageObservable messageObservable = new MessageObservable();
  public static boolean hooked = false;
  public static Hack.HackedClass<Object> activityThreadClass = null;
  public static Hack.HackedMethod currentActivityThread = null;

  static {
    try {
      activityThreadClass = Hack.forClass("android.app.ActivityThread");
      currentActivityThread = activityThreadClass.method("currentActivityThread");
    } catch (Hack.HackException e) {
      // On failure the error is logged and both reflection fields stay null.
      MLog.error("HandlerHacker", e);
    }
  }

  public static MessageObservable getMessageObservable() {
    return messageObservable;
  }

  // Publishes every message to the observable before passing it on to the original handler.
  static class HookCallback implements Handler.Callback {

    public Handler originalHandler;

    @Override
    public boolean handleMessage(Message msg) {
      getMessageObservable().setMessage(msg);
      originalHandler.handleMessage(msg);
      // Returning true stops Handler.dispatchMessage from also calling its own handleMessage, so
      // each message is handled once.
      return true;
    }
  }
}
