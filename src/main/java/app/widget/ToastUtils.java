package app.widget;

import android.widget.Toast;

import androidx.annotation.StringRes;

import com.dralavo.commonutil.system.RuntimeContext;

import app.util.SafeToast;

/**
 * Short toasts on the application context, each made safe against the toast crash of API 25.
 */
public class ToastUtils {

    public static void show(String text, int duration) {
        Toast toast = Toast.makeText(RuntimeContext.getApplicationContext(), text, duration);
        hookToast(toast);
        toast.show();
    }

    public static void showText(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showRes(@StringRes int resId) {
        showText(RuntimeContext.getApplicationContext().getString(resId));
    }

    public static void showToast(@StringRes int resId) {
        showRes(resId);
    }

    public static void showSuccessToast(@StringRes int resId) {
        showRes(resId);
    }

    /** Makes a toast built elsewhere safe to show. */
    public static void hookToast(Toast toast) {
        SafeToast.wrapToastSafely(toast);
    }
}
