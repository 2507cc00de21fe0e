/*
 * Every overload ends in showToast(String, int), which builds the toast on the application
 * context, passes it through prepare before show, and defaults to Toast.LENGTH_SHORT. The
 * resource-id forms resolve the string on the application context first, so an unknown id throws
 * Resources.NotFoundException before any toast is made.
 */
package app.ui.util;

import android.widget.Toast;

import androidx.annotation.StringRes;

import com.dralavo.commonutil.system.RuntimeContext;

import app.util.SafeToast;

/**
 * Short toasts on the application context. Every toast goes through {@link #prepare} first, which
 * makes it safe to show on API 25.
 */
public class ToastUtil {

    public static void prepare(Toast toast) {
        SafeToast.wrapToastSafely(toast);
    }

    public static void showToast(String text, int duration) {
        Toast toast = Toast.makeText(RuntimeContext.getApplicationContext(), text, duration);
        // Wrapping must come before show, since show hands the toast to the system.
        prepare(toast);
        toast.show();
    }

    public static void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(@StringRes int resId) {
        showToast(RuntimeContext.getApplicationContext().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToastRes(@StringRes int resId) {
        showToast(resId);
    }

    public static void show(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void show(@StringRes int resId) {
        showToast(resId);
    }

    public static void show(@StringRes int resId, int duration) {
        showToast(RuntimeContext.getApplicationContext().getString(resId), duration);
    }

    public static void showRes(@StringRes int resId) {
        showToast(resId);
    }
}
