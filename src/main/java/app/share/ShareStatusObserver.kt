package app.share

import c.v.A
import app.util.ToastUtils

class ShareStatusObserver(private val host: VideoSaveFragment) : A<ShareContent> {
    override fun a(shareStatus: ShareContent?) {

        // Null updates are ignored.
        shareStatus ?: return

        when (shareStatus.code) {
            // Code 0 shows the share message; code 1 toasts it when present; others do nothing.
            0 -> {
                host.showShareMessage(shareStatus.message, shareStatus.sharePlatform)
            }
            1 -> {
                val message = shareStatus.message
                if (null != message) {
                    ToastUtils.showToastText(message)
                }
            }
        }
    }
}
