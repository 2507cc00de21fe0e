package com.ai.fly.files;

import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.VersionUtil;

/**
 * What the app tells its servers about the device and itself: country, device id, user agent and version.
 */
public class CommonUtils {

    /**
     * The country of the system locale, e.g. "US".
     */
    public static String getCountry() {
        return DeviceUtils.getSystemCountry();
    }

    /**
     * The device's ANDROID_ID, the guid of the user id ("" when it cannot be read).
     */
    public static String getDeviceId() {
        return DeviceUtils.getAndroidID(RuntimeContext.getApplicationContext());
    }

    /**
     * "Vfly&VERSION&adr".
     */
    public static String getUA() {
        return "Vfly&" + getVersionName() + "&adr";
    }

    public static String getVersionName() {
        return VersionUtil.getLocalVer(RuntimeContext.getApplicationContext()).getVersionNameWithoutSnapshot();
    }
}
