/*
 * Box-drawing tokens, each with an escaped form prefixed by two backslash characters.
 */
package app.common;

public class BoxDrawingTokens {
  public static String topLeftAt = "┌@";
  public static String vertical = "│";
  public static String topRight = "┐";
  public static String escapedTopLeftAt = "\\\\" + topLeftAt;
  public static String escapedVertical = "\\\\" + vertical;
  public static String escapedTopRight = "\\\\" + topRight;
}
