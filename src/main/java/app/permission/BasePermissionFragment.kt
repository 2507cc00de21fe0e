/*
 * Lets layout fragments request runtime permissions through one lazily created PermissionDelegate.
 * The same delegate receives the request with its onGranted and onDenied Runnables, and later the
 * system's result callback.
 */
package app.permission

import app.base.BaseLayoutFragment

/**
 * Layout fragment that forwards runtime permission requests and results to a [PermissionDelegate].
 */
abstract class BasePermissionFragment  : BaseLayoutFragment(){

    val mPermissionDelegate : PermissionDelegate by lazy { PermissionDelegate() }


    fun requestPermissions(permission: Array<String>, requestCode: Int, onGranted:  Runnable?, onDenied:  Runnable?) {
        mPermissionDelegate.requestPermissions(this, permission, requestCode, onGranted, onDenied)
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A result that arrives while the fragment has no activity is dropped and never reaches
        // the delegate.
        activity?.let { mPermissionDelegate.onRequestPermissionsResult(it, requestCode, permissions, grantResults) }

    }


    fun showLoading(content: String) {
        activity?.let { PermissionDelegate.showMessage(it, content) }
    }


    override fun onDestroyView() {
        super.onDestroyView()


    }


}
