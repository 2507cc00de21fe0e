package app.common;

import android.app.ActivityManager;
import android.content.Context;

import com.dralavo.commonutil.system.RuntimeContext;

/**
 * Device class checks.
 */
public class DeviceUtils2 {

    /**
     * A device with less than 2 GB of memory or fewer than 4 cores, on which materials use their lower
     * resolution sources.
     */
    public static boolean isPoorDevice() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) RuntimeContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return (info.totalMem > 0 && info.totalMem < 2L * 1024 * 1024 * 1024)
                || Runtime.getRuntime().availableProcessors() < 4;
    }
}
