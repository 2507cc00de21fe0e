/*
 * Keeps a process-wide copy of the application's screen metrics, which init fills and getMetrics
 * returns.
 */
package app.files;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸、dpi缓存。
 */
public class ScreenMetrics {
    /**
     * Null until init runs; getMetrics returns this field as it is.
     */
    public static DisplayMetrics metrics;

    /**
     * 读取Activity的屏幕参数，结果不保存。
     */
    public static void loadFromActivity(Activity cxt){
        DisplayMetrics xxs = cxt.getResources().getDisplayMetrics();
    }

    /**
     * 从Application复制屏幕尺寸属性。
     */
    public static void init(Application context){
        DisplayMetrics xs = context.getResources().getDisplayMetrics();
        // A new DisplayMetrics is filled field by field, so the cache does not change when the
        // resources' metrics change later, unless init is called again.
        metrics = new DisplayMetrics();

        // Only density, size and dpi values are copied; other DisplayMetrics fields keep their
        // defaults.
        metrics.densityDpi = xs.densityDpi;
        metrics.density = xs.density;
        metrics.scaledDensity = xs.scaledDensity;

        metrics.heightPixels = xs.heightPixels;
        metrics.widthPixels = xs.widthPixels;

        metrics.xdpi = xs.xdpi;
        metrics.ydpi = xs.ydpi;
    }

    /**
     * 获取屏幕的尺寸信息
     */
    public static DisplayMetrics getMetrics(){
        return metrics;
    }
}
