/*
 * Tests whether an overlay window can be shown by briefly showing a real dialog with an overlay
 * window type. scheduleCheck posts the check to the main thread after 100 ms. A subclass's
 * checkPermission then decides the result, and PermissionCheckRunnable routes it to the callbacks.
 */
package app.permission.dialog

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.WindowManager
import app.permission.holder.PermissionCheckers
import app.permission.listener.DialogListener
import app.permission.result.BaseResultHandler
import app.permission.result.PermissionCheckable
import app.util3.log.PermissionLogger
import tv.athena.util.R

abstract class PermissionDialogBase : BaseResultHandler<Unit>(), PermissionCheckable, DialogListener {
    /**
     * Used only as the log tag when the probe dialog fails; null is allowed.
     */
    var tag: String? = null

    override fun scheduleCheck() {
        // A new runnable is posted on each call, so two calls run two separate checks on the main
        // looper.
        PermissionCheckers.mainHandler.postDelayed(PermissionCheckRunnable(this), 100)
    }

    /**
     * 检查权限
     *
     * @return true 权限已授予，false 权限未授予
     */
    abstract fun checkPermission(): Boolean

    fun showDialog(context: Context): Boolean {
        val dialog = Dialog(context, R.style.Permission_Dialog)
        // API 26 and later use TYPE_APPLICATION_OVERLAY; older releases use TYPE_SYSTEM_ALERT.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }
        dialog.window!!.setType(type)
        // If the window manager rejects the overlay window, show() throws, the error is logged and
        // false is returned.
        return try {
            // 尝试显示系统浮窗
            dialog.show()
            // 浮窗显示成功
            true
        } catch (e: Exception) {
            // 浮窗显示失败
            PermissionLogger.logError(tag, "tryDisplayDialog ", e)
            false
        } finally {
            // The finally block does not change the returned value; it only ensures the probe
            // dialog never stays on screen.
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }
}
