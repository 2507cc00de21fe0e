/*
 * Connects the share panel to deletion: a click on the panel with any share type removes the
 * current moment, while platform and dismiss events do nothing.
 */
package app.ui.dialog

import app.share.ShareCallback
import com.bi.baseapi.service.share.wrapper.PlatformDef
import com.ai.fly.biz.video.VideoPreviewActivity

class PlatformShareListener(private val activity: VideoPreviewActivity) :
    ShareCallback {
    override fun onShareClick(shareType: Int) {
        val momentId = activity.getMomentWrap()?.lMomId ?: return
        activity.viewModel.removeMoment(momentId)
    }

    override fun onSharePlatformClick(shareType: Int, curPlatform: PlatformDef) {}

    override fun onShareDismiss(shareType: Int) {}
}
