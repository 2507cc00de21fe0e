/*
 * Runs one runtime permission request through a four-stage state machine for either an activity or
 * a fragment host. requestPermissionsWithCallback either reports success at once or asks the
 * system. The host must forward its onRequestPermissionsResult and onActivityResult calls here.
 * Denied permissions without a rationale lead to a dialog that opens the app's settings screen,
 * and on return only those permissions are checked again. Each outcome reaches the callback once,
 * after which the callback is cleared and the stage becomes done.
 */
package app.ui.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.annotation.IntDef
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bi.baseui.R
import com.dralavo.commonutil.system.RuntimeContext
import log.util.KLog

class RequestPermissionHelper {

    /**
     * Both result handlers return early unless the stage matches the one they expect, so stray or
     * repeated results are ignored.
     */
    @Step
    private var step: Int = STAGE0_READY

    private val host: HostWrapper

    /**
     * Filled when permissions are denied, read after returning from settings, and cleared at the
     * start of every new request.
     */
    private val manualSettingPermission = arrayListOf<String>()

    constructor(activity: Activity) {
        host = HostWrapper(activity)
    }

    constructor(fragment: Fragment) {
        host = HostWrapper(fragment)
    }

    private var callback: PermissionCallback? = null

    fun requestPermissionsWithCallback(cb: PermissionCallback, vararg permissions: String) {

        // With no permissions given, the method returns before storing cb, so neither callback
        // method is ever called.
        if (permissions.isEmpty()) return

        KLog.info(TAG, "RequestPermissions ${permissions.contentToString()}")

        this@RequestPermissionHelper.callback = cb
        manualSettingPermission.clear()
        // Example: below Android M, or when every permission is already held, needPermission is
        // false and onGranted fires synchronously without any system dialog.
        val needPermission = !(Build.VERSION.SDK_INT<Build.VERSION_CODES.M || checkPermissionGranted(listOf(*permissions)))
        if (needPermission) {
            host.requestPermissions(arrayOf(*permissions), PERMISSION_REQUEST_CODE)
            step = STAGE1_REQUESTING

        } else {
            this@RequestPermissionHelper.callback?.onGranted()
            this@RequestPermissionHelper.callback = null
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {

        if (requestCode != PERMISSION_REQUEST_CODE || step != STAGE1_REQUESTING) return

        if (isAllGranted(grantResults)) {
            KLog.info(TAG, "onRequestPermissionsResult Permission All Granted!")
            callback?.onGranted()
            callback = null
            step = STAGE3_DONE

        } else {
            // Collects every denied permission for which the system offers no rationale; these are
            // the ones re-checked after returning from settings.
            permissions.filterIndexedTo(manualSettingPermission) { i, p ->
                grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED && !host.shouldShowRationale(p)
            }
            // If every denied permission still has a rationale, nothing is collected and the
            // request ends here with onDenied.
            if (manualSettingPermission.isNotEmpty()) {
                KLog.info(TAG, "onRequestPermissionsResult Forbidden! $manualSettingPermission")
                showManualSettingsDialog()
                step = STAGE2_SETTING

            } else {
                KLog.info(TAG, "Some Permission had Forbidden!")
                callback?.onDenied()
                callback = null
                step = STAGE3_DONE
            }
        }
    }

    /**
     * The dialog cannot be dismissed, so one of its two buttons decides the outcome. The positive
     * button leaves the stage at settings, so the outcome waits for onActivityResult.
     */
    fun showManualSettingsDialog() {
        val context = host.context
        AlertDialog
                .Builder(host.context)
                .setMessage(context.resources.getString(R.string.go_permission_setting))
                .setCancelable(false)
                .setPositiveButton(context.resources.getString(R.string.confirm)) { _, _ ->
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.fromParts("package", context.packageName, null)
                    host.startActivityForResult(intent, SETTING_REQUEST_CODE)
                }
                .setNegativeButton(context.resources.getString(R.string.cancel)) { _, _ ->
                    KLog.info(TAG, "showManualSettingsDialog Cancel!")
                    callback?.onDenied()
                    callback = null
                    step = STAGE3_DONE
                }
                .create()
                .show()
    }

    /**
     * An empty result array counts as not granted. In that case getOrNull yields null for every
     * index, so each permission without a rationale is collected.
     */
    private fun isAllGranted(grantResults: IntArray) =
            grantResults.isNotEmpty() && !grantResults.any { it != PackageManager.PERMISSION_GRANTED }

    /**
     * resultCode and data are ignored; the outcome comes only from re-checking the collected
     * permissions.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != SETTING_REQUEST_CODE || step != STAGE2_SETTING) return

        if (checkPermissionGranted(manualSettingPermission)) {
            callback?.onGranted()
        } else {
            callback?.onDenied()
        }
        step = STAGE3_DONE
        callback = null
    }

    /**
     * Checks against the application context; an empty list counts as granted.
     */
    fun checkPermissionGranted(perms: List<String>) =
            !perms.any { ContextCompat.checkSelfPermission(RuntimeContext.getApplicationContext(), it) != PackageManager.PERMISSION_GRANTED }

    /**
     * Exactly one of the two fields is set by a constructor, which the fragment!! calls rely on.
     */
    private class HostWrapper {
        private var activity: Activity? = null
        private var fragment: Fragment? = null

        constructor(activity: Activity) {
            this@HostWrapper.activity = activity
        }

        constructor(fragment: Fragment) {
            this@HostWrapper.fragment = fragment
        }

        /**
         * Falls back to the application context when the fragment is not attached to an activity.
         */
        val context: Context
            get() = activity
                    ?: fragment!!.activity
                    ?: RuntimeContext.getApplicationContext()

        /**
         * Returns false below M, but requests only reach this point on M or later.
         */
        fun shouldShowRationale(permission: String): Boolean {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false
            return (activity?.shouldShowRequestPermissionRationale(permission)
                    ?: fragment!!.shouldShowRequestPermissionRationale(permission))
        }

        fun requestPermissions(permissions: Array<String>, requestCode: Int) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
            activity?.requestPermissions(permissions, requestCode)
                    ?: fragment!!.requestPermissions(permissions, requestCode)
        }

        fun startActivityForResult(intent: Intent, requestCode: Int) {
            activity?.startActivityForResult(intent, requestCode)
                    ?: fragment!!.startActivityForResult(intent, requestCode)
        }
    }

    companion object {
        private const val TAG = "RequestPermissionHelper"

        /**
         * The two distinct codes let each result handler recognise only its own callback.
         */
        private const val PERMISSION_REQUEST_CODE = 1202

        private const val SETTING_REQUEST_CODE = 1203

        private const val STAGE1_REQUESTING = 2

        private const val STAGE2_SETTING = 3

        private const val STAGE3_DONE = 4

        private const val STAGE0_READY = 1

        /**
         * Limits step to these four values for lint checks; the numbers themselves carry no order
         * used by the code.
         */
        @IntDef(STAGE0_READY, STAGE1_REQUESTING, STAGE2_SETTING, STAGE3_DONE)
        internal annotation class Step

    }

}
