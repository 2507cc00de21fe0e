/*
 * Asks a given context's PackageManager whether a package is installed, and starts a package's
 * launch activity when one exists.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/** 包管理辅助类 */
public class PackageUtils {

  /**
   * 询问包管理器是否安装了规定的应用
   */
  public static boolean isPackageInstalled(Context context, String packageName, int flag) {
    try {
      return context.getPackageManager().getPackageInfo(packageName, flag) != null;
    } catch (PackageManager.NameNotFoundException ignore) {
      return false;
    }
  }

  public static void launchPackage(Context context, String packageName) {
    // getLaunchIntentForPackage returns null when the package is absent or has no launcher entry,
    // so nothing is started then.
    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
    if (launchIntent != null) {
      context.startActivity(launchIntent);
    }
  }
}
