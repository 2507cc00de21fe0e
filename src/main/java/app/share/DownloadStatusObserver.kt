/*
 * Maps download task updates for the video save fragment to host actions by result code: progress,
 * failure toast, share or finish.
 */
package app.share

import app.live.TaskResult
import androidx.lifecycle.Observer
import com.ai.fly.R
import app.util.ToastUtils

class DownloadStatusObserver(private val host: VideoSaveFragment) : Observer<TaskResult> {
    override fun onChanged(loadStatus: TaskResult?) {

        loadStatus ?: return

        // Codes other than 0 to 3, and a null result, are ignored.
        when (loadStatus.code) {
            1 -> {
                // The progress value is multiplied by 100 and truncated, so 0.456 becomes 45.
                host.updateProgress((loadStatus.progress * 100).toInt())
            }

            2 -> {
                host.hideLoading()
                // A generic retry message is used when the error or its message is null.
                val message = loadStatus.error?.message
                    ?: host.getString(R.string.str_video_download_fail_please_retry)
                ToastUtils.showToastText(message)
            }

            0 -> {
                host.hideLoading()
                val text = loadStatus.text

                if (null != text) {
                    host.showShareMessage(text, host.getViewModel().mCurSharePlatform)
                }

                // The callback gets code 15 even when there is no text to show.
                host.shareCallback?.onSharePlatformClick(
                    15,
                    host.getViewModel().mCurSharePlatform
                )
            }

            3 -> {
                // Code 3 reports 13 to the callback before the host finishes the download.
                host.shareCallback?.onSharePlatformClick(
                    13,
                    host.getViewModel().mCurSharePlatform
                )
                host.finishDownload()
            }
        }
    }
}
