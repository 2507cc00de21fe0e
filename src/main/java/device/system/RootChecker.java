/*
 * Reports the device model and checks for an su binary. isRooted tries /system/bin/su, then
 * /system/xbin/su, and counts one as found only if the file exists and isExecutable sees an
 * execute or setuid flag in its ls -l listing. Any throwable during the check leaves the result
 * false.
 */
package device.system;

import android.os.Build;

import app.sdk.core.debug.DebugLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class RootChecker {

  public static String getDeviceModel() {
    new Build();
    return Build.MODEL;
  }

  /**
   * Returns whether an executable su binary is present
   *
   */
  public boolean isRooted() {

    boolean b = false;
    try {
      if ((!new File("/system/bin/su").exists()) || (!isExecutable("/system/bin/su"))) {
        if ((!new File("/system/xbin/su").exists()) || (!isExecutable("/system/xbin/su"))) {

          b = false;

        } else b = true;
      } else b = true;


    }catch (Throwable t){

    }
    DebugLogger.log(this,"DeviceUtils::isRoot: " + b);

    return b;
  }

  public final boolean isExecutable(String file) {
    Process p = null;

    try {
      p = Runtime.getRuntime().exec(new String[] {"ls", "-l", file});
      BufferedReader ir = new BufferedReader(new InputStreamReader(p.getInputStream()));
      String line = ir.readLine();
      DebugLogger.log(this,"DeviceUtils:isExecutable " + line);

      // the fourth character of the first output line holds the execute/setuid flag
      if (line != null) {
        // Example: a listing starting "-rwsr-xr-x" has 's' at index 3, the owner execute slot, so
        // the file counts as executable.
        if (line.length() >= 4) {
          char ch = line.charAt(3);
          if (ch == 's' || ch == 'x')
            return true;
        }
      }
      return false;

    } catch (IOException e) {
      DebugLogger.log(this,"DeviceUtils: isExecutable failed:" + e.getMessage());
      return false;
    } finally {
      // The finally block destroys the ls process on every path, including the early return of
      // true.
      if (p != null) p.destroy();
    }
  }
}
