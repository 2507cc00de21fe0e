/*
 * Helpers for push setup: one reads a string from the app's manifest meta-data, the other maps the
 * device manufacturer to a PhoneType.
 */
package com.dralavo.overseapush.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public class PushApplicationUtils {
    private static final String TAG = "PushApplicationUtils";

    /**
     * 通过metadata的key读取到值
     */
    public static String getMetaDataValue(Context context, String key) {
        String value = null;
        // Returns null for a null context or key, when the app has no meta-data, when the key is
        // absent or its value is not a String, and when the package lookup fails. Only the lookup
        // failure is logged.
        if (null == context || key == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = ai != null ? ai.metaData : null;
            if (bundle != null) {
                value = bundle.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "error " + e.getMessage());
        }

        return value;
    }

    public static PhoneType getPhoneType() {
        // Matching is exact and case-sensitive, with each brand's casing fixed below. For example,
        // "Huawei" or "xiaomi" would fall through to OTHER.
        String manufacturer = Build.MANUFACTURER;

        if ("HUAWEI".equals(manufacturer)) {
            return PhoneType.HUAWEI;
        } else if ("vivo".equals(manufacturer)) {
            return PhoneType.VIVO;
        } else if ("OPPO".equals(manufacturer)) {
            return PhoneType.OPPO;
        } else if ("Coolpad".equals(manufacturer)) {
            return PhoneType.COOLPAD;
        } else if ("Meizu".equals(manufacturer)) {
            return PhoneType.MEIZU;
        } else if ("Xiaomi".equals(manufacturer)) {
            return PhoneType.XIAOMI;
        } else if ("samsung".equals(manufacturer)) {
            return PhoneType.SAMSUNG;
        } else {
            return PhoneType.OTHER;
        }
    }

    public enum PhoneType {
        OTHER, VIVO, OPPO, COOLPAD, MEIZU, XIAOMI, SAMSUNG, HUAWEI
    }
}
