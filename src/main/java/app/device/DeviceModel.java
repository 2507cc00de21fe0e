/*
 * Caches Build.MODEL at class load and offers a model-name check on it.
 */
package app.device;

import android.os.Build;

/** 获取设备信息 */
public class DeviceModel {

  public static String model = Build.MODEL;

  public static boolean isGalaxyDevice() {
    return model.contains("") || model.contains("Galaxy");
  }
}
