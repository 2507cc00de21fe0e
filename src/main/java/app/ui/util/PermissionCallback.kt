package app.ui.util

/**
 * Answer to a permission request made through [RequestPermissionHelper]: exactly one of the two is
 * called per request.
 */
interface PermissionCallback {
    fun onGranted()

    fun onDenied()
}
