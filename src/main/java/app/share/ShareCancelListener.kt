/*
 * On cancel of the dialog it is attached to, it hides loading, shows a cancel toast, clears the
 * chosen platform, cancels the download and reports code 14.
 */
package app.share

import android.content.DialogInterface
import com.ai.fly.R
import com.bi.baseapi.service.share.wrapper.PlatformDef
import app.util.ToastUtils

class ShareCancelListener(private val host: VideoSaveFragment) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {

        host.hideLoading()
        ToastUtils.showToastResId(R.string.str_app_cancel_generate)

        val videoSaveViewModel = host.getViewModel()
        // The platform is reset before the callback runs, so the callback receives
        // PlatformDef.None.
        videoSaveViewModel.mCurSharePlatform = PlatformDef.None
        videoSaveViewModel.cancelDownload()
        host.shareCallback?.onSharePlatformClick(
            14,
            videoSaveViewModel.mCurSharePlatform
        )
    }
}
