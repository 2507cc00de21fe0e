/*
 * Permission result handler for the record activity. Granting attaches the record fragment; denial
 * shows the manual settings dialog and closes the activity.
 */
package countdown

import app.ui.util.RequestPermissionHelper
import com.bi.utils.PermissionUtils.OnPermissionListener as PermissionCallback
import com.yy.bi.videoeditor.record.EffectRecordActivity

internal class RecordPermissionCallback(private val activity: EffectRecordActivity) : PermissionCallback {

    override fun onPermissionGranted(permissions: List<String>?) {
        EffectRecordActivity.attachFragment(activity)
    }

    override fun onPermissionDenied(permissions: List<String>?, deniedPermissions: List<String>?) {
        // A null denied list also counts as denial; only an empty list does nothing.
        if (deniedPermissions?.isNotEmpty() != false) {
            RequestPermissionHelper(activity).showManualSettingsDialog()
            activity.finish()
        }
    }
}
