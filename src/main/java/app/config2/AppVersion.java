/*
 * Reads the app's own version name from the package manager, using the application context that
 * BasicConfig holds.
 */
package app.config2;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.yy.mobile.config.BasicConfig;

public class AppVersion {

    public static String getVersionName() {
        String versionName = null;
        try {
            // Flag 0 asks for no extra package details, since only versionName is read.
            PackageInfo packageInfo = BasicConfig.getInstance().getAppContext()
                    .getPackageManager()
                    .getPackageInfo(BasicConfig.getInstance().getAppContext().getPackageName(), 0);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Null when the package lookup fails and its trace is printed, or when no package info
        // comes back.
        return versionName;
    }
}
