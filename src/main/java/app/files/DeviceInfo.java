/*
 * Exposes device, build and app values as static getters. Most getters pass on what AppInfoUtils
 * returns, without changing it. getModel, getOsVersion and getSdkVersion read android.os.Build,
 * and getScreenResolution reads the application's display metrics. getCodeString works out its
 * string once and keeps it in a public static field. log only forwards its argument to
 * RegionHelper.setServerCountry.
 */
package app.files;

import android.os.Build;
import android.util.DisplayMetrics;

import app.config2.RegionHelper;
import app.metrics.AppInfoUtils;
import com.dralavo.commonutil.system.RuntimeContext;

/**
 * 设备信息
 */
public class DeviceInfo {

    public static String getDeviceId() {
        return AppInfoUtils.getCountryCode();
    }

    public static String getMacAddress() {
        return AppInfoUtils.getHdid2();
    }

    /**
     * 设备型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getAndroidId() {
        return AppInfoUtils.getSysLanguage();
    }

    /**
     * 分辨率
     */
    public static String getScreenResolution() {
        // Uses the application context from RuntimeContext, so this needs that context to be set
        // up first; it reads the metrics current at call time.
        DisplayMetrics dm = RuntimeContext.getApplicationContext().getResources().getDisplayMetrics();
        // Width comes first, so a 1080-wide, 2340-high display gives "1080x2340"; the leading ""
        // forces string concatenation of the two ints.
        return "" + dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * ROM操作系统版本
     */
    public static String getOsVersion() {
        // String.valueOf turns a null release string into the text "null" rather than failing.
        return String.valueOf(Build.VERSION.RELEASE);
    }

    /**
     * SDK版本
     */
    public static String getSdkVersion() {
        // The API level as decimal text, for example 33 becomes "33".
        return String.valueOf(Build.VERSION.SDK_INT);
    }


    public static String getChannel() {
        return AppInfoUtils.getUserAgent();
    }

    public static int getCode() {
        return AppInfoUtils.getVersionCode();
    }

    /**
     * Holds the string form of getCode() after the first getCodeString call; it is public, so any
     * code that assigns it changes what getCodeString returns.
     */
    public static String cachedCode;

    /**
     * getCode() 的字符串形式，首次调用后缓存
     */
    public static String getCodeString() {
        // Only the first call reads getCode(); later changes to the version code are not picked up
        // while this field is non-null.
        if (cachedCode == null) {
            cachedCode = String.valueOf(getCode());
        }
        return cachedCode;
    }

    public static String getUuid() {
        return AppInfoUtils.getAppVersion();
    }

    public static void log(String tag) {
        // Only forwards the tag to RegionHelper.setServerCountry; nothing is written to a log
        // here.
        RegionHelper.setServerCountry(tag);
    }
}
