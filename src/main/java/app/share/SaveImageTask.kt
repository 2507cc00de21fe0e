/*
 * Saves the result_video cache directory through the host view model's saveToDICM under the given
 * title, or shows a save-failed toast if the directory is missing.
 */
package app.share

import com.ai.fly.R
import com.dralavo.commonutil.util.AppCacheFileUtil
import app.util.ToastUtils

class SaveImageTask(private val host: VideoSaveFragment, private val title: String) : Runnable {
    override fun run() {

        val file = AppCacheFileUtil.getCacheDir(
            "result_video"
        )
        // A null directory, or one that does not exist on disk, takes the failure path.
        if (file == null || !file.exists()) {
            ToastUtils.showToastRes(R.string.str_save_image_fail)

        } else {
            val videoSaveViewModel = host.getViewModel()
            videoSaveViewModel.saveToDICM(
                host.activity,
                title,
                file.absolutePath
            )
        }
    }
}
