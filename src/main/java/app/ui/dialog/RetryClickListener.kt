/*
 * Reloads the moment detail only when the status view is in status 2, the state LoadStatusObserver
 * sets on load failure, and the activity holds a positive videoId.
 */
package app.ui.dialog

import android.view.View
import com.ai.fly.R
import com.dralavo.widget.MultiStatusView
import com.ai.fly.biz.video.VideoPreviewActivity

class RetryClickListener(private val activity: VideoPreviewActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val status = activity.findCachedViewById(R.id.multiStatusView) as MultiStatusView
        if (status.status == 2) {
            if (activity.videoId > 0) {
                activity.viewModel.getMomentDetail(activity.videoId)
            }
        }
    }
}
