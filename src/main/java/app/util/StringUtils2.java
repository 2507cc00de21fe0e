/*
 * Treats null, empty or whitespace-only strings (after trim) as blank.
 */
package app.util;

public class StringUtils2 {

  public static boolean isBlank(String str) {
    if (str == null) return true;
    if (str.trim().length() == 0) return true;
    return false;
  }
}
