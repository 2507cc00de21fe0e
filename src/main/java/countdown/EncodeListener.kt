/*
 * Receives media-processing callbacks for one encode job and posts the end and error results to
 * main-thread tasks. Those tasks read the view model, helper, callback and output path kept here.
 */
package countdown

import app.media2.FFmpegHelper
import com.bi.utils.HiicatReporter
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import media.process.MediaListener

internal class EncodeListener(
    val viewModel: EffectRecordModel,
    val recorder: FFmpegHelper,
    val callback: ResultCallback?,
    val outputPath: String
) : MediaListener {

    override fun onEnd() {
        YYTaskExecutor.postToMainThread(ResultDispatchTask(this))
    }

    /**
     * Progress updates are ignored.
     */
    override fun onProgress(progress: Float) {}

    override fun onError(code: Int, message: String) {
        YYTaskExecutor.postToMainThread(ErrorDispatchTask(this, message, code))
    }

    /**
     * This is not one of the listener overrides; it only forwards the code and message to the
     * hard-transcode failure report.
     */
    fun onHardwareError(code: Int, errMsg: String) {
        HiicatReporter.reportHardTranscodeFail(code, errMsg)
    }
}
