/*
 * When the popup's root is clicked, runs the owner's permission-checked item click for the stored
 * position. It then reports a times event carrying the owner's reportKey and the value "4".
 */
package app.videoedit.input

import app.login2.LoginHelper
import app.popup.RecordPopWindow
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property

class ItemActionCallback(
        private val owner: EffectItemClickListener,
        private val position: Int
) : RecordPopWindow.OnRecordPopWindowClickListener {
    override fun onRootClick() {
        owner.owner.itemClickWithPermission(position)
        val property = Property()
        property.putString("key1", owner.owner.reportKey)
        property.putString("key2", "4")
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13603", "0007", property)
    }

}
