/*
 * Gives the display's width and height in pixels from the system Resources' display metrics, with
 * no Context needed.
 */
package lib.base.util.common;

import android.content.res.Resources;

public class ScreenUtil {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
