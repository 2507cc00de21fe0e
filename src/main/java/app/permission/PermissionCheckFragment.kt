/*
 * Gives loading fragments runtime-permission support. Requests go to a lazily created
 * PermissionDelegate, results are forwarded to that same instance, and hasPermission checks a
 * grant directly.
 */
package app.permission

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.base.BaseLoadingFragment

/**
 * Loading fragment that can check runtime permissions and forwards requests to a [PermissionDelegate].
 */
abstract class PermissionCheckFragment : BaseLoadingFragment(){

    val mPermissionDelegate : PermissionDelegate by lazy { PermissionDelegate() }


    fun requestPermissions(permission: Array<String?>, requestCode: Int, onGranted:  Runnable?, onDenied: Runnable?) {
        mPermissionDelegate.requestPermissions(this, permission, requestCode, onGranted, onDenied)
    }

    fun hasPermission(permission: String): Boolean {
        val activity = activity
        // A detached fragment has no activity, so the check reports false instead of failing.
        return activity != null && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
    }

    fun showToast(content: String) {
        // Uses PermissionDelegate's static helper; nothing is shown while the fragment is
        // detached.
        activity?.let { PermissionDelegate.showMessage(it, content) }
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded only while attached, with the raw request code and arrays.
        activity?.let { mPermissionDelegate.onRequestPermissionsResult(it, requestCode, permissions, grantResults) }
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }


}
