/*
 * Treats the permission as granted whenever the overlay probe dialog can be shown.
 */
package app.permission.dialog

import androidx.fragment.app.FragmentActivity

class SimplePermissionDialog : PermissionDialogBase() {
    lateinit var activity: FragmentActivity

    override fun checkPermission(): Boolean = showDialog(activity)


}
