package app.permission

import android.app.Activity
import android.content.DialogInterface

/**
 * Opens the app settings screen when the dialog button is clicked.
 */
class OpenSettingsListener(private val activity: Activity) : DialogInterface.OnClickListener {
    /**
     * The pressed button is ignored, so attach this only to the settings button.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        PermissionDelegate.openAppSettings(activity)
    }
}
