/*
 * Reacts to the result of a moment removal: code 2 shows a failure toast, while code 0 shows a
 * success toast, posts the current moment wrap over EventBus and closes the activity.
 */
package app.ui.dialog

import androidx.lifecycle.Observer
import com.ai.fly.R
import app.wrapper.MomentWrapperHolder
import app.live.TaskResult as LoadStatus
import app.util.ToastUtils
import org.greenrobot.eventbus.EventBus
import com.ai.fly.biz.video.VideoPreviewActivity

class DeleteStatusObserver(private val activity: VideoPreviewActivity) : Observer<LoadStatus> {
    override fun onChanged(deleteTask: LoadStatus?) {
        // Null updates are ignored.
        if (deleteTask == null) {
            return
        }

        when (deleteTask.code) {
            2 -> ToastUtils.showToastResource(R.string.delete_failure)
            0 -> {
                ToastUtils.showToastResource(R.string.delete_success)
                EventBus.getDefault().post(MomentWrapperHolder(activity.getMomentWrap()))
                activity.finish()
            }
        }
    }
}
