/*
 * Handler whose dispatch catches any Exception or Error thrown by a message or callback and logs
 * it, so the failure stops here instead of reaching the looper's thread.
 */
package app.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.mobile.util.log.MLog;

public class SafeDispatchHandler2 extends Handler {
  @Override
  public void dispatchMessage(Message msg) {
    try {
      super.dispatchMessage(msg);
    } catch (Exception e1) {
      MLog.error("SafeDispatchHandler", e1.getMessage(), e1);
    } catch (Error e2) {
      MLog.error("SafeDispatchHandler", e2.getMessage(), e2);
    }
  }
  public SafeDispatchHandler2() {
    super();
  }

  public SafeDispatchHandler2(Looper looper) {
    super(looper);
  }
}
