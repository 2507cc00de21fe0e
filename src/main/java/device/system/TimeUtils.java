/*
 * Derives milliseconds from System.nanoTime; the int variant truncates by cast, so it wraps after
 * about 24.8 days.
 */
package device.system;

public class TimeUtils {

  public static int getUptimeMillisInt(){

    long uptimeMillis = getUptimeMillis();

    int uptimeInt = (int) uptimeMillis;

    return uptimeInt;
  }

  public static long getUptimeMillis(){
    long nanoTimeAndroid = System.nanoTime();
    return nanoTimeAndroid/1000000;
  }
}
