/*
 * Runs the share flow for an activity: it shows the save fragment with its callback adapter and
 * routes events back through dispatchShare, where source 3 opens a delete confirmation. Confirming
 * that dialog calls the external callback with onShareClick(3), and neither dialog opens while the
 * activity is finishing or destroyed.
 */
package app.share

import androidx.appcompat.app.AppCompatActivity
import app.dialog.AlertDialogHelper
import com.ai.fly.R
import com.bi.baseapi.service.share.wrapper.PlatformDef

class ShareController(var activity: AppCompatActivity) {

    var callback: ShareCallback? = null
    /**
     * This adapter is handed to the fragment so fragment events come back into dispatchShare on
     * this controller.
     */
    val callbackAdapter = PlatformShareCallback(this)

    private fun showDeleteConfirm() {
        activity?.let {
            if (it.isFinishing || it.isDestroyed) {
                return
            }
        }


        val helper = AlertDialogHelper(activity).apply {
            setCancelTextRes(R.string.btn_cancel)
            setOkTextRes(R.string.btn_ok)
            setMessageRes(R.string.delete_video_dialog_msg)
            setOnClickListener(ShareDialogClickListener(this@ShareController))
        }
        helper.show()
    }

    /**
     * Only source 3 triggers an action, and every other source code does nothing.
     */
    fun onPlatformAction(from: Int, platform: PlatformDef) {
        // from == 3: ask to confirm deletion
        if (from == 3) {
            showDeleteConfirm()
        }
    }

    fun dispatchShare(from: Int, platform: PlatformDef) {
        onPlatformAction(from, platform)
    }

    fun showSaveDialog(videoId: Long, videoLocalPath: String?, isITS: Boolean?) {
        activity?.let {

            if (it.isFinishing || it.isDestroyed)
                return

            VideoSaveFragment.show(
                it.supportFragmentManager,
                videoId,
                videoLocalPath,
                isITS,
                callbackAdapter
            )
        }
    }
}
