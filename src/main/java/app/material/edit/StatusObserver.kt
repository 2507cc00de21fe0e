/*
 * Mirrors each load status on the activity's multi-status view. On failure it also shows a toast
 * with the same failure string it sets as the error text.
 */
package app.material.edit

import android.view.View
import androidx.lifecycle.Observer
import app.util.ToastUtils
import com.ai.fly.R
import com.ai.fly.biz.material.edit.MaterialEditActivity
import app.live.TaskResult as LoadStatus

class StatusObserver(private val activity: MaterialEditActivity) : Observer<LoadStatus> {
    override fun onChanged(it: LoadStatus?) {
        // status codes: 1 loading, 0 hide the status view, 2 load failed
        when (it?.code) {
            1 -> {
                MaterialEditActivity.multiStatusViewOf(activity).visibility = View.VISIBLE
                MaterialEditActivity.multiStatusViewOf(activity).setStatus(1)
            }
            0 -> {
                MaterialEditActivity.multiStatusViewOf(activity).visibility = View.GONE
            }
            2 -> {
                // Visibility is not changed here, so the error shows only if an earlier code 1
                // already made the view visible.
                MaterialEditActivity.multiStatusViewOf(activity).setStatus(2)
                MaterialEditActivity.multiStatusViewOf(activity)
                    .setErrorText(activity.getString(R.string.app_load_material_info_failed))
                ToastUtils.showToastRes(R.string.app_load_material_info_failed)
            }
        }
    }
}
