/*
 * Opens the editor for the material bound to the first recommendation slot, then finishes the
 * hosting activity. A click does nothing when the fragment has no activity or the slot holds no
 * item yet.
 */
package app.material.edit

import android.view.View
import com.ai.fly.R
import com.ai.fly.biz.material.edit.MaterialEditActivity
import com.ai.fly.view.MaterialItemView

class FirstItemClickListener(private val parent: MaterialRecommendedFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        parent.activity?.run {
            val firstItem =
                this@FirstItemClickListener.parent.requireView().findViewById<MaterialItemView>(R.id.materialItemView1)
            val materialItem = firstItem.materialItem
            if (materialItem != null) {
                MaterialEditActivity.startByItem(this, materialItem)
                this.finish()
            }
        }
    }
}
