package app.material.edit

import android.view.View
import com.ai.fly.R
import com.alibaba.android.arouter.launcher.ARouter
import com.dralavo.router.ARouterKeys
import com.ai.fly.view.MaterialItemView

class SecondItemClickListener(private val parent: MaterialRecommendedFragment) : View.OnClickListener {
    /**
     * Opens the editor for the second shown material and finishes the host activity; does nothing
     * when detached or when no material is bound.
     */
    override fun onClick(v: View) {
        parent.activity?.run {
            val secondItem =
                parent.requireView().findViewById<MaterialItemView>(R.id.materialItemView2)
            val materialItem = secondItem.materialItem
            if (materialItem != null) {
                ARouter.getInstance().build(ARouterKeys.PagePath.MaterialEditActivity).withSerializable("key_material_item", materialItem).navigation(this)
                this.finish()
            }
        }
    }
}
