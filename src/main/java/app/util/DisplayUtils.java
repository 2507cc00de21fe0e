/*
 * Converts dp to pixels using the application display density and reports the screen width in
 * pixels.
 */
package app.util;

import android.content.res.Resources;

import com.dralavo.commonutil.system.RuntimeContext;

public class DisplayUtils {

  public static int dpToPx(float dp) {
    return convertDpToPx(dp);
  }

  public static int convertDpToPx(float dp) {
    final float scale = getResources3().getDisplayMetrics().density;
    // Adding 0.5 before the int cast rounds non-negative results: 10dp at density 2.625 gives
    // 26.75, which becomes 26.
    return (int) (dp * scale + 0.5f);
  }

  public static Resources getResources3() {
    return RuntimeContext.getApplicationContext().getResources();
  }

  public static int getScreenWidth() {
    return getResources3().getDisplayMetrics().widthPixels;
  }
}
