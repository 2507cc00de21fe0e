/*
 * Handles a permission request made for an effect item. A full grant is reported and proceeds to
 * the owner's itemClick with requestCode, while any other outcome leads to the manual settings
 * dialog.
 */
package app.videoedit.input

import app.login2.LoginHelper
import app.ui.util.RequestPermissionHelper
import com.bi.utils.PermissionUtils
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property

class PermissionRequestCallback(
        private val permissions: Array<String>,
        private val owner: CameraFragmentHost,
        private val requestCode: Int
) : PermissionUtils.Callback {

    override fun onPermissionsGranted(granted: MutableList<String>?) {
        // Success needs every requested permission in the granted list, and a null list counts as
        // 0. For example, 4 requested and 3 granted opens the settings dialog without a report.
        if (permissions.size == granted?.size ?: 0) {
            val property = Property()
            property.putString("key1", owner.reportKey)
            property.putString("key2", "1")
            HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13603", "0002", property)
            owner.itemClick(requestCode)
        } else {
            RequestPermissionHelper(owner.hostFragment).showManualSettingsDialog()
        }
    }

    override fun onPermissionsDenied(granted: MutableList<String>?, denied: MutableList<String>?) {
        // An empty denied list does nothing. A null or non-empty one is reported with "2" and
        // opens the settings dialog.
        if (denied?.isEmpty() == true) {

        } else {
            val property = Property()
            property.putString("key1", owner.reportKey)
            property.putString("key2", "2")
            HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13603", "0002", property)
            RequestPermissionHelper(owner.hostFragment).showManualSettingsDialog()
        }
    }
}
