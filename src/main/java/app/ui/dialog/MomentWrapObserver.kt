/*
 * Hands each moment wrap from the view model's LiveData to the preview activity, including the
 * null posted after a failed load.
 */
package app.ui.dialog

import androidx.lifecycle.Observer
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.biz.video.VideoPreviewActivity

class MomentWrapObserver(private val activity: VideoPreviewActivity) : Observer<MomentWrap> {
    override fun onChanged(momentWrap: MomentWrap?) {
        activity.setMomentWrap(momentWrap)
    }
}
