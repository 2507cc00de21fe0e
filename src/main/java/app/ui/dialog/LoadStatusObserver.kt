/*
 * Mirrors the moment-detail loading state onto the activity's MultiStatusView: code 1 shows the
 * view in status 1, code 0 hides it, and code 2 switches it to status 2 with an error text and a
 * toast.
 */
package app.ui.dialog

import android.view.View
import androidx.lifecycle.Observer
import com.ai.fly.R
import app.live.TaskResult as LoadStatus
import app.util.ToastUtils
import com.dralavo.widget.MultiStatusView
import com.ai.fly.biz.video.VideoPreviewActivity

class LoadStatusObserver(private val activity: VideoPreviewActivity) : Observer<LoadStatus> {
    override fun onChanged(loadingTask: LoadStatus?) {
        // A null result or any other code matches no branch and leaves the view unchanged.
        when (loadingTask?.code) {
            1 -> {
                (activity.findCachedViewById(R.id.multiStatusView) as MultiStatusView).visibility = View.VISIBLE
                (activity.findCachedViewById(R.id.multiStatusView) as MultiStatusView)
                    .setStatus(1)
            }
            0 -> {
                (activity.findCachedViewById(R.id.multiStatusView) as MultiStatusView).visibility = View.GONE
            }
            // Status 2 is the state RetryClickListener checks before it reloads the detail, so
            // this branch is what allows a retry.
            2 -> {
                var multiStatusView = activity.findCachedViewById(R.id.multiStatusView) as MultiStatusView
                multiStatusView.setStatus(2)
                multiStatusView = activity.findCachedViewById(R.id.multiStatusView) as MultiStatusView
                val errorText = activity.getString(R.string.app_load_material_info_failed)
                multiStatusView.setErrorText(errorText)
                ToastUtils.showToastRes(R.string.app_load_material_info_failed)
            }
        }
    }
}
