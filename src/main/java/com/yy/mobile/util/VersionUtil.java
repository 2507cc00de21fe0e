package com.yy.mobile.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's own version, from its package info.
 */
public final class VersionUtil {

    private static final String SNAPSHOT = "-SNAPSHOT";

    private VersionUtil() {
    }

    /**
     * The versionName, or "" when the package info cannot be read.
     */
    public static String getLocalName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static Ver getLocalVer(Context context) {
        return new Ver(getLocalName(context));
    }

    /**
     * A version name, as the app declares it.
     */
    public static final class Ver {
        private final String versionName;

        public Ver(String versionName) {
            this.versionName = versionName;
        }

        /**
         * The name without a trailing -SNAPSHOT, e.g. 1.2.0-SNAPSHOT gives 1.2.0.
         */
        public String getVersionNameWithoutSnapshot() {
            if (versionName.endsWith(SNAPSHOT)) {
                return versionName.substring(0, versionName.length() - SNAPSHOT.length());
            }
            return versionName;
        }
    }
}
