package app.config2;

import android.content.Context;

/**
 * Screen measures in pixels.
 */
public class DisplayUtil {

    private static final DisplayUtil INSTANCE = new DisplayUtil();

    public static DisplayUtil getInstance() {
        return INSTANCE;
    }

    /** dp to whole pixels of the app's display. */
    public int dpToPx(float dpValue) {
        return app.util.DisplayUtils.dpToPx(dpValue);
    }

    public int dip2px(float dpValue) {
        return dpToPx(dpValue);
    }

    /** Width of the app's display in pixels. */
    public int getScreenWidth() {
        return app.util.DisplayUtils.getScreenWidth();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
