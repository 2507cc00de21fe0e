/*
 * Shows long-duration toasts through the application context, from either a string resource id or
 * a text string. Each method creates the toast, passes it to SafeToast.wrapToastSafely and only
 * then shows it, so on API 25 the handler is replaced before display; on other versions wrapping
 * leaves the toast untouched.
 */
package app.util;

import android.widget.Toast;

import androidx.annotation.StringRes;

import com.dralavo.commonutil.system.RuntimeContext;

public class ToastUtils {

  public static void showToastRes(@StringRes int resId) {
    Toast toast = Toast.makeText(RuntimeContext.getApplicationContext(), resId, Toast.LENGTH_LONG);
    // The return value is ignored because wrapToastSafely patches and returns the same Toast
    // instance.
    SafeToast.wrapToastSafely(toast);
    toast.show();
  }

  public static void showToastResource(@StringRes int resId) {
    Toast toast = Toast.makeText(RuntimeContext.getApplicationContext(), resId, Toast.LENGTH_LONG);
    SafeToast.wrapToastSafely(toast);
    toast.show();
  }

  public static void showToastResId(@StringRes int resId) {
    Toast toast = Toast.makeText(RuntimeContext.getApplicationContext(), resId, Toast.LENGTH_LONG);
    SafeToast.wrapToastSafely(toast);
    toast.show();
  }

  public static void showToastText(String msgText) {
    Toast toast = Toast.makeText(RuntimeContext.getApplicationContext(), msgText, Toast.LENGTH_LONG);
    SafeToast.wrapToastSafely(toast);
    toast.show();
  }

  public static void showToastMessage(String msgText) {
    Toast toast = Toast.makeText(RuntimeContext.getApplicationContext(), msgText, Toast.LENGTH_LONG);
    SafeToast.wrapToastSafely(toast);
    toast.show();
  }

  public static void showToastString(String message) {
    Toast toast = Toast.makeText(RuntimeContext.getApplicationContext(), message, Toast.LENGTH_LONG);
    SafeToast.wrapToastSafely(toast);
    toast.show();
  }
}
