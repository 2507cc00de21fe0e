/*
 * Reports whether a click follows the previous one within a window, 500 ms by default, using one
 * static timestamp shared by all callers.
 */
package app.music.util;

public class ClickThrottle {
  public static long lastClickTime;

  public static boolean isFastClick() {
    return isFastClick(500);
  }

  public static boolean isFastClick(long speed) {
    long time = System.currentTimeMillis();
    long timeD = time - lastClickTime;
    lastClickTime = time;
    // Calls at 1000 and 1300 ms differ by 300, which is under 500, so the result is true. A zero
    // difference returns false.
    return (0 < timeD && timeD < speed);
  }
}
