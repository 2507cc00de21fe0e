/*
 * Only on API 25 (Nougat MR1), wrapToastSafely reads an inner object from a declared Toast field,
 * takes its mHandler and replaces it with a SafeHandler that forwards each message to the original
 * handler and logs any Throwable instead of letting it escape. The reflected Field objects are
 * cached in static fields, so the lookup happens once per process. Any failure during lookup or
 * replacement is logged, and the same toast is returned unpatched.
 */
package app.util;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * On API 25, replaces the Toast's internal handler with one that catches exceptions thrown while
 * dispatching messages.
 */
public class SafeToast {

  public static Field sField_Toast_TN;
  public static Field sField_Toast_TN_Handler;

  public static boolean isNougatMr1() {
    return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    // Nougat MR1
  }

  public static void hookToastHandler(Toast toast) throws Exception {
    // Without both cached fields there is nothing to patch, so it only logs and returns.
    if (sField_Toast_TN_Handler == null || sField_Toast_TN == null) {
      Log.i("SafeToast", "replace SafeHandler Failed!");
      return;
    }
    Object tn = sField_Toast_TN.get(toast);
    Handler preHandler = (Handler) sField_Toast_TN_Handler.get(tn);
    Handler safeHandler = new SafeHandler(preHandler);
    sField_Toast_TN_Handler.set(tn, safeHandler);
    Log.i("SafeToast", "replace SafeHandler Success");
  }

  public static Toast wrapToastSafely(Toast toast) {
    if (isNougatMr1()) {
      try {
        reflectToastFields(toast);
        hookToastHandler(toast);
      } catch (Throwable e) {
        Log.i("SafeToast", "replace SafeHandler Error! ", e);
      }
    }
    return toast;
  }

  public static void reflectToastFields(Toast toast) throws Exception {
    if (sField_Toast_TN == null)
    {
      sField_Toast_TN = Toast.class.getDeclaredField("");
      sField_Toast_TN.setAccessible(true);
    }
    if (sField_Toast_TN != null && sField_Toast_TN_Handler == null)
    {
      Field field_tn_handler;
      // The handler field is looked up on the runtime class of the inner object, which is why the
      // inner field must be resolved first.
      Class<?> tnClass = sField_Toast_TN.get(toast).getClass();
      field_tn_handler = tnClass.getDeclaredField("mHandler");
      field_tn_handler.setAccessible(true);
      sField_Toast_TN_Handler = field_tn_handler;
    }
  }

  private static class SafeHandler extends Handler {
    public Handler impl = null;    // the original handler object
    public String mService = "";

    public SafeHandler(Handler impl) {
      this.impl = impl;

      StackTraceElement[] trace = Thread.currentThread().getStackTrace();
      if (trace.length > 6) {
        mService = String.format(Locale.US, "",
            trace[6].getClassName(), trace[6].getMethodName(), trace[6].getFileName(),
            trace[6].getLineNumber());
      }
    }

    @Override
    public void dispatchMessage(Message msg) {
      try {
        // Delegates every message to the original handler; any Throwable it raises is logged with
        // mService instead of escaping.
        impl.dispatchMessage(msg);
      } catch (Throwable e) {
        Log.e("SafeToast", "SafeToastHandler dispatch Message Error! ### " + mService, e);
      }
    }
  }
}
