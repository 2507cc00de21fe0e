/*
 * Permission result handler for the record fragment. Granting starts the countdown flow; denial
 * offers the manual settings dialog.
 */
package countdown

import android.app.Activity
import app.ui.util.RequestPermissionHelper
import com.bi.utils.PermissionUtils.OnPermissionListener as PermissionCallback

internal class FragmentPermissionCallback(private val fragment: EffectRecordFragment) :
    PermissionCallback {
    override fun onPermissionGranted(permissions: List<String>?) {
        fragment.runClickWithCountDown()
    }

    override fun onPermissionDenied(permissions: List<String>?, deniedPermissions: List<String>?) {
        // This is true when the denied list is null or non-empty, so only an empty list skips the
        // dialog.
        if (deniedPermissions?.isNotEmpty() != false) {
            val helper = RequestPermissionHelper(fragment.activity as Activity)
            helper.showManualSettingsDialog()
        }
    }
}
