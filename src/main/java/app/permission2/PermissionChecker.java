package app.permission2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionChecker {

  /**
   * check whether the permission WRITE_EXTERNAL_STORAGE has been granted, if not, roll to request it
   *
   * @param activity current activity
   * @param code     request code passed to the permission request
   * @return permission state, if granted or Android version below 23 return true, otherwise false
   */
  public static boolean checkStoragePermission(Activity activity, int code) {
    // write storage require Manifest.permission.WRITE_EXTERNAL_STORAGE
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      int result =
          ContextCompat.checkSelfPermission(
              activity, Manifest.permission.WRITE_EXTERNAL_STORAGE); // write storage
      if (result != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, code);
        return false;
      }
    }
    return true;
  }
}
