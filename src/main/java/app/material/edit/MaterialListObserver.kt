/*
 * Passes every list emission, null included, straight to the fragment's showData, which hides the
 * section on null or empty.
 */
package app.material.edit

import androidx.lifecycle.Observer
import com.bi.basesdk.pojo.MaterialItem

class MaterialListObserver(private val parent: MaterialRecommendedFragment) : Observer<List<MaterialItem>?> {
    override fun onChanged(materials: List<MaterialItem>?) {
        parent.showData(materials)
    }
}
