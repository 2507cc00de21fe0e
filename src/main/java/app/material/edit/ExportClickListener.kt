package app.material.edit

import android.view.View
import com.ai.fly.biz.material.edit.MaterialEditActivity

class ExportClickListener(private val activity: MaterialEditActivity) : View.OnClickListener {
    /**
     * Clicks in any other status do nothing; a null materialId also skips the retry.
     */
    override fun onClick(v: View?) {
        // status 2 is the error state: retry loading the material
        if (MaterialEditActivity.multiStatusViewOf(activity).getStatus() == 2) {
            activity.materialId?.let { activity.viewModel.loadMaterial(it) }
        }
    }
}
