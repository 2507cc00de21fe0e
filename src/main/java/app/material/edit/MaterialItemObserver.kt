/*
 * Forwards each non-null item emitted by a LiveData to MaterialEditActivity.forwardMaterialItem
 * with the stored activity. Null emissions are ignored.
 */
package app.material.edit

import androidx.lifecycle.Observer
import com.ai.fly.biz.material.edit.MaterialEditActivity
import com.bi.basesdk.pojo.MaterialItem

class MaterialItemObserver(private val parent: MaterialEditActivity) : Observer<MaterialItem?> {
    override fun onChanged(materialItem: MaterialItem?) {
        materialItem?.run {
            MaterialEditActivity.forwardMaterialItem(parent, materialItem)
        }
    }
}
