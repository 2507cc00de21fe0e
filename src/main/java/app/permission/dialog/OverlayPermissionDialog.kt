/*
 * Decides whether the app may draw overlay windows by first probing with a real overlay dialog,
 * then asking AppOpsManager about the system alert window op for this app's uid and package. The
 * activity property must be assigned before checkPermission runs, or the lateinit access throws.
 */
package app.permission.dialog

import android.annotation.TargetApi
import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import android.os.Process
import androidx.fragment.app.FragmentActivity

class OverlayPermissionDialog : PermissionDialogBase() {
    lateinit var activity: FragmentActivity

    /**
     * The && short-circuits, so the app-op query runs only after the probe dialog has shown
     * successfully.
     */
    override fun checkPermission(): Boolean {
        return showDialog(activity) && isOverlayOpAllowed()
    }

    /**
     * 校验悬浮窗权限是否真正授予
     *
     * @return true 权限已授予，false 权限未授予
     */
    fun isOverlayOpAllowed(): Boolean {
        // Below API 23 the whole condition is false and true is returned; on API 26, any mode
        // other than MODE_ALLOWED gives false.
        return !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                getAppOpsManager().checkOpNoThrow(
                    "android:system_alert_window",
                    Process.myUid(), activity.getPackageName()
                ) != AppOpsManager.MODE_ALLOWED)
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun getAppOpsManager(): AppOpsManager {
        var appOpsManager = activity.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        return appOpsManager
    }


}
