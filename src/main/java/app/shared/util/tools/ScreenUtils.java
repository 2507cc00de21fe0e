package app.shared.util.tools;

import android.content.Context;

/**
 * Screen measures: dp to px, the screen width in px.
 */
public class ScreenUtils {

    public static float dip2px(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
