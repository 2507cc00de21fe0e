/*
 * Opens the editor for the material bound to the second recommendation slot, then finishes the
 * hosting activity. Nothing happens when the fragment has no activity or the slot is empty, for
 * example after a one-item list.
 */
package app.material.edit

import android.view.View
import com.ai.fly.R
import com.ai.fly.biz.material.edit.MaterialEditActivity
import com.ai.fly.view.MaterialItemView

class SecondItemClickListener(private val parent: MaterialRecommendedFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        parent.activity?.run {
            val secondItem =
                this@SecondItemClickListener.parent.requireView().findViewById<MaterialItemView>(R.id.materialItemView2)
            val materialItem = secondItem.materialItem
            if (materialItem != null) {
                MaterialEditActivity.startByItem(this, materialItem)
                this.finish()
            }
        }
    }
}
