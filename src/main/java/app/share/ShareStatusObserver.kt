/*
 * Handles share status updates: code 0 shows the share message for the platform on the host, and
 * code 1 shows the message as a toast when it is not null.
 */
package app.share

import androidx.lifecycle.Observer
import app.util.ToastUtils

class ShareStatusObserver(private val host: VideoSaveFragment) : Observer<ShareStatus> {
    override fun onChanged(shareStatus: ShareStatus?) {

        shareStatus ?: return

        // Other codes, and a null status, are ignored.
        when (shareStatus.code) {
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
