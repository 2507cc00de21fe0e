/*
 * Context helpers: checking whether a package is installed through the application context's
 * PackageManager, walking a Context's wrapper chain to its Activity, and copying action, extras
 * and data from one Intent to another.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dralavo.commonutil.system.RuntimeContext;

public class ContextUtils {
  public static final Object SYNC_LOCK = new Object();

  public static boolean isPackageInstalled(String packageName, int flag) {
    // A NameNotFoundException means the package is absent, so it maps to false instead of
    // propagating.
    try {
      return RuntimeContext.getApplicationContext().getPackageManager().getPackageInfo(packageName, flag) != null;
    } catch (PackageManager.NameNotFoundException ignore) {
      return false;
    }
  }

  /**
   * 从上下文中获取 Activity
   *
   * @param context 上下文信息（context 之间的 link 可以取到 activity）
   */
  public static Activity findActivity(Context context) {
    if (context == null) {
      return null;
    } else if (context instanceof Activity) {
      return (Activity) context;
    } else if (context instanceof ContextWrapper) {
      // Unwraps one ContextWrapper layer per call until an Activity, a null base or a non-wrapper
      // Context ends the walk.
      return findActivity(((ContextWrapper) context).getBaseContext());
    }
    return null;
  }

  /** 将 source 的 action、extras 和 data 复制到 destination */
  public static void copyIntent(Intent source, Intent destination) {
    // A null source leaves destination untouched; otherwise only a non-empty action, non-null
    // extras and non-null data are copied, and putExtras merges into extras already present.
    if (source == null) {
      return;
    }
    if (!TextUtils.isEmpty(source.getAction())) {
      destination.setAction(source.getAction());
    }

    if (source.getExtras() != null) {
      destination.putExtras(source.getExtras());
    }
    if (source.getData() != null) {
      destination.setData(source.getData());
    }
  }
}
